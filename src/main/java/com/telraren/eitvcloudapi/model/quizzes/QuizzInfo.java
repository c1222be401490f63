/*
 * A quiz's id and name, and its questions in the order the JSON array lists them.
 */
package com.telraren.eitvcloudapi.model.quizzes;

import java.io.Serializable;
import java.util.List;

public class QuizzInfo implements Serializable {
    public String id;
    public String name;
    public List<Question> questions;
}
