package com.telraren.eitvcloudapi.model.instance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for Instance.
 */
public class Instance implements Serializable {

    @SerializedName("instance_info")
    public InstanceInfo instanceInfo;

    /**
     * Check if any menu item is available.
     * @return true or false
     */
    public boolean haveAvailableMenuItems() {
        // Throws NullPointerException when instanceInfo or menu_items is null. An empty list
        // returns false.
        for (EitvMenuItem menuItem : this.instanceInfo.menu_items) {
            if (menuItem.available) {
                return true;
            }
        }
        return false;
    }
}
