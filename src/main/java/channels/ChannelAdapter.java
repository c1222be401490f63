/*
 * ArrayObjectAdapter whose items are shown through the given Presenter, with nothing added.
 */
package channels;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

public final class ChannelAdapter extends ArrayObjectAdapter {

    public ChannelAdapter(Presenter presenter) {
        super(presenter);
    }
}
