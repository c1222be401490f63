/*
 * A page of GeneralMediaInfo entries, read from the users key, together with its Pagination.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.LinkedList;

public class Leaderboards implements Serializable {
    public LinkedList<GeneralMediaInfo> users;
    public Pagination pagination;
}
