/*
 * Retrofit calls that create a user by POSTing to /management/users.json, either as a FormUser
 * request body or as a multipart form that also carries a file. The leading slash makes the path
 * resolve from the host root, dropping any path in the base URL.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.FormUserResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface SubmitNewUserRequest {

    @POST("/management/users.json")
    Call<FormUserResponse> submitNewUser(@Body FormUser formUser);

    /**
     * The six named bodies are sent as user[...] form parts, parts adds any further fields by key,
     * and file is attached as a prebuilt part.
     */
    @Multipart
    @POST("/management/users.json")
    Call<FormUserResponse> submitNewUserWithImage(
            @Part("user[name]") RequestBody userName,
            @Part("user[email]") RequestBody userEmail,
            @Part("user[email_confirmation]") RequestBody userEmailConfirmation,
            @Part("user[password]") RequestBody userPassword,
            @Part("user[password_confirmation]") RequestBody userPasswordConfirmation,
            @Part("user[language]") RequestBody userLanguage,
            @PartMap Map<String, RequestBody> parts,
            @Part MultipartBody.Part file);

}
