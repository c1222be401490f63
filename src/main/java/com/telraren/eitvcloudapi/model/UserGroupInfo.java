/*
 * Extends the media model with purchase terms: installment limits and flags, an interest rate,
 * subscribed and recommended flags, and a set of plans keyed by period. Each period key maps to
 * its own subclass of PlanItem, so the Java type Gson builds for a plan carries its period name
 * through getName. Equality still comes from GeneralMediaInfo, by class and id.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class UserGroupInfo extends GeneralMediaInfo {

    @SerializedName ("max_installments")
    public int max_installments;
    @SerializedName ("recurrent")
    public boolean recurrent;
    @SerializedName ("coupon")
    public boolean coupon;
    @SerializedName ("installment")
    public boolean installment;
    /**
     * Interest rate kept as a String, not parsed to a number here.
     */
    @SerializedName ("interest_rate")
    public String interest_rate;

    @SerializedName ("subscribed")
    public boolean subscribed;

    @SerializedName ("recommended")
    public boolean recommended;

    @SerializedName ("plans")
    public Plans plans;

    /**
     * No annotation; its key follows Gson's naming policy, by default channelsInfo.
     */
    public List<ChannelInfo> channelsInfo;

    public class Plans implements Serializable {

        @SerializedName ("perpetual")
        public PlanItemPerpetual perpetual;

        @SerializedName ("biennial")
        public PlanItemBiennial biennial;

        @SerializedName ("annual")
        public PlanItemAnnual annual;

        @SerializedName ("semiannual")
        public PlanItemSemiannual semiannual;

        @SerializedName ("triannually")
        public PlanItemTriannually triannually;

        @SerializedName ("quarterly")
        public PlanItemQuarterly quarterly;

        @SerializedName ("monthly")
        public PlanItemMonthly monthly;

        /**
         * Builds a fresh list on each call, adding monthly, quarterly, semiannual, annual,
         * biennial and perpetual in that order and skipping nulls; with none set it returns an
         * empty list.
         */
        public List<PlanItem> getPlans() {
            List<PlanItem> list = new LinkedList<>();

            if (monthly != null)
                list.add(monthly);
            if (quarterly != null)
                list.add(quarterly);
            if (semiannual != null)
                list.add(semiannual);
            if (annual != null)
                list.add(annual);
            if (biennial != null)
                list.add(biennial);
            if (perpetual != null)
                list.add(perpetual);

            return list;
        }
    }

    /**
     * Shared plan fields; enabled is an int, not a boolean, so its JSON value must be numeric, as
     * must price and full_price.
     */
    public class PlanItem implements Serializable {

        @SerializedName ("price")
        public int price;

        @SerializedName ("enabled")
        public int enabled;

        @SerializedName ("installments")
        public LinkedList<Installment> installments;

        @SerializedName ("full_price")
        public int full_price;

        @SerializedName ("ios")
        public String ios;

        /**
         * Base name is empty; each period subclass overrides it with the key its Plans field is
         * read from.
         */
        public String getName() {
            return "";
        }

    }

    /**
     * Gson picks this type from the declared type of Plans.perpetual, so a plan under "perpetual"
     * reports that name.
     */
    public class PlanItemPerpetual extends PlanItem {
        public String getName() {
            return "perpetual";
        }
    }
    public class PlanItemBiennial extends PlanItem {
        public String getName() {
            return "biennial";
        }
    }
    public class PlanItemAnnual extends PlanItem {
        public String getName() {
            return "annual";
        }
    }

    public class PlanItemSemiannual extends PlanItem {
        public String getName() {
            return "semiannual";
        }
    }

    public class PlanItemTriannually extends PlanItem {
        public String getName() {
            return "triannually";
        }
    }

    public class PlanItemQuarterly extends PlanItem {
        public String getName() {
            return "quarterly";
        }
    }

    public class PlanItemMonthly extends PlanItem {
        public String getName() {
            return "monthly";
        }
    }

    /**
     * Installment option compared by number and price; for example, number 3 and price 100 hash to
     * 3*31+100 = 193.
     */
    public class Installment implements Serializable {
        @SerializedName ("number")
        public int number;

        @SerializedName("price")
        public int price;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Installment that = (Installment) o;

            if (number != that.number) return false;
            return price == that.price;

        }

        @Override
        public int hashCode() {
            int result = number;
            result = 31 * result + price;
            return result;
        }
    }

}
