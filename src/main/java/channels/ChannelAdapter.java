package channels;

import androidx.leanback.widget.a_2;
import androidx.leanback.widget.m0_2;

/**
 * Adds nothing of its own; items are drawn by the presenter passed in.
 */
public final class ChannelAdapter extends a_2 {

    public ChannelAdapter(m0_2 presenter) {
        super(presenter);
    }
}
