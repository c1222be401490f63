/*
 * Package-private constants for update checking: a log tag, the update.json address and two field
 * names.
 */
package com.telraren.eitvplay.util.update;

class Constants {
    static final String TAG = "UpdateChecker";
    static final String UPDATE_URL = "https://tvupdates.example/updates/androidtv/player/update.json";
    /**
     * The value is the name "url", not an address itself.
     */
    static final String APK_DOWNLOAD_URL = "url";
    static final String APK_VERSION_CODE = "versionCode";
}
