/*
 * The profiles reply, returned by ProfileRequest.get as a list of Profile.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.List;

public class ProfileList implements Serializable {
    public List<Profile> profiles;
}
