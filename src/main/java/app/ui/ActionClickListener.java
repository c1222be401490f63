/*
 * One click listener shared by several screens: action picks what a click does, and target is cast
 * to the type that action needs, so a mismatched pair throws ClassCastException on click. 0 stops
 * the activation timers and goes back; 1 hands the current channel to the main listener and stops
 * local playback; 2 asks for confirmation before going to live; 3 starts sign-in; 4 toggles a
 * banner's description; any other value submits a parental-control or profile PIN.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.tv.list.BannerViewHolder;
import app.ui2.MessageDialogFragment;
import app.ui2.ParentalControlDialog;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.vntplay.R;

public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ActivationFragment activationFragment = (ActivationFragment) this.target;
                // true makes stopTimers also call onBackPressed on the host activity.
                activationFragment.stopTimers(true);
                break;
            case 1:
                ChannelListFragment channelSelectionFragment = (ChannelListFragment) this.target;

                // Nothing happens unless both a current channel and a main listener are set; the
                // listener is told before the players are released and the controller reset.
                if (channelSelectionFragment.currentChannel != null) {
                    if (channelSelectionFragment.mainListener != null) {
                        channelSelectionFragment.mainListener.onItemSelected(channelSelectionFragment.currentChannel);
                        channelSelectionFragment.releasePlayers();
                        if (channelSelectionFragment.playbackController != null) {
                            channelSelectionFragment.playbackController.reset();
                        }
                        channelSelectionFragment.stopped = true;
                    }
                }
                break;
            case 2:
                EitvMediaPlayerFragment playerFragment = (EitvMediaPlayerFragment) this.target;
                // getActivity() is null once the fragment is detached, and the dialog is shown
                // through the activity's support fragment manager, so no dialog is shown then.
                if (playerFragment.getActivity() != null) {
                    // The player fragment is wrapped in a SubtitleListener and passed to the
                    // dialog along with its title, message and button texts.
                    MessageDialogFragment
                            .newInstance(
                                    playerFragment.getResources().getString(R.string.live),
                                    playerFragment.getString(R.string.go_to_live_confirmation),
                                    playerFragment.getString(R.string.yes),
                                    playerFragment.getString(R.string.cancel),
                                    new SubtitleListener(playerFragment), false, 0, true)
                            .show(playerFragment.getActivity().getSupportFragmentManager());
                }
                break;
            case 3:
                final MainActivity activity = ((EmptyHomeFragment) this.target).activity;
                if (activity != null) {
                    activity.onSignIn();
                }
                break;
            case 4:
                final BannerViewHolder banner = (BannerViewHolder) this.target;
                // Anything other than GONE becomes GONE, so an INVISIBLE description is hidden
                // fully rather than shown; GONE becomes VISIBLE.
                banner.description.setVisibility((banner.description.getVisibility() == View.GONE ? View.VISIBLE : View.GONE));
                break;
            default:
                // Every action above 4, and any negative one, ends up here.
                final ParentalControlDialog dialog = (ParentalControlDialog) this.target;
                final TextView error = dialog.errorView;
                final String inputText = dialog.pinInput.getText().toString();
                // An empty PIN shows the error and sends nothing. Otherwise the error is hidden
                // and loading starts, and forProfile picks profile switching over parental
                // unlock.
                if (!inputText.isEmpty()) {
                    if (dialog.forProfile) {
                        HttpRequester.switchProfiles(dialog, dialog.profileId, inputText);
                    } else {
                        HttpRequester.requestUnblockParentalControl(dialog, inputText);
                    }
                    error.setVisibility(View.INVISIBLE);
                    dialog.setLoading(true);
                } else {
                    error.setVisibility(View.VISIBLE);
                    error.setText(R.string.invalid_pin);
                }
        }
    }
}
