/*
 * Request body sent when switching profile; both values are sent as given and are not checked
 * here.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

/**
 * The profile to switch to and the PIN typed for it.
 */
public class ProfileData {

    public String profile_id;
    public String pin;

    public ProfileData(String profile_id, String pin) {
        this.profile_id = profile_id;
        this.pin = pin;
    }
}
