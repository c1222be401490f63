package app.epg;

import android.view.KeyEvent;
import android.view.View;

import app.tv.list.EpgAdapter;

public final class KeyListener implements View.OnKeyListener {
    public final int kind;
    public final Object target;
//kind 0->ChannelEpgFragment 1->EpgAdapter

    public KeyListener(Object target, int mode) {
        this.kind = mode;
        this.target = target;
    }
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down left and right can be consumed. Everything else returns false, so default
        // handling continues.
        switch (this.kind){
            case 0:
                ChannelEpgFragment channelEpgFragmentKevent=(ChannelEpgFragment)this.target;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left is always consumed. It moves back only when the current program sits
                    // past the first entry; indexOf gives -1 when it is absent.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if(channelEpgFragmentKevent.currentProgram!=null){
                            int i = channelEpgFragmentKevent.channelGuide.programs.indexOf(channelEpgFragmentKevent.currentProgram);

                            if (i > 0) {
                                channelEpgFragmentKevent.showPrograms(channelEpgFragmentKevent.channelGuide.programs.get(i - 1), channelEpgFragmentKevent.currentProgram);
                            }
                        }

                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        channelEpgFragmentKevent.showNextPrograms();
                        return true;
                    }
                }
                break;
            // Any kind other than 0 is treated as an EpgAdapter target, and both left and right
            // toggle it.
            default:
                EpgAdapter epgAdapterKevent=(EpgAdapter)this.target;
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    epgAdapterKevent.toggleExpanded();
                    return true;
                }
                break;
        }

        return false;
    }
}
