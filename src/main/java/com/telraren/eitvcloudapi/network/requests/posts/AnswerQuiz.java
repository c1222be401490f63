/*
 * Callback that asks HttpRequester for a quiz by its stored ID and passes itself as the callback,
 * so the reply comes back to its own onResponse. Failures are printed as stack traces; nothing
 * from the response is stored or returned.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.model.quizzes.QuizMedia;
import com.telraren.eitvcloudapi.network.HttpRequester;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnswerQuiz implements Callback {

    private String quizID, userID;

    public AnswerQuiz(String quizID, String userID) {
        this.quizID = quizID;
        this.userID = userID;
    }

    public String getQuizID() {
        return quizID;
    }

    public String getUserID() {
        return userID;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only bodies that were deserialized as QuizMedia are checked; any other body type is
        // ignored.
        if (response.body() instanceof QuizMedia) {


            if (!response.raw().isSuccessful()) {
                try {
                    // The exception is thrown and caught at once, so its stack trace is printed
                    // and onResponse still returns normally.
                    throw new Exception("Response from get quiz not successful");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Uses quizID as it is at call time, so a later setQuizID affects only later requests.
     */
    public void receiveQuiz() {
        HttpRequester.requestQuiz(this, quizID);
    }

    public void setQuizID(String quizID) {
        this.quizID = quizID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
