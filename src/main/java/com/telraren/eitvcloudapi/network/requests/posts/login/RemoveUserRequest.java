/*
 * Retrofit endpoint that removes a user account, confirmed by the password in the body.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RemoveUserRequest {

    /**
     * Rooted path, resolved from the host root and not under the base URL's path.
     */
    @POST("/management/users/{user_id}/remove.json")
    Call<DefaultStatusResponse> removeUser(@Path("user_id") String user_id, @Body RemoveUserData removeUserData);

}
