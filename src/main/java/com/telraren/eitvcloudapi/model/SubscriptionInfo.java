/*
 * A subscription's id and its status, kept as the text sent by the server.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class SubscriptionInfo implements Serializable {
    public String id;
    public String status;
}
