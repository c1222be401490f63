/*
 * One answer to a quiz question; uploadData can hold a file to upload alongside the text value.
 */
package com.telraren.eitvcloudapi.model.quizzes;

import com.telraren.eitvcloudapi.model.UploadData;

import java.io.Serializable;

public class Answer implements Serializable {
    public String id;
    public String question_id;
    public String type;
    public String value;
    public UploadData uploadData;
}
