/*
 * Quiz reply that carries an id and a status, both as strings.
 */
package com.telraren.eitvcloudapi.network.responses;

public class QuizResponse {
    public String id;
    public String status;
}
