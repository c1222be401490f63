/*
 * A quiz question identified by its id, with its list of answers.
 */
package com.telraren.eitvcloudapi.model.quizzes;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {
    public String id;
    public List<Answer> answers;
}
