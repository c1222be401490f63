/*
 * Request body that names a device by hardware id and device type, sent by both the status query
 * and the device sign-out.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

/**
 * The device id and app type, as in ActivationCodePostData.
 */
public class DeviceStatusData {

    public String hardware_id;
    public String device_type;

    public DeviceStatusData(String hardware_id, String device_type) {
        this.hardware_id = hardware_id;
        this.device_type = device_type;
    }
}
