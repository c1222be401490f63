/*
 * Handles clicks in the channel guide, with kind choosing the action: kind 0 offers to play the
 * clicked program, kind 1 moves the guide forward one day and any other kind moves it back one
 * day. Each day step rebuilds a date from the fragment's year, month and day, and calls
 * loadGuideForDate only while that date stays within a window measured from the fragment's date.
 */
package app.epg;

import android.text.format.DateUtils;
import android.view.View;

import app.ui2.MessageDialogFragment;

import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.vntplay.R;
import com.telraren.eitvplay.util.DefaultDialogListener;

import java.util.Calendar;

public final class ClickListener implements View.OnClickListener {
    public final ChannelEpgFragment owningFragment;
    public final int kind;
    public ClickListener(ChannelEpgFragment owningFragment, int kind) {
        this.owningFragment = owningFragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch(kind){
            case 0:
                // The clicked view must carry its ProgramInfo as its tag; with no tag, or with
                // has_dvr false, the click does nothing.
                ProgramInfo program = (ProgramInfo) view.getTag();
                if (program != null && program.has_dvr) {
                    // No dialog is shown while getActivity() returns null.
                    if (owningFragment.getActivity()== null) return;
                    MessageDialogFragment.newInstance(owningFragment.getResources().getString(R.string.watch_program), owningFragment.getString(R.string.watch_program_confirmation), owningFragment.getString(R.string.yes), owningFragment.getString(R.string.cancel), new DefaultDialogListener() {
                        // Yes plays the recorded program as PlayerActivity.loadContent does; the other
                        // answers only close the dialog.
                        @Override
                        public void onAccept() {
                            owningFragment.playerActivity.programInfo = program;
                            owningFragment.playerActivity.programPlayback = true;
                            owningFragment.playerActivity.playProgram();
                        }

                        @Override
                        public void onDecline() {
                        }

                        @Override
                        public void onExitConfirmed() {
                        }
                    }, false, 0, true).show(owningFragment.getActivity().getSupportFragmentManager());
                }
                break;
            case 1:
                Calendar nextDate = Calendar.getInstance();
                // Hour and minute are set to zero, but seconds and milliseconds keep the current
                // time's values from getInstance; month is read as Calendar's zero-based month.
                nextDate.set(owningFragment.year, owningFragment.month, owningFragment.day, 0, 0);
                nextDate.add(Calendar.DAY_OF_MONTH, 1);
                // Whole days are truncated: with date at 10:00 on day D, showing D+2 gives D+3
                // 00:00, which is 2 days 14 hours, so 2 and it loads; showing D+3 gives 3 and
                // nothing happens, so D+3 is the last day reached.
                if ((int)((nextDate.getTime().getTime() - owningFragment.date.getTime()) / DateUtils.DAY_IN_MILLIS) < 3) this.owningFragment.loadGuideForDate(nextDate.get(Calendar.YEAR), nextDate.get(Calendar.MONTH), nextDate.get(Calendar.DATE));
                break;
            default:
                Calendar previousDate = Calendar.getInstance();
                previousDate.set(this.owningFragment.year, this.owningFragment.month, this.owningFragment.day, 0, 0);
                previousDate.add(Calendar.DAY_OF_MONTH, -1);

                // Truncation works the same going back: with date at 10:00 on D, showing D-5 gives
                // D-6 00:00, which is 6 days 10 hours, so 6 and it loads; showing D-6 gives 7 and
                // stops, so D-6 is the earliest day.
                final long diff = (this.owningFragment.date.getTime() - previousDate.getTime().getTime()) / DateUtils.DAY_IN_MILLIS;
                if ((int)diff < 7) owningFragment.loadGuideForDate(previousDate.get(Calendar.YEAR), previousDate.get(Calendar.MONTH), previousDate.get(Calendar.DATE));
                break;
        }
    }
}
