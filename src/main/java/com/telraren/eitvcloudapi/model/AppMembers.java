/*
 * One page of instance entries together with its pagination data.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.List;

public class AppMembers implements Serializable {
    public List<InstanceInfoAppMembers> instances;
    public Pagination pagination;
}
