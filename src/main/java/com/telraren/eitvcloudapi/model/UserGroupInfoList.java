/*
 * One page of UserGroupInfo items from "user_groups", as read by Gson, with paging from
 * "pagination".
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserGroupInfoList implements Serializable {
    @SerializedName("user_groups")
    public List<UserGroupInfo> userGroupList;
    @SerializedName("pagination")
    public Pagination pagination;
}
