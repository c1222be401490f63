// Stand-in for Firebase Crashlytics (crash reporting), which no registry serves here.
// Only the members the app calls; it records nothing anywhere.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    public void setUserId(String id) {
    }

    public void log(String message) {
    }
}
