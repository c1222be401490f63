/*
 * A user group reply: the group's details under the user_group key, then one page of its medias.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class UserGroup implements Serializable {
    @SerializedName("user_group")
    public UserGroupInfo userGroupInfo;
    public LinkedList<GeneralMediaInfo> medias;
    public Pagination pagination;
}
