/*
 * Shows the profile picker as a six-column grid and applies the chosen profile. onCreate reuses
 * the profile list cached on the application or requests it, and populateProfiles builds the grid
 * once a list is available from either path. A click on the active profile just goes back. A
 * profile with an active PIN opens a ParentalControlDialog whose onLock callback applies the
 * stored selectedProfile. Any other profile is applied at once, after which mainActivity resets
 * its fragments.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.telraren.eitvcloudapi.model.Profile;
import com.telraren.eitvcloudapi.model.ProfileList;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.util.ParentalControlListener;
import com.telraren.eitvplay.widgets.CustomTitleView;
import com.telraren.vntplay.R;

import app.browse.EmptyBindListener;
import app.browse.VerticalGridItemPresenter;
import app.tv.list.ContentGridPresenter;
import app.ui2.ParentalControlDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends ThemedBrowseFragment
        implements
        Callback,
        OnItemViewClickedListener,
        ParentalControlListener {

    public MainActivity mainActivity;

    public ProfileList profileList;
    /**
     * Profile last clicked. onLock reads it, so it has to stay set while the PIN dialog is open.
     */
    public Profile selectedProfile;
    public ArrayObjectAdapter profileAdapter;

    /**
     * Does nothing while profileList is null. Otherwise it replaces the adapter with one holding
     * every profile and hides the progress indicator shown by onCreate.
     */
    public void populateProfiles() {
        if (profileList != null) {
            FragmentActivity activity = getActivity();

            EmptyBindListener bindListener = new EmptyBindListener();

            ContentGridPresenter gridPresenter = new ContentGridPresenter(activity, bindListener);
            ArrayObjectAdapter gridAdapter = new ArrayObjectAdapter(gridPresenter);
            gridAdapter.addAll(0, profileList.profiles);

            MainActivity.setProgressVisible(false);
            profileAdapter = gridAdapter;
            setAdapter(gridAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileList = EitvApplication.application.profiles;

        VerticalGridItemPresenter gridPresenter = new VerticalGridItemPresenter(1, 2);
        gridPresenter.focusDimmer = false;
        gridPresenter.setNumColumns(6);
        setGridPresenter(gridPresenter);
        CustomTitleView.titleStylePending = true;

        setTitle(getString(R.string.who_is_watching));

        // Every selection makes the title visible again.
        gridPresenter.setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> showTitle(true));
        setOnItemViewClickedListener(this);
        // Shown on both paths. The cached path hides it again in populateProfiles; the request
        // path hides it in onResponse or onFailure.
        MainActivity.setProgressVisible(true);

        if (profileList != null) {
            populateProfiles();
        } else {
            HttpRequester.requestProfiles(this);
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof Profile) {
            selectedProfile = (Profile) item;

            Profile activeProfile = EitvApplication.application.profile;
            // Picking the profile that is already active changes nothing and only leaves the
            // screen.
            if (activeProfile != null && activeProfile.id.equals(selectedProfile.id)) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            } else if (selectedProfile.pin_active) {
                Context context = getContext();
                String profileId = selectedProfile.id;

                // The dialog is built with this fragment as listener and then given the profile
                // id. Construction errors are only printed, leaving the current profile unchanged.
                try {
                    ParentalControlDialog dialog = new ParentalControlDialog(context, this, true);
                    dialog.profileId = profileId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                EitvApplication.application.setProfile(selectedProfile);
                if (mainActivity != null)
                    mainActivity.resetFragments();
            }
        }
    }

    @Override
    public void onLock() {
        EitvApplication.application.setProfile(selectedProfile);
        if (mainActivity != null)
            mainActivity.resetFragments();
    }

    @Override
    public void onUnlock() {

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        MainActivity.setProgressVisible(false);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only a successful ProfileList reply replaces and caches the list; every reply hides
        // progress.
        if (response.raw().isSuccessful() && response.body() instanceof ProfileList) {
            profileList = (ProfileList) response.body();
            EitvApplication.application.profiles = profileList;
            populateProfiles();
        }

        MainActivity.setProgressVisible(false);
    }
}
