/*
 * Retrofit PUT calls that update an existing user at /management/users/{user_id}.json, mirroring
 * the create calls. One sends a FormUser body, and the other sends a multipart form of named user
 * fields, extra parts and a file. The leading slash resolves the path from the host root, so any
 * path in the base URL is dropped. Both calls return a DefaultStatusResponse.
 */
package com.telraren.eitvcloudapi.network.requests.puts;

import com.telraren.eitvcloudapi.network.requests.posts.login.FormUser;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

public interface SubmitFormEditUserRequest {

    /**
     * userId fills the path and is URL-encoded as a single segment, so a slash inside it is
     * escaped rather than adding a segment.
     */
    @PUT("/management/users/{user_id}.json")
    Call<DefaultStatusResponse> submitEditUser(@Path("user_id") String userId, @Body FormUser formUser);

    /**
     * Each named RequestBody becomes a part called user[name], user[email] and so on. The parts
     * map adds more fields keyed by their names, and file is attached as given with its own
     * headers.
     */
    @Multipart
    @PUT("/management/users/{user_id}.json")
    Call<DefaultStatusResponse> submitEditUserWithImage(@Path("user_id") String userId,
                                                        @Part("user[name]") RequestBody userName,
                                                        @Part("user[email]") RequestBody userEmail,
                                                        @Part("user[email_confirmation]") RequestBody userEmailConfirmation,
                                                        @Part("user[password]") RequestBody userPassword,
                                                        @Part("user[password_confirmation]") RequestBody userPasswordConfirmation,
                                                        @Part("user[language]") RequestBody userLanguage,
                                                        @PartMap Map<String, RequestBody> parts,
                                                        @Part MultipartBody.Part file);

}
