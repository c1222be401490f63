/*
 * A page of a user's TvOdUser entries with its Pagination, read by TvOdsUserRequest.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.LinkedList;

public class TvOdsUser implements Serializable {
    public LinkedList<TvOdUser> tvods;
    public Pagination pagination;
}
