/*
 * Handles left and right keys, with kind choosing the target: kind 0 moves between a
 * ChannelEpgFragment's programs, and any other kind toggles an EpgAdapter's expanded state. Only
 * key-down events act on these keys; key-up events and all other keys return false, so the view
 * handles them as usual.
 */
package app.epg;

import android.view.KeyEvent;
import android.view.View;

import app.tv.list.EpgAdapter;

public final class KeyListener implements View.OnKeyListener {
    public final int kind;
    public final Object target;
//kind 0->ChannelEpgFragment 1->EpgAdapter

    public KeyListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (this.kind){
            case 0:
                ChannelEpgFragment fragment=(ChannelEpgFragment)this.target;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if(fragment.currentProgram!=null){
                            // indexOf gives -1 when currentProgram is not in the list and 0 for
                            // the first program; in both cases the move is skipped, but the key is
                            // still consumed.
                            int index = fragment.channelGuide.programs.indexOf(fragment.currentProgram);

                            if (index > 0) {
                                fragment.showPrograms(fragment.channelGuide.programs.get(index - 1), fragment.currentProgram);
                            }
                        }

                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        fragment.showNextPrograms();
                        return true;
                    }
                }
                break;
            default:
                EpgAdapter adapter=(EpgAdapter)this.target;
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    adapter.toggleExpanded();
                    return true;
                }
                break;
        }

        return false;
    }
}
