/*
 * Holds one coupon bound from JSON by Gson through the annotated keys, and compares coupons by
 * value, with equals and hashCode kept consistent over the same four fields.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

public class Coupon {

    @SerializedName("id")
    public String id;

    @SerializedName("code")
    public String code;

    @SerializedName("description")
    public String description;

    @SerializedName("months")
    public int months;


    public Coupon() {
    }

    /**
     * Two coupons are equal only when their classes match exactly, their months are equal and each
     * string is equal or null on both sides.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Coupon coupon = (Coupon) o;

        if (months != coupon.months) return false;
        if (id != null ? !id.equals(coupon.id) : coupon.id != null) return false;
        if (code != null ? !code.equals(coupon.code) : coupon.code != null) return false;
        return description != null ? description.equals(coupon.description) : coupon.description == null;
    }

    /**
     * Folds the fields together with the multiplier 31, counting a null string as 0. With all
     * strings null and months 3, the hash is 3.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + months;
        return result;
    }
}
