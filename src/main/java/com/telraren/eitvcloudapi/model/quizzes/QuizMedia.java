/*
 * Wraps the quiz read from the quiz key, as QuizRequest returns it.
 */
package com.telraren.eitvcloudapi.model.quizzes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizMedia implements Serializable {
    @SerializedName("quiz")
    public QuizzInfo quizzInfo;
}
