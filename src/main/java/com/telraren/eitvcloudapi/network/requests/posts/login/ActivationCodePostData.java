/*
 * Device description sent with an activation-code request. The constructor fills it from its
 * arguments and from android.os.Build at construction time, so the values match the device it runs
 * on. The fields have no accessors and are left package-visible for whatever serializes the
 * object.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import android.os.Build;

public class ActivationCodePostData {

    String hardware_id;
    String operational_system; // System name + Android TV
    String operational_system_version; // System name and version
    String app_version;
    String device_model;
    String serial_number;
    String device_type;

    /**
     * serial_number is filled with the same value as hardware_id, and operational_system is always
     * the literal "androidtv".
     */
    public ActivationCodePostData(String hardware_id, String app_version, String device_type) {
        this.hardware_id = hardware_id;
        this.operational_system = "androidtv";
        this.operational_system_version = getOperationalSystemVersion(Build.VERSION.SDK_INT);
        this.app_version = app_version;
        // Brand and model are joined with one space, so a brand "X" and a model "Y" give "X Y".
        this.device_model = Build.BRAND + " " + Build.MODEL;
        this.serial_number = hardware_id;
        this.device_type = device_type;
    }


    // Maps an SDK API level to a readable Android version label
    private String getOperationalSystemVersion(int api) {
        // Levels with no case, including anything below 19 or above 33, take the default label.
        // For example, 34 gives "SDK 34" and 28 gives "Android 9 (SDK 28)".
        switch (api) {
            // Cases with no return of their own fall through, so a pair shares one major-version
            // label while keeping the exact level, as in 22 giving "Android 5 (SDK 22)".
            case 19:
            case 20:
                return "Android 4 (SDK " + api + ")";
            case 21:
            case 22:
                return "Android 5 (SDK " + api + ")";
            case 23:
                return "Android 6 (SDK " + api + ")";
            case 24:
            case 25:
                return "Android 7 (SDK " + api + ")";
            case 26:
            case 27:
                return "Android 8 (SDK " + api + ")";
            case 28:
                return "Android 9 (SDK " + api + ")";
            case 29:
                return "Android 10 (SDK " + api + ")";
            case 30:
                return "Android 11 (SDK " + api + ")";
            case 31:
            case 32:
                return "Android 12 (SDK " + api + ")";
            case 33:
                return "Android 13 (SDK " + api + ")";
            default:
                return "SDK " + api;
        }
    }

}
