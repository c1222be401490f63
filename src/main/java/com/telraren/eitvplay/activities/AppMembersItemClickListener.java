/*
 * Handles a tap on a member in the AppMembersActivity grid. It takes the part of the member's
 * domain before the first dot as the server name, points HttpRequester at it, saves it in the
 * app's private preferences under portal_app_saved_instance and opens MainActivity.
 */
package com.telraren.eitvplay.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.google.gson.Gson;

public final class AppMembersItemClickListener implements AdapterView.OnItemClickListener {
    public final AppMembersActivity activity;

    public AppMembersItemClickListener(AppMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AppMembersActivity activity = this.activity;
        // Reads the activity's appItems list rather than the adapter, so both must hold the
        // members in the same order for a position to match.
        AppMemberItem member = (AppMemberItem) activity.appItems.get(position);
        String domain = member.domain;
        // domain must contain a dot: indexOf returns -1 without one, and substring then throws.
        // Example: "alpha.beta" gives "alpha".
        int index = domain.indexOf(".");
        String serverName = member.domain.substring(0, index);
        HttpRequester.setServerName(serverName);
        SharedPreferences pref = activity
                .getSharedPreferences("vntplay_shared_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The stored form depends on whether the key exists. On the first save the name goes in as
        // its Gson JSON string form, wrapped in double quotes. Later saves store the bare name.
        boolean containsKey = pref.contains("portal_app_saved_instance");
        if (containsKey) {
            editor.putString("portal_app_saved_instance", serverName);
            editor.apply();
        } else {
            // serialize the server name as JSON
            String instanceToSave = new Gson().toJson(serverName);
            editor.putString("portal_app_saved_instance", instanceToSave);
        }
        editor.apply();

        // MainActivity is started on top, and AppMembersActivity is not finished.
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }
}
