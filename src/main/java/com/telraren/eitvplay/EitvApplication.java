/*
 * Keeps the signed-in session for the app and mirrors parts of it into HttpRequester's static
 * settings, so later requests carry the chosen instance domain and profile id. Crashlytics also
 * receives the user id and breadcrumbs. onCreate sets the request defaults before any activity
 * runs. The setters for instance, profile and user then keep HttpRequester and Crashlytics in step
 * with the fields. getMenuPageUrls turns the instance's menu items into navigation targets, and
 * isParentalPinExpired compares now against parentalPinVerifiedAt plus the user's PIN lifetime.
 */
package com.telraren.eitvplay;

import android.app.Application;
import android.content.Context;

import com.telraren.eitvcloudapi.model.CategoryInfoList;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.Profile;
import com.telraren.eitvcloudapi.model.ProfileList;
import com.telraren.eitvcloudapi.model.instance.EitvMenuItem;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds the process-wide session state (instance, guide, profiles, user, PIN check). onCreate
 * stores this object in application so static code can reach it.
 */
public class EitvApplication extends Application {
    public Instance instance;
    public CategoryInfoList categoryInfoList;
    public Guide guide;
    public ChannelInfoList channelInfoList;
    /**
     * Items that setGuide inserts at the front of every guide it stores; getHomeRunChannelList
     * returns this same list.
     */
    public LinkedList pendingGuideItems;
    public ProfileList profiles;
    public Profile profile;
    public User user;
    /**
     * Wall-clock milliseconds of the last PIN check, read by isParentalPinExpired. Left at 0, any
     * positive expiration is already exceeded, so the PIN counts as expired.
     */
    public long parentalPinVerifiedAt;
    public boolean pinChecked = false;

    public static EitvApplication application;
    public static int screenWidth;
    public static int screenHeight;

    public final void setInstance(Instance instance) {
        // Used only when the new instance is null, so clearing the instance hands an empty domain
        // to HttpRequester.
        String host = "";
        if (this.instance == null) {
            // The collected trace is never used
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            String trace = "";
            for (StackTraceElement ste : traceElements) {
                trace = trace + ";" + ste.toString();
            }
        }
        this.instance = instance;
        // A non-null instance must have instanceInfo set, because its domain becomes the custom
        // domain for later requests.
        HttpRequester.setCustomDomain(instance != null ? instance.instanceInfo.domain : host);
    }

    public final void setGuide(Guide guide) {
        // Pending items are put in front of the guide's own items, in their list order. A null
        // guide (sign-out) just clears it. pendingGuideItems is not cleared here, so each call
        // prepends the same items again.
        if (guide != null && this.pendingGuideItems != null && !this.pendingGuideItems.isEmpty()) {
            guide.list.addAll(0, this.pendingGuideItems);
        }
        this.guide = guide;
    }

    public final void setProfile(Profile profile) {
        if (profile == null) {
            // Signing out of a profile sends an empty profile id, so requests stop naming the
            // previous profile.
            HttpRequester.setUserProfileId("");
            this.profile = null;
        } else {
            HttpRequester.setUserProfileId(profile.id);
            this.profile = profile;
            logEvent(getClass().getSimpleName(), "PROFILE - Name: " + profile.name + " |  ID:" + profile.id);
        }
    }

    public final void setUser(User user) {
        this.user = user;
        // A non-null user must carry userInfo, because its id is read here.
        String userId = user == null ? "" : user.userInfo.id;
        FirebaseCrashlytics.getInstance().setUserId(userId);
        logEvent("User", user == null ? "set to null" : user.userInfo.id);
    }

    /**
     * Returns page URLs in menu order when any qualify; otherwise a single "/home" or "/guide";
     * otherwise null. Example: visible items [/guide, /home, /pages/a (page_item)] give
     * ["/pages/a"], while [/guide, /home] alone give ["/home"].
     */
    public final LinkedList getMenuPageUrls() {
        if (this.instance != null) {
            LinkedList list = new LinkedList();
            Iterator it = this.instance.instanceInfo.menu_items.iterator();
            boolean foundPages = false;
            boolean homeExists = false;
            boolean guideExists = false;
            while (it.hasNext()) {
                EitvMenuItem menuItem = (EitvMenuItem) it.next();
                // The visibility flag is picked per platform: the Fire TV flag when APP_TYPE is
                // "firetv", the Android TV flag for anything else.
                boolean isTvMenuItemVisible = HttpRequester.APP_TYPE.equals("firetv") ? menuItem.menu_values.url_display_app_firetv : menuItem.menu_values.url_display_app_androidtv;
                boolean isMenuItemAvailable = menuItem.available;
                if (isTvMenuItemVisible && isMenuItemAvailable) {
                    if (menuItem.url.equals("/guide")) {
                        guideExists = true;
                    } else if (menuItem.url.equals("/home")) {
                        homeExists = true;
                    } else if (menuItem.url.startsWith("/pages/") && menuItem.menu_values.member_subtype != null && menuItem.menu_values.member_subtype.equals("page_item")) {
                        list.add(menuItem.url);
                        foundPages = true;
                    }
                }
            }
            if (!foundPages) {
                if (homeExists) {
                    list.add("/home");
                } else if (guideExists) {
                    list.add("/guide");
                }
                // When no page was found and neither home nor guide exists, callers get null
                // rather than an empty list.
                if (list.size() <= 0) {
                    return null;
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        application = this;
        HttpRequester.setApplication(this);
        HttpRequester.setDefaultDomain("streaming-portal.example");
        HttpRequester.setServerName("vntplay");
        HttpRequester.setAppVersion(String.valueOf(120056));
        // The app type is chosen from whether the device reports the Fire TV hardware feature.
        HttpRequester.setAppType(getPackageManager().hasSystemFeature("amazon.hardware.fire_tv"));
    }

    public final boolean isParentalPinExpired() {
        if (this.user != null) {
            long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
            // The expiration field holds seconds as text. Long.parseLong throws
            // NumberFormatException if it is not a whole number.
            long expirationMillis = Long.parseLong(this.user.userInfo.parental_control_pin_expiration) * 1000L;
            // Strictly greater, so the PIN is still valid at exactly the limit. Example: verified
            // at 1,000,000 ms with "300" seconds, it expires once now passes 1,300,000 ms.
            if (currentTimeInMillis > this.parentalPinVerifiedAt + expirationMillis) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static EitvApplication getInstance() { return application; }
    public final Instance getCurrentInstance() { return instance; }
    public final void setCurrentInstance(Instance instance) { setInstance(instance); }
    public final User getCurrentUser() { return user; }
    public final boolean userLogged() { return user != null; }
    public final CategoryInfoList getCategoryInfoList() { return categoryInfoList; }
    public final void setCategoryInfoList(CategoryInfoList list) { categoryInfoList = list; }
    public final LinkedList getHomeRunChannelList() { return pendingGuideItems; }
    public static void CrashlyticsLog(String category, String action) { logEvent(category, action); }

    /**
     * Crashlytics attaches these "category - action" lines as breadcrumbs to the next crash
     * report.
     */
    public static void logEvent(String category, String action) {
        String message = category + " - " + action;
        FirebaseCrashlytics.getInstance().log(message);
    }
}
