/*
 * Price option with id, name, type, price, duration and coupon flag, compared by all six fields.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TVODPrice implements Serializable {

    @SerializedName ("id")
    public String id;

    @SerializedName ("name")
    public String name;

    @SerializedName ("tvod_type")
    public String tvod_type;

    @SerializedName ("price")
    public double price;

    @SerializedName ("duration")
    public int duration;

    @SerializedName ("coupon")
    public boolean coupon;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVODPrice tvodPrice = (TVODPrice) o;

        // Double.compare instead of == treats NaN as equal to itself and 0.0 as different from
        // -0.0, matching the bit-based hash below.
        if (Double.compare(tvodPrice.price, price) != 0) return false;
        if (duration != tvodPrice.duration) return false;
        if (coupon != tvodPrice.coupon) return false;
        if (id != null ? !id.equals(tvodPrice.id) : tvodPrice.id != null) return false;
        if (name != null ? !name.equals(tvodPrice.name) : tvodPrice.name != null) return false;
        return tvod_type != null ? tvod_type.equals(tvodPrice.tvod_type) : tvodPrice.tvod_type == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (tvod_type != null ? tvod_type.hashCode() : 0);
        // The double is folded through its raw bits: price 1.0 has bits 0x3FF0000000000000, and
        // xoring the high half into the low half and then casting gives 1072693248.
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // duration goes in as is, and coupon then adds 1 when true and 0 when false.
        result = 31 * result + duration;
        result = 31 * result + (coupon ? 1 : 0);
        return result;
    }
}
