package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Sign-out result: clears the session, then opens the splash screen (or the app members list).
final public class LogoutCallback implements Callback {
    /**
     * context is the Context for the next intent, activityToFinish the activity to finish, owner
     * the screen.
     */
    public final Context context;
    public Activity activityToFinish;
    public final EitvBaseActivity owner;
    public boolean toAppMembers;

    /**
     * Local session state is cleared even though the server call failed.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d("EitvBaseActivity", "Logout: Couldn't log out, but cleaning cookies anyway.");
        HttpRequester.cleanCookies();
        HttpRequester.setCookiesActionScreen("");
        EitvApplication.application.setUser(null);
        EitvApplication.application.setProfile(null);
        EitvApplication.application.channelInfoList = null;
        EitvApplication.application.setGuide(null);
        HttpRequester.revokeParentalControlPermission(null);
        EitvBaseActivity activity = this.owner;
        Intent intent = new Intent(this.context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        this.activityToFinish.finish();
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d("EitvBaseActivity", "Logout: Device Successfully logged out. Continue.");
        HttpRequester.cleanCookies();
        HttpRequester.setCookiesActionScreen("");
        EitvApplication.application.setUser(null);
        EitvApplication.application.setProfile(null);
        EitvApplication.application.channelInfoList = null;
        EitvApplication.application.setGuide(null);
        HttpRequester.revokeParentalControlPermission(null);
        EitvBaseActivity activity = this.owner;
        // When toAppMembers is set, the instance and saved session are also dropped, and the flow
        // goes to AppMembersActivity instead of the splash screen.
        if (this.toAppMembers) {
            EitvApplication.application.setInstance(null);
            HttpRequester.cleanCookies();
            activity.clearSavedSettings();
            Intent intent = new Intent(activity, AppMembersActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        // context supplies the intent's Context; activityToFinish is the activity that is finished,
        // which may differ from owner.
        Intent intent = new Intent(this.context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        this.activityToFinish.finish();
    }

    public LogoutCallback(EitvBaseActivity owner, boolean toAppMembers, Context context, Activity activityToFinish) {
        this.owner = owner;
        this.toAppMembers = toAppMembers;
        this.context = context;
        this.activityToFinish = activityToFinish;
    }
}
