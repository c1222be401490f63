/*
 * Hosts the main TV screen: it holds a top menu above one fragment container and switches between
 * content screens, the guide screen and the player. On create it needs the application's instance;
 * without one it either relaunches the splash screen or asks the server for instance info, and the
 * Instance response then repeats the rest of the setup. Every network reply comes back through
 * onResponse, which acts on the type of the response body. showFragment adds each screen to both
 * fragmentStack and the FragmentManager back stack, and onBackPressed and popToHome remove from
 * both together. onBackPressed and onKeyDown move focus between the content and the menu, using
 * setMenuFocusable.
 */
package com.telraren.eitvplay.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Row;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.CategoryInfoList;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.PageInfo;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.ProfileList;
import com.telraren.eitvcloudapi.model.SliderItems;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.InstanceInfo;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.hdhomerun.HomeRunGuideStore;
import com.telraren.eitvplay.listeners.MainListener;
import com.telraren.eitvplay.listeners.ProfileListener;
import com.telraren.eitvplay.listeners.SearchFragmentListener;
import com.telraren.eitvplay.listeners.UserActionListener;
import com.telraren.eitvplay.util.DefaultDialogListener;
import com.telraren.vntplay.R;

import app.ui.ActivationFragment;
import app.ui.CategoryFragment;
import app.ui.ChannelFragment;
import app.ui.ChannelListFragment;
import app.ui.ChannelRowFragment;
import app.ui.EmptyHomeFragment;
import app.ui.MainFragment;
import app.ui.ProfileFragment;
import app.ui.SearchFragment;
import app.ui2.MessageDialogFragment;
import hdhomerun.HomeRunChannel;
import app.media.adapters.ChannelRow;
import ui.ViewUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends EitvBaseActivity implements Callback,
        UserActionListener, SearchFragmentListener, DefaultDialogListener, MainListener, ProfileListener {

    /**
     * These views are static and shared by every instance of this activity. initLoading looks them
     * up only while progressBar is still null or is another instance's.
     */
    public static ProgressBar progressBar;
    /**
     * The overlay behind the loading indicator. Set only by initLoading and shared by all
     * instances, like progressBar.
     */
    public static LinearLayout loadingBackground;

    /**
     * The menu views are found by initMenu. setMenuFocusable, isMenuFocused and the key handling
     * use them directly, so they must run only after initMenu.
     */
    public ImageView systemItem;
    public ImageView searchItem;
    public TextView homeItem;
    public TextView watchTvItem;
    public TextView channelsItem;
    public LinearLayout menuLayout;

    /**
     * True when the first menu URL contains "/pages"; home then opens as a page screen at
     * startPath, and the "/guide" check in loadHome is skipped.
     */
    public boolean startsOnPage;
    /**
     * Set only by loadHome when the first menu path is exactly "/guide", and passed on to
     * EpgActivity as "is_guide_only".
     */
    public boolean guideOnly=false;
    /**
     * Taken from the application in onCreate, or from an Instance response.
     */
    public Instance instance;
    public User user;

    /**
     * The application's menu page URLs. Element 0 decides startsOnPage and the guide-only start,
     * and the whole list goes to MainFragment as its page queue.
     */
    public LinkedList initialPaths;
    public String startPath;
    /**
     * Lets onResume give homeItem focus once; it is cleared after the first request.
     */
    public boolean focusPending=true;
    /**
     * Holds the fragments added by showFragment, in order, with peekLast as the visible screen.
     * Every back-stack pop in this class also removes the last element, so the two stay the same
     * size.
     */
    public LinkedList fragmentStack;

    /**
     * Does nothing until initLoading has found the bar, so early calls are ignored.
     */
    public static void setProgressVisible(boolean visible) {
        if(progressBar!=null)
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as setProgressVisible; the name the fragments package and the widgets call.
     */
    public static void showLoading(boolean visible) {
        setProgressVisible(visible);
    }

    /**
     * Shows or hides the loading background over the fragment container, once initLoading has
     * found it.
     */
    public static void showLoadingBackground(boolean visible) {
        if(loadingBackground!=null)
            loadingBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_layout);

        // Created before the instance check, so the back handling and onResponse have a list even
        // when setup stops early.
        fragmentStack=new LinkedList();
        EitvApplication application = EitvApplication.application;
        instance=application.instance;
        if(instance==null) {
            if(!application.pinChecked) {
                Log.d("EitvBaseActivity", "restartApplication");
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                // Ends the whole process right after launching the splash screen, so the app
                // starts over from SplashActivity.
                Runtime.getRuntime().exit(0);
            }
            else
                HttpRequester.requestInstanceInfo(this);
            // The rest of setup waits: the Instance response in onResponse builds the loading
            // views, menu and home.
            return;
        }
        applyInstanceBackground(findViewById(R.id.fragment_container));
        initLoading();

        // For example, if the first URL is "/pages/12", it contains "/pages", so startsOnPage
        // becomes true and startPath is "/pages/12".
        initialPaths=EitvApplication.application.getMenuPageUrls();
        if(initialPaths!=null && ((String)initialPaths.get(0)).contains("/pages")) {
            startsOnPage = true;
            startPath=(String)initialPaths.get(0);
        } else
            startsOnPage = false;

        initMenu();
        // With stored cookies the user is fetched first, and its response picks profiles or home.
        // Without cookies, home loads at once.
        if(HttpRequester.haveCookies()) {
            HttpRequester.requestUser(this);
        }
        else {
            loadHome();
        }

        // The category list is fetched only while the application has none; the CategoryInfoList
        // response stores it.
        if(EitvApplication.application.categoryInfoList==null)
            HttpRequester.requestCategoryList(this,false);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // For request code 1, a true "retry" extra restarts this activity with CLEAR_TOP; any
        // other result finishes it. A missing extra counts as false.
        if(requestCode==1) {
            if(result.getBooleanExtra("retry",false)) {
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else
                finish();
        }
    }

    @Override
    public final void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int fragmentStackSize = fragmentManager.getBackStackEntryCount();
        // The screen on top of this activity's own stack. It decides what back does before
        // anything is popped.
        final Fragment current = (Fragment)fragmentStack.peekLast();

        // Above the root screen, some fragments first undo their selection; only when they return
        // early nothing is popped.
        if(fragmentStackSize>1)
        {
            boolean backProcessed=false;
            // showFragment hid the menu for the profile screen, so it is shown again before that
            // screen is popped.
            if(current instanceof ProfileFragment) {
                menuLayout.setVisibility(View.VISIBLE);
            }else if (current instanceof BrowseSupportFragment) {
                // A browse screen first rewinds its rows (see consumeBackInBrowse) and is popped
                // only when there is nothing left to rewind.
                backProcessed = consumeBackInBrowse((BrowseSupportFragment) current);
                if(backProcessed)
                    return;
            } else if(current instanceof SearchFragment) {
                // The search screen's first child fragment is rewound the same way when it is a
                // browse screen.
                final Fragment browseFragment = (Fragment) current.getChildFragmentManager().getFragments().get(0);
                if(browseFragment instanceof BrowseSupportFragment){
                    backProcessed = consumeBackInBrowse((BrowseSupportFragment) browseFragment);
                    if(backProcessed)
                        return;
                }
            }else if(current instanceof ChannelListFragment) {
                ChannelRowFragment rowsFragment = ((ChannelListFragment) current).rowsFragment;
                if(rowsFragment!=null) {
                    MainListener listener = rowsFragment.mainListener;
                    if(listener!=null)
                        listener.setMenuFocusable(false);
                    // With columnCount 5 and selectedIndex 12: row 2, column 2, so back selects
                    // 10. At index 10, column 0 and row 2, so back selects 0. At 0, the screen is
                    // popped.
                    int selectedIndex = rowsFragment.selectedIndex;
                    int selectedRow = selectedIndex / rowsFragment.columnCount;
                    int selectedColumn = selectedIndex % rowsFragment.columnCount;

                    if(selectedColumn>0) {
                        rowsFragment.setSelectedPosition(selectedIndex - selectedColumn);
                        return;
                    }
                    else if(selectedRow > 0) {
                        rowsFragment.setSelectedPosition(0);
                        return;
                    }
                }
            }

            // Both stacks are popped together to keep them in step.
            fragmentStack.removeLast();
            fragmentManager.popBackStack();
        }
        else if(fragmentStack.size()==1 && current instanceof BrowseSupportFragment){
            if(!consumeBackInBrowse((BrowseSupportFragment) current)){
                showExitDialog();
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4095 opens the exit dialog, then handling goes on as for any other key.
        if(keyCode == 4095)
            showExitDialog();
        // Once focus moves up to the menu, the channel list handling below is skipped
        boolean menuFocused = false;
        // Up from the top of the content sends focus to homeItem. The menu is made focusable
        // first, because the content screens turn its focus off. What counts as the top depends on
        // the screen type.
        if(keyCode==KeyEvent.KEYCODE_DPAD_UP) {
            Fragment current = (Fragment) fragmentStack.peekLast();
            if (current instanceof BrowseSupportFragment) {
                int rowFocused = ((BrowseSupportFragment) current).getSelectedPosition();
                if (rowFocused == 0) {
                    setMenuFocusable(true);
                    homeItem.requestFocus();
                    menuFocused = true;
                }
            } else if (current instanceof SearchFragment) {
                Fragment browseFragment = (Fragment) current.getChildFragmentManager().getFragments().get(0);

                if(browseFragment instanceof BrowseSupportFragment){
                    int rowFocused = ((BrowseSupportFragment) browseFragment).getSelectedPosition();
                    View childFocused = getCurrentFocus();
                    // When a Button or ImageButton holds focus, up is left to the search screen
                    // even in row 0.
                    if (rowFocused == 0 && !(childFocused instanceof Button) && !(childFocused instanceof ImageButton)) {
                        setMenuFocusable(true);
                        homeItem.requestFocus();
                        menuFocused = true;
                    }

                }
            } else if (current instanceof CategoryFragment) {
                int selectedIndex = ((CategoryFragment) current).categoryIndex;
                // Category indices 0 through 3 count as the top.
                if(selectedIndex >=0 && selectedIndex <=3) {
                    setMenuFocusable(true);
                    homeItem.requestFocus();
                    menuFocused = true;
                }
            } else if (current instanceof ChannelListFragment) {
                ChannelRowFragment rowFragment = ((ChannelListFragment) current).rowsFragment;

                if(rowFragment!=null) {
                    int selectedIndex = rowFragment.selectedIndex;
                    // Indices below columnCount are the first grid row; for example, with 5
                    // columns, index 3 goes to the menu and index 7 does not.
                    if(selectedIndex>=0 && selectedIndex < rowFragment.columnCount) {
                        setMenuFocusable(true);
                        homeItem.requestFocus();
                        menuFocused = true;
                    }
                } else {
                    // With no rows fragment yet, up goes straight to the menu.
                    setMenuFocusable(true);
                    homeItem.requestFocus();
                    menuFocused = true;
                }
            }
        }

        if(!menuFocused) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int fragmentStackSize = fragmentManager.getBackStackEntryCount();
            Fragment current = (Fragment)fragmentStack.peekLast();

            // In a channel list above the root, the menu stays unfocusable unless it already has
            // focus. The live button can take focus for every key except BACK.
            if(fragmentStackSize>1 && current!=null && current instanceof ChannelListFragment) {
                ChannelListFragment channelListFragment = (ChannelListFragment) current;
                MainListener listener = channelListFragment.mainListener;
                if(listener!=null && !listener.isMenuFocused())
                    channelListFragment.mainListener.setMenuFocusable(false);
                channelListFragment.liveButton.setFocusable(keyCode !=KeyEvent.KEYCODE_BACK);
            }
        }
        // The key still reaches the superclass, so the default focus movement happens as well.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public final void onSwitchProfile() {
        // Profile selection reopens, but only if profiles were loaded.
        if(EitvApplication.application.profiles !=null) {
            Fragment fragment = new ProfileFragment();
            ((ProfileFragment) fragment).mainActivity=this;
            showFragment(getIntent().getExtras(), fragment);
        }
    }

    @Override
    public final void onConfirm() {
        // onConfirm and onDecline send the same device sign-out with this device's id; onAccept
        // does nothing.
        HttpRequester.deviceSignout(new LogoutCallback(this,false,this,this),loadUniqueId());
    }

    @Override
    public final void onAccept() {

    }

    @Override
    public final void onDecline() {
        HttpRequester.deviceSignout(new LogoutCallback(this,false,this,this),loadUniqueId());
    }

    /**
     * The exit dialog (1111) was confirmed: the app closes.
     */
    @Override
    public final void onExitConfirmed() {
        finishAffinity();
    }

    @Override
    public final void onExitApp() {

        showExitDialog();
    }

    public final void showExitDialog(){
        MessageDialogFragment.newInstance(getResources().getString(R.string.exit), getString(R.string.exit_application_confirm), getString(R.string.yes), getString(R.string.cancel), this, false, 1111, true).show(getSupportFragmentManager());
    }

    @Override
    public final void onSignOut() {
        // The dialog uses id 3333 and this activity as its listener, so its buttons come back to
        // onConfirm or onDecline.
        MessageDialogFragment.newInstance(getString(R.string.exit_account), getString(R.string.exit_account_confirm), getString(R.string.yes), getString(R.string.cancel), this, false, 3333, true).show(getSupportFragmentManager());
    }

    @Override
    public final void onSignIn() {
        // The activation screen gets a 120000 ms timeout (two minutes) and a 5000 ms poll
        // interval, plus this activity and the current instance.
        Fragment fragment = new ActivationFragment();
        ((ActivationFragment) fragment).timeoutMs=120000;
        ((ActivationFragment) fragment).pollIntervalMs=5000;
        EitvApplication application = EitvApplication.application;
        ((ActivationFragment) fragment).activity=this;
        ((ActivationFragment) fragment).hostActivity=this;
        ((ActivationFragment) fragment).instance=application.instance;
        showFragment(getIntent().getExtras(),fragment);
    }

    @Override
    public final void onItemSelected(Object result) {
        // A plain selection has no row, so openItem skips the channel-row case.
        openItem(result,null);
    }

    @Override
    public final void onSearchResult(Object result, Row holder) {
        // A search hit passes its row, so a channel row can play its own channel.
        openItem(result,holder);
    }

    /**
     * Runs from onCreate and again on each Instance response, so views are found again and
     * listeners attached again each time.
     */
    public final void initMenu() {
        menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        homeItem = (TextView) findViewById(R.id.menu_item_home);
        watchTvItem = (TextView) findViewById(R.id.menu_item_watch_tv);
        channelsItem = (TextView) findViewById(R.id.menu_item_channels);
        systemItem = (ImageView) findViewById(R.id.menu_item_system);
        searchItem = (ImageView) findViewById(R.id.menu_item_search);

        ImageView appMembersLogo= (ImageView) findViewById(R.id.action_bar_appmembers_logo);
        ImageView instanceLogo= (ImageView) findViewById(R.id.action_bar_instance_logo);
        TextView instanceText=(TextView) findViewById(R.id.action_bar_instance_text);
        LinearLayout textLayout=(LinearLayout) findViewById(R.id.action_bar_instance_text_layout);

        // The action bar shows only the instance logo; the instance text and the other logo are
        // hidden.
        textLayout.setVisibility(View.GONE);
        instanceLogo.setVisibility(View.VISIBLE);
        appMembersLogo.setVisibility(View.INVISIBLE);

        ViewUtils.styleMenuText(homeItem);
        ViewUtils.styleMenuText(watchTvItem);
        ViewUtils.styleMenuText(channelsItem);
        ViewUtils.styleMenuIcon(systemItem,false);
        ViewUtils.styleMenuIcon(searchItem,false);

        // Text items share one focus listener and icons another. Each MainMenuClickListener gets
        // the item's index: 0 home, 1 watch TV, 2 channels, 3 system, 4 search.
        final ButtonFocusListener textFocusListener =new ButtonFocusListener(0);
        homeItem.setOnFocusChangeListener(textFocusListener);
        homeItem.setOnClickListener(new MainMenuClickListener(this,0));
        // The watch-TV and channel items are hidden but still wired, and setMenuFocusable still
        // changes them.
        watchTvItem.setVisibility(View.GONE);
        watchTvItem.setOnFocusChangeListener(textFocusListener);
        watchTvItem.setOnClickListener(new MainMenuClickListener(this,1));
        channelsItem.setVisibility(View.GONE);
        channelsItem.setOnFocusChangeListener(textFocusListener);
        channelsItem.setOnClickListener(new MainMenuClickListener(this,2));

        final ButtonFocusListener iconFocusListener =new ButtonFocusListener(1);
        systemItem.setOnFocusChangeListener(iconFocusListener);
        systemItem.setOnClickListener(new MainMenuClickListener(this,3));
        searchItem.setOnFocusChangeListener(iconFocusListener);
        searchItem.setOnClickListener(new MainMenuClickListener(this,4));
    }

    public final void initLoading() {
        // Bars of an earlier, destroyed instance of this activity are looked up again here.
        if(progressBar==null || progressBar!=findViewById(R.id.main_progress_bar)) {
            progressBar = (ProgressBar) findViewById(R.id.main_progress_bar);
            ViewUtils.styleProgressBar(progressBar);
            loadingBackground = (LinearLayout) findViewById(R.id.fragment_container_loading_background);
            ViewUtils.applyLoadingBackground(loadingBackground,instance);
            // A newly found bar starts visible; the content screens or the response handlers hide
            // it later.
            setProgressVisible(true);
        }
    }

    public final void openGuide(){
        // CLEAR_TASK and finish make the guide screen replace this one; it gets the instance and
        // guideOnly as extras.
        Intent intent = new Intent(MainActivity.this, EpgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("instance_info",instance);
        intent.putExtra("is_guide_only", guideOnly);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true when back was used to move the selection, so the caller must not pop. Returns
     * false when there is no selected row or the first row is already at its first item. For
     * example, at row 3, item 4: back selects row 3, item 0; next back selects row 0, item 0; next
     * back returns false.
     */
    public final boolean consumeBackInBrowse(BrowseSupportFragment fragment) {
        RowsSupportFragment rowsFragment = fragment.getRowsSupportFragment();
        final ListRowPresenter.ViewHolder currentFocusedRowVH = rowsFragment == null ? null
                : (ListRowPresenter.ViewHolder) rowsFragment.getRowViewHolder(rowsFragment.getSelectedPosition());
        if(currentFocusedRowVH!=null)
        {
            int index=currentFocusedRowVH.getGridView().getSelectedPosition();
            // The menu is kept unfocusable while rewinding, so focus stays in the rows.
            setMenuFocusable(false);
            if(index==0) {

                if(fragmentStack.size()>=1){
                    if(fragment.getSelectedPosition() == 0) {
                        return false;
                    }
                }

                // Not in the first row but on its first item: the selection jumps to row 0, item
                // 0.
                if(rowsFragment.getVerticalGridView()!=null) {
                    // Scrolls back to row 0 and selects its first item.
                    rowsFragment.setSelectedPosition(0, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                    return true;
                }
            }else {

                int selectedRow = fragment.getSelectedPosition();

                if(rowsFragment.getVerticalGridView()!=null) {
                    // Not at the first item: re-selects the current row at its first item, which
                    // brings the view back to its start.
                    rowsFragment.setSelectedPosition(selectedRow, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                    return true;
                }

            }
            // With no vertical grid view, back still counts as handled even though nothing moves.
            return true;
        }

        return false;
    }

    /**
     * Clears every screen and asks for instance info again; the Instance response then rebuilds
     * the menu and home. An exception during teardown is only printed, and the request is still
     * sent.
     */
    public final void resetFragments(){
        setProgressVisible(true);
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ftrans = fm.beginTransaction();

            // Pending commits run first, so every fragment in fragmentStack is on the back stack
            // before the pop below removes it.
            fm.executePendingTransactions();
            // The manager's back stack is emptied too, so it stays the size of fragmentStack.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            Iterator it = fragmentStack.iterator();
            while (it.hasNext()) {
                ftrans.remove((Fragment) it.next());
            }
            fragmentStack.clear();

            // Runs at once and is allowed after the state is saved, so the reset can happen while
            // the activity is in the background.
            ftrans.commitNowAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
        HttpRequester.requestInstanceInfo(this);
    }

    /**
     * Pops screens from the top until only a MainFragment at the bottom is left. The loop runs at
     * most once per entry. If the bottom screen is not a MainFragment, both stacks are emptied
     * completely. The progress bar is hidden only when more than one screen was there.
     */
    public final void popToHome(){
        Fragment first=(Fragment)fragmentStack.peekFirst();
        if(fragmentStack.size()>1){
            for (int i = fragmentStack.size(); i > 0; i--) {
                Fragment current=(Fragment)fragmentStack.peekLast();
                if(current==first && first instanceof MainFragment)
                    break;
                fragmentStack.removeLast();
                getSupportFragmentManager().popBackStack();
            }
            setProgressVisible(false);
        }
    }

    public final void openItem(Object result, Row holder) {
        // PageMediaItem results go to their own branch further down.
        if(result instanceof GeneralMediaInfo && !(result instanceof PageMediaItem)){
            GeneralMediaInfo item=  (GeneralMediaInfo) result;
            // A "page" item passes "pages/<id>" (for example, "pages/42") with its collection as
            // the route, so openRoute's switch uses the collection. A playlist is requested and
            // comes back to onResponse as a Playlist; any other type comes back as GeneralMedia.
            if(item.type.equals("page")){
                String url = "pages/" + item.id;
                openRoute(url, item.collection, null);
            } else if(item.type.equals("playlist")) {
                HttpRequester.requestPlaylist(this,item.id,1,1);
            } else {
                HttpRequester.requestMedia(this, item.collection, item.id, 1, true, false);
            }
        } else if(result instanceof ChannelInfo) {
            // When the row's adapter is a ChannelRow with a channel, that row's channel plays, not
            // the clicked object.
            if(holder instanceof ListRow){
                ListRow listRow = (ListRow) holder;
                ObjectAdapter rowAdapter =listRow.getAdapter();
                if(rowAdapter instanceof ChannelRow){
                    ChannelInfo info = ((ChannelRow) rowAdapter).channel;
                    if(info!=null){
                        Intent intent = new Intent(this, PlayerActivity.class);
                        intent.putExtra("channel_info",info);
                        startActivity(intent);
                        return;
                    }
                }
            }
            ChannelInfo channel = (ChannelInfo) result;
            // Channels with DVR or a live-linear stream go straight to the player; others open the
            // channel details screen.
            if(channel.has_dvr || channel.live_linear) {
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("channel_info",channel);
                startActivity(intent);
            } else {
                Fragment fragment = new ChannelFragment();
                Bundle extras = new Bundle();
                extras.putSerializable("channel_info", channel);
                extras.putSerializable("instance_info",instance);
                showFragment(extras,fragment);
            }
        } else if(result instanceof Category.CategoryInfo){
            Category.CategoryInfo item = (Category.CategoryInfo) result;
            Fragment fragment = new CategoryFragment();
            ((CategoryFragment) fragment).mainActivity=this;
            Bundle extras = new Bundle();
            extras.putSerializable("category_info", item);
            extras.putSerializable("instance_info",instance);
            showFragment(extras,fragment);
        } else if(result instanceof PageMediaItem){
            PageMediaItem item = (PageMediaItem) result;
            // A non-live channel opens details. After that, any live-linear item plays, whatever
            // its type, before the category, playlist and page checks.
            if(item.type.equals("channel") && !item.live_linear){
                Fragment fragment = new ChannelFragment();
                Bundle extras = new Bundle();
                extras.putSerializable("page_media_item", item);
                extras.putSerializable("instance_info",instance);
                showFragment(extras,fragment);
            } else if(item.live_linear) {
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("page_media_item",item);
                startActivity(intent);
            } else if(item.type.equals("category")){
                Fragment fragment = new CategoryFragment();
                ((CategoryFragment) fragment).mainActivity=this;
                Bundle extras = new Bundle();
                extras.putSerializable("page_media_item", item);
                extras.putSerializable("instance_info",instance);
                showFragment(extras,fragment);
            } else if(item.type.equals("playlist")){
                HttpRequester.requestPlaylist(this,item.id,1,1);
            } else if(item.type.equals("page")){
                String url = "pages/" + item.id;
                openRoute(url, item.collection, null);
            } else {
                HttpRequester.requestMedia(this,item.collection,item.id,1,true,false);
            }
        } else if(result instanceof SliderItems){
            URL parsedUrl;
            SliderItems slider = (SliderItems)result;
            String url=slider.url;
            InstanceInfo instanceInfo = EitvApplication.application.instance.instanceInfo;
            String domain = instanceInfo!=null ? instanceInfo.domain : "";
            String httpAddress = HttpRequester.SERVER_ADDR_HTTP;
            String httpsAddress = HttpRequester.SERVER_ADDR_HTTPS;


            // A slider URL is accepted when it contains the instance domain or either server
            // address, or starts with "/". Full URLs are cut down to their path, and any other
            // URL, or one that fails to parse, becomes null.
            boolean validUrlDomain = url.contains(domain) || url.contains(httpsAddress) || url.contains(httpAddress) || url.startsWith("/");
            try {
                if(validUrlDomain){
                    if(!url.startsWith("/")){
                        parsedUrl = new URL(url);
                        url = parsedUrl.getPath();
                    }
                }
                else url=null;

            } catch (MalformedURLException e) {
                url=null;
                e.printStackTrace();
            }

            if(url!=null && slider.validUrl){
                // For example, "/playlists/7" gives route "playlists" and id "7". "/signin" or
                // "/login" alone opens sign-in. A single token with any other name does nothing.
                StringTokenizer tokenizer = new StringTokenizer(url, "/", false);
                if(tokenizer.hasMoreTokens()) {
                    String route = tokenizer.nextToken();
                    if(tokenizer.hasMoreTokens()){
                        String id = tokenizer.nextToken();
                        openRoute(url, route, id);
                    }
                    else if (route.equals("signin") || route.equals("login")){
                        openRoute(url, "signin", null);
                    }
                }
            }
        }
    }

    /**
     * route picks what opens. Any unlisted value is treated as a media collection with id as
     * its id, and errors from that request are only logged.
     */
    public final void openRoute(String url, String route, String id){
        switch(route){
            case "pages":
                // Pages are requested by the full url, not by id.
                // A page that loads opens on its own browse screen; otherwise an error is shown.
                HttpRequester.requestPage(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.body() instanceof PageInfo) {
                            MainFragment pageFragment = new MainFragment();
                            pageFragment.hasComponent = true;
                            // The page screen gets the URL as its page id and this activity as its
                            // listener.
                            pageFragment.currentPageId = url;
                            pageFragment.listener = MainActivity.this;
                            showFragment(getIntent().getExtras(), pageFragment);
                        } else
                            onFailure(call, new IllegalStateException("no page " + url));
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        MainActivity.this.onFailure(call, t);
                    }
                }, url, 0);
                break;
            case "playlists":
                // The playlist comes back as a Playlist in onResponse.
                HttpRequester.requestPlaylist(this, id, 1,1);
                break;
            case "signin":
                // Sign-in opens only when the application has no user.
                boolean isSignedIn = EitvApplication.application.user != null;
                if(!isSignedIn)
                    onSignIn();
                break;
            case "channels":
                // The channel comes back as a Channel in onResponse, where it is played or opened.
                HttpRequester.requestChannel(this,id,1,1,false);
                break;
            default:
                try {
                    HttpRequester.requestMedia(this, route, id, 1, true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public final void showFragment(Bundle extras, Fragment fragment) {
        fragment.setArguments(extras);
        // Browse screens get click mode 0, and grid screens other than profiles get mode 1. Either
        // way, clicks come back to this activity.
        if(fragment instanceof BrowseSupportFragment){
            ((BrowseSupportFragment) fragment).setOnItemViewClickedListener(new MainItemClickListener(this,0));
        } else if(fragment instanceof VerticalGridSupportFragment && !(fragment instanceof ProfileFragment)){
            // Grid screens start with the menu unfocusable, so focus stays in the grid.
            setMenuFocusable(false);
            ((VerticalGridSupportFragment) fragment).setOnItemViewClickedListener(new MainItemClickListener(this,1));
        }
        // The profile screen hides the menu; every other screen shows it.
        menuLayout.setVisibility(fragment instanceof ProfileFragment?View.INVISIBLE:View.VISIBLE);
        // The fragment is added before the asynchronous commit, so peekLast already returns it
        // while the transaction is pending.
        fragmentStack.add(fragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ftrans = fm.beginTransaction();
        ftrans.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout);
        ftrans.replace(R.id.fragment_container, fragment);
        // Each call adds exactly one back-stack entry, which onBackPressed and popToHome pop one
        // at a time.
        ftrans.addToBackStack(null);
        ftrans.commit();
    }

    /********************************************
     * RETROFIT CALLBACK INTERFACE IMPLEMENTATION
     ********************************************/

    @Override
    public final void onResponse(Call call, Response response) {
        // Only HTTP-successful responses are handled by body type. Any other status shows the
        // communication error and hides the progress bar.
        okhttp3.Response rawResponse = response.raw();
        Object responseObj=response.body();
        if(rawResponse.isSuccessful())
        {
            if(responseObj instanceof Instance){
                // Repeats the setup that onCreate skipped without an instance: loading views, menu
                // paths, menu and category list, with the instance also stored in the application
                // and the base activity.
                instance = (Instance) responseObj;
                EitvApplication.application.setInstance(instance);
                EitvBaseActivity.currentInstance=instance;
                initLoading();

                initialPaths=EitvApplication.application.getMenuPageUrls();
                if(initialPaths!=null && ((String)initialPaths.get(0)).contains("/pages")) {
                    startsOnPage = true;
                    startPath=(String)initialPaths.get(0);
                } else
                    startsOnPage = false;

                initMenu();

                if(EitvApplication.application.categoryInfoList==null)
                    HttpRequester.requestCategoryList(this,false);

                if(HttpRequester.haveCookies()) {
                    // A known user with a chosen profile id goes straight home; otherwise the user
                    // is fetched.
                    if(EitvApplication.application.user!=null && !HttpRequester.USER_PROFILE_ID.isEmpty())
                        loadHome();
                    else
                        HttpRequester.requestUser(this);
                }
                else {
                    // Without cookies there is no user, so the locale follows the instance
                    // language.
                    setLocale(instance.instanceInfo.language);
                    loadHome();
                }
            }
            else if(responseObj instanceof User){
                user = (User) responseObj;
                EitvBaseActivity.currentUser=user;
                EitvApplication.application.setUser(user);
                // The user's language sets the locale before profiles or home load.
                setLocale(user.userInfo.language);

                // Profiles are requested only when the instance uses them and none is chosen yet.
                if(EitvApplication.application.instance.instanceInfo.user_profiles && HttpRequester.USER_PROFILE_ID.isEmpty())
                    HttpRequester.requestProfiles(this);
                else{loadHome();}
            } else if(responseObj instanceof Playlist){
                ((Playlist)responseObj).markBlockedMedias();
                Intent intent = new Intent(this, MediaDetailsActivity.class);
                intent.putExtra("playlist_info", (Playlist)responseObj);
                startActivity(intent);
                // The progress bar is hidden here, because the details screen is opened from this
                // reply.
                setProgressVisible(false);
            } else if(responseObj instanceof CategoryInfoList){
                // Only stored here; no screen changes.
                EitvApplication.application.categoryInfoList=(CategoryInfoList)responseObj;
            } else if(responseObj instanceof Channel){
                Channel channel = (Channel) responseObj;
                // The same play-or-details choice as in openItem for a ChannelInfo.
                if(channel.channelInfo.has_dvr || channel.channelInfo.live_linear) {
                    Intent intent = new Intent(this, PlayerActivity.class);
                    intent.putExtra("channel_info", channel.channelInfo);
                    startActivity(intent);
                } else {
                    Fragment fragment = new ChannelFragment();
                    Bundle extras = new Bundle();
                    extras.putSerializable("channel_info", channel.channelInfo);
                    extras.putSerializable("instance_info",instance);
                    showFragment(extras,fragment);
                }
            }
            else if(responseObj instanceof ProfileList){
                ProfileList profiles = (ProfileList) responseObj;
                // An empty profile list skips the picker and loads home.
                if(profiles.profiles.size()>0) {
                    EitvApplication.application.profiles = (ProfileList) responseObj;
                    Fragment fragment = new ProfileFragment();
                    ((ProfileFragment) fragment).mainActivity = this;
                    showFragment(getIntent().getExtras(), fragment);
                } else {
                    loadHome();
                }
            } else if(responseObj instanceof GeneralMedia){
                GeneralMedia item = (GeneralMedia) responseObj;
                try {
                    GeneralMediaInfo mediaInfo = item.info;
                    Intent intent = new Intent(this, MediaDetailsActivity.class);
                    intent.putExtra("media_info", mediaInfo);
                    startActivity(intent);
                } catch (Exception e){
                    Log.e("MainActivity","GeneralMediaInfo load error ====== "+e.getMessage());
                }
            }

            if(rawResponse.isSuccessful()) {
                if (responseObj instanceof HomeRunChannel[]) {
                    // Each lineup entry becomes a live channel played from the tuner's URL; its
                    // guide number keys its programs in the HDHomeRun guide store.
                    HomeRunChannel[] items =  (HomeRunChannel[]) responseObj;
                    LinkedList list=new LinkedList();
                    for (HomeRunChannel item : items) {
                        ChannelInfo channel = new ChannelInfo();
                        channel.id = item.GuideNumber;
                        channel.name = item.GuideName;
                        channel.type = "hdhomerun";
                        channel.live_linear = true;
                        channel.live_stream_media_url = item.URL;
                        // The players take a channel's own URL directly only for this stream type.
                        channel.live_stream_type = "event";
                        channel.homerunGuideId = item.GuideNumber;
                        list.add(channel);
                    }
                    // The tuner channels are kept in the application, to be combined with the
                    // guide.
                    EitvApplication.application.pendingGuideItems=list;
                    // A guide that arrived before the lineup takes the tuner channels now.
                    if(EitvApplication.application.guide != null)
                        EitvApplication.application.setGuide(EitvApplication.application.guide);
                    HomeRunGuideStore guideStore=HomeRunGuideStore.getInstance();
                    guideStore.channels=EitvApplication.application.pendingGuideItems;
                    // The guide store restarts at index 0 with the new channel list before
                    // loading.
                    guideStore.index= 0;
                    guideStore.startLoading();
                }
            }

        }
        else
        {
            showError(getString(R.string.server_communication_error));
            setProgressVisible(false);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // Used by failed calls and by the page callback in openRoute; it shows the same error as
        // an unsuccessful response.
        t.printStackTrace();
        showError(getString(R.string.server_communication_error));
    }



    /**
     * Called after the user, profiles or instance are settled. It may run more than once, and each
     * run shows a new home screen.
     */
    public final void loadHome(){

        // The HDHomeRun lineup is requested only when an address is set, and comes back as
        // HomeRunChannel[] in onResponse.
        if(!HttpRequester.hdHomeRunIpAddress.isEmpty())
            HttpRequester.requestHomeRun(this);

        // The guide (with the HDHomeRun channels put first) is kept by the application for the
        // channel screens and the watch-TV item.
        HttpRequester.requestGuideSimple(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() instanceof Guide)
                    EitvApplication.application.setGuide((Guide) response.body());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
            }
        });

        if(!startsOnPage) {
            // For example, a first path of "/guide" opens the EPG screen in guide-only mode and
            // returns without a home screen.
            if(initialPaths!=null && initialPaths.size()>0 && ((String)initialPaths.get(0)).equals("/guide")) {
                guideOnly=true;
                openGuide();
                return;
            }
        }

        MainFragment mainFragment=new MainFragment();
        // The home fragment gets the whole menu path list as its queue and, when startsOnPage is
        // true, the first page as its current page.
        mainFragment.hasComponent=startsOnPage;
        mainFragment.pageQueue=initialPaths;
        mainFragment.currentPageId=startPath;
        mainFragment.listener=this;
        showFragment(getIntent().getExtras(), mainFragment);
    }

    /**
     * The device is no longer signed in: the local session is dropped so the activation screen
     * starts clean.
     */
    @Override
    public final void showLogin() {
        // The cookies are cleared with an empty value and the user is removed.
        HttpRequester.setCookiesActionScreen("");
        EitvApplication.application.setUser(null);
    }

    @Override
    public final void showEmptyHome() {
        // The top screen, the home just shown, is popped from both stacks and replaced by the
        // empty home screen.
        fragmentStack.removeLast();
        getSupportFragmentManager().popBackStack();
        Fragment fragment = new EmptyHomeFragment();
        EitvApplication application = EitvApplication.application;
        User user = application.user;
        // The user's info is passed on only when someone is signed in.
        if(user != null)
            ((EmptyHomeFragment) fragment).userInfo=user.userInfo;
        ((EmptyHomeFragment) fragment).activity=this;
        showFragment(getIntent().getExtras(),fragment);
        setProgressVisible(false);
        // The loading overlay is hidden as well, because the empty screen has no content to wait
        // for.
        if(loadingBackground!=null)
            loadingBackground.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // homeItem exists only after initMenu, so when setup waited for instance info, focus is
        // given on a later resume.
        if(homeItem!=null && focusPending) {
            homeItem.requestFocus();
            focusPending=false;
        }
    }

    @Override
    public final void setMenuFocusable(boolean focusable) {
        // All five items are changed, including those initMenu hid.
        homeItem.setFocusable(focusable);
        watchTvItem.setFocusable(focusable);
        channelsItem.setFocusable(focusable);
        systemItem.setFocusable(focusable);
        searchItem.setFocusable(focusable);
    }

    @Override
    public final boolean isMenuFocused() {
        // True when any menu item, hidden or not, holds focus; onKeyDown uses this to leave the
        // menu focusable.
        return homeItem.isFocused() || watchTvItem.isFocused() || channelsItem.isFocused() || systemItem.isFocused() || searchItem.isFocused();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the watch-TV label for the new configuration, such as a changed locale.
        if(watchTvItem!=null)
            watchTvItem.setText(getString(R.string.watch_tv));
    }

}
