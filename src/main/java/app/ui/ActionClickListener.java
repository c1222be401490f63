package app.ui;

import android.view.View;
import android.widget.TextView;

import app.tv.list.BannerViewHolder;
import app.ui2.MessageDialogFragment;
import app.ui2.ParentalControlDialog;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.vntplay.R;

/**
 * One listener serves several screens. The action value picks the branch, and target must be the
 * matching type, or the cast throws ClassCastException.
 */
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
                ActivationFragment that = (ActivationFragment) this.target;
                that.stopTimers(true);
                break;
            case 1:
                // Nothing happens unless both a current channel and a listener exist. The listener
                // receives the channel before the players are released.
                ChannelListFragment channelSelectionFragment = (ChannelListFragment) this.target;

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
                EitvMediaPlayerFragment discover = (EitvMediaPlayerFragment) this.target;
                // Skipped while the fragment is detached, because the dialog needs the activity's
                // fragment manager.
                if (discover.getActivity() != null) {
                    MessageDialogFragment
                            .newInstance(
                                    discover.getResources().getString(R.string.live),
                                    discover.getString(R.string.go_to_live_confirmation),
                                    discover.getString(R.string.yes),
                                    discover.getString(R.string.cancel),
                                    new SubtitleListener(discover), false, 0, true)
                            .show(discover.getActivity().getSupportFragmentManager());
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
                // Toggles between GONE and VISIBLE; an INVISIBLE description becomes GONE.
                banner.description.setVisibility((banner.description.getVisibility() == View.GONE ? View.VISIBLE : View.GONE));
                break;
            // Every action outside 0 to 4 treats target as a ParentalControlDialog.
            default:
                final ParentalControlDialog holder = (ParentalControlDialog) this.target;
                final TextView error = holder.errorView;
                final String inputText = holder.pinInput.getText().toString();
                // An empty PIN shows the error and sends nothing. Otherwise the error is hidden
                // and loading starts, and titleEnabled picks profile switching over parental
                // unlock.
                if (!inputText.isEmpty()) {
                    if (holder.titleEnabled) {
                        HttpRequester.switchProfiles(holder, holder.pin, inputText);
                    } else {
                        HttpRequester.requestUnblockParentalControl(holder, inputText);
                    }
                    error.setVisibility(View.INVISIBLE);
                    holder.setLoading(true);
                } else {
                    error.setVisibility(View.VISIBLE);
                    error.setText(R.string.invalid_pin);
                }
        }
    }
}
