/*
 * Lists the member apps of the service in a grid, loading the list page by page through
 * HttpRequester. onCreate clears saved settings, shows a progress overlay that blocks touches, and
 * asks for page 1 with this activity as the retrofit callback. Each onResponse merges its page
 * into appMembers and asks for the next page until pagination.last. After the last page it builds
 * AppMemberItem rows and binds them to the grid with an AppMembersAdapter. A failed call hides the
 * overlay without building the grid.
 */
package com.telraren.eitvplay.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.telraren.eitvcloudapi.model.AppMembers;
import com.telraren.eitvcloudapi.model.InstanceInfoAppMembers;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.vntplay.R;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppMembersActivity extends EitvBaseActivity implements Callback {

    public GridView gridView;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place instead of
     * being replaced.
     */
    public LinkedList appItems;
    public RelativeLayout rootLayout;
    public RelativeLayout progressLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_members);

        // Get root layout, and progress animation layout
        this.rootLayout = (RelativeLayout) findViewById(R.id.activity_app_members_layout);
        this.progressLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.login_progres_layout);

        Intent intent = getIntent();
        Instance instance = (Instance) intent.getSerializableExtra("instance");
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        appItems = new LinkedList();

        // Removes the saved instance and EPG index and resets HttpRequester.domainKey before the
        // member list is fetched.
        this.clearSavedSettings();

        // Show progress indicator
        showProgress(true);
        // The last argument is the page number, as shown by the follow-up requests using
        // pagination.current + 1.
        HttpRequester.requestAppMembers(this, 0, 1);
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    public final void showProgress(boolean status) {
        if (status) {
            progressLayout.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE makes the window ignore input until showProgress(false) clears
            // it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            progressLayout.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * The first page is kept as-is, and later pages are appended to its instances list.
     */
    public AppMembers appMembers; // current list

    @Override
    public final void onResponse(Call call, Response response) {
        // Only 2xx HTTP responses carrying an AppMembers body are processed.
        if (response.raw().isSuccessful()) {
            Object body = response.body();
            if (body instanceof AppMembers) {
                AppMembers result = (AppMembers) body;
                if (appMembers == null) {
                    appMembers = result;
                } else {
                    // Example: 20 members on page 1 and 5 on page 2 leave 25 instances, with
                    // pagination taken from page 2.
                    appMembers.instances.addAll(result.instances);
                    appMembers.pagination = result.pagination;
                }
                Pagination pagination = appMembers.pagination;
                if (!pagination.last) {
                    // Request the next page
                    HttpRequester.requestAppMembers(this, 0, pagination.current + 1);
                } else {
                    // The grid items are rebuilt from the full accumulated list.
                    this.appItems.clear();
                    for (int i = 0; i < this.appMembers.instances.size(); i++) {
                        AppMemberItem item = new AppMemberItem();
                        InstanceInfoAppMembers member = (InstanceInfoAppMembers) this.appMembers.instances.get(i);
                        item.iconUrl = member.app_icon_url;
                        item.name = member.app_name;
                        item.domain = member.domain;
                        this.appItems.add(item);
                    }
                    // Set up the grid with the collected app items
                    gridView = (GridView) findViewById(R.id.grid_view_app_members);
                    AppMembersAdapter adapter = new AppMembersAdapter();
                    adapter.activity = this;
                    adapter.items = this.appItems;
                    adapter.inflater = LayoutInflater.from(this);
                    gridView.setAdapter(adapter);
                    // The listener receives the activity so a click can act on it.
                    gridView.setOnItemClickListener(new AppMembersItemClickListener(this));
                    showProgress(false);
                }
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        Log.d("APP_MEMBERS_ACTIVITY", "onFailureAppMembers");
        showProgress(false);
    }
}
