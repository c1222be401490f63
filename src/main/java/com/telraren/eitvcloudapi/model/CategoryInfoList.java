/*
 * Wraps the "categories" JSON array, which Gson reads into a list of Category.CategoryInfo
 * entries.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryInfoList implements Serializable {

    @SerializedName("categories")
    public List<Category.CategoryInfo> list;
}
