/*
 * Retrofit multipart POST that submits a quiz to quizzes/{quiz_id}.json.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.network.responses.QuizResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

public interface PostQuizRequest {

    /**
     * Each postData entry becomes one form part named by its key, and each images element is sent
     * as a prebuilt part with its own headers.
     */
    @Multipart
    @POST("quizzes/{quiz_id}.json")
    Call<QuizResponse> postQuiz(@Path("quiz_id") String quiz_id, @PartMap Map<String, RequestBody> postData, @Part List<MultipartBody.Part> images);

}
