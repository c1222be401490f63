package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Sign-out result: clears the session, then opens the splash screen (or the app members list).
final public class LogoutCallback implements Callback {
    /**
     * key is the Context for the next intent, value the activity to finish, owner the screen.
     */
    public final Object key;
    public Object value;
    public final Object owner;
    public boolean flag;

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
        EitvBaseActivity activity = (EitvBaseActivity) this.owner;
        Instance instance = EitvBaseActivity.currentInstance;
        Intent intent = new Intent((Context) this.key, SplashActivity.class);
        intent.addFlags(67108864);
        activity.startActivity(intent);
        ((Activity) this.value).finish();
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
        EitvBaseActivity activity = (EitvBaseActivity) this.owner;
        Instance instance = EitvBaseActivity.currentInstance;
        // When flag is set, the instance and saved session are also dropped, and the flow goes to
        // AppMembersActivity instead of the splash screen.
        if (this.flag) {
            EitvApplication.application.setInstance(null);
            HttpRequester.cleanCookies();
            activity.clearSavedSettings();
            Intent intent = new Intent(activity, AppMembersActivity.class);
            intent.addFlags(67108864);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        // key supplies the intent's Context; value is the activity that is finished, which may
        // differ from owner.
        Intent intent = new Intent((Context) this.key, SplashActivity.class);
        intent.addFlags(67108864);
        activity.startActivity(intent);
        ((Activity) this.value).finish();
    }

    public LogoutCallback(EitvBaseActivity owner, boolean flag, Context key, Activity value) {
        this.owner = owner;
        this.flag = flag;
        this.key = key;
        this.value = value;
    }
}
