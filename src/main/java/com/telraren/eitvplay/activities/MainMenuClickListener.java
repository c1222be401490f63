/*
 * Click listener for the main menu buttons, with mode picking the action. Mode 0 returns to home,
 * 1 starts the player on a saved channel, and 2 to 4 open the channel list, the action owner
 * screen or search. Each screen branch checks the last entry of fragmentStack and does nothing
 * when the requested fragment type is already on top. Otherwise it calls popToHome first, then
 * shows the new fragment with the activity's intent extras.
 */
package com.telraren.eitvplay.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;

import app.ui.ChannelListFragment;
import app.ui.ActionOwnerFragment;
import app.ui.SearchFragment;

import java.util.List;

final public class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public final int mode;

    public MainMenuClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        MainActivity mainActivity = this.activity;

        if (mode == 0) {
            mainActivity.popToHome();
        } else if (mode == 1) {
            // Playback starts only when the instance has guide info and the application holds a
            // loaded guide; otherwise the click does nothing.
            if (mainActivity.instance.instanceInfo.guideInfo != null) {
                ChannelInfoList guide = EitvApplication.application.guide;
                if (guide != null) {
                    Intent intent = new Intent(mainActivity, PlayerActivity.class);
                    List<ChannelInfo> list = guide.list;
                    // The saved index can be past the end of the list; it then falls back to the
                    // first channel. An empty list plays nothing.
                    if (list.isEmpty()) {
                        return;
                    }
                    // The index is read from the private preferences file under currentEpgIndex,
                    // defaulting to 0 when nothing is stored. For example, a saved 7 with a
                    // 3-channel list throws in get and plays channel 0; a negative value falls
                    // back the same way.
                    int savedIndex = mainActivity.getSharedPreferences("vntplay_shared_prefs", Context.MODE_PRIVATE).getInt("currentEpgIndex", 0);
                    ChannelInfo channelInfo;
                    try {
                        channelInfo = list.get(savedIndex);
                    } catch (IndexOutOfBoundsException unused) {
                        channelInfo = list.get(0);
                    }
                    intent.putExtra("channel_info", channelInfo);
                    // The player gets both the chosen channel and the static currentInstance held
                    // by EitvBaseActivity.
                    intent.putExtra("instance_info", EitvBaseActivity.currentInstance);
                    mainActivity.startActivity(intent);
                }
            }
        } else if (mode == 2) {
            if (!(mainActivity.fragmentStack.peekLast() instanceof ChannelListFragment)) {
                mainActivity.popToHome();
                ChannelListFragment channelListFragment = new ChannelListFragment();
                // Both listener fields point back at MainActivity, so the fragment's callbacks
                // land in the activity.
                channelListFragment.mainListener = mainActivity;
                channelListFragment.userActionListener = mainActivity;
                mainActivity.showFragment(mainActivity.getIntent().getExtras(), channelListFragment);
            }
        } else if (mode == 3) {
            if (!(mainActivity.fragmentStack.peekLast() instanceof ActionOwnerFragment)) {
                mainActivity.popToHome();
                Instance instance = mainActivity.instance;
                ActionOwnerFragment actionOwnerFragment = new ActionOwnerFragment();
                User user = EitvApplication.application.user;
                // With no signed-in user, userInfo is left unset on the fragment.
                if (user != null) {
                    actionOwnerFragment.userInfo = user.userInfo;
                }
                actionOwnerFragment.actionListener = mainActivity;
                actionOwnerFragment.instance = instance;

                mainActivity.showFragment(mainActivity.getIntent().getExtras(), actionOwnerFragment);
            }
        } else {
            // Every mode other than 0 to 3 opens search.
            if (!(mainActivity.fragmentStack.peekLast() instanceof SearchFragment)) {
                mainActivity.popToHome();
                Instance instance = mainActivity.instance;
                SearchFragment searchFragment = new SearchFragment();
                searchFragment.listener = mainActivity;
                searchFragment.instance = instance;
                mainActivity.showFragment(mainActivity.getIntent().getExtras(), searchFragment);
            }
        }
    }
}
