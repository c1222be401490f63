package app.media.adapters;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.telraren.eitvcloudapi.model.ChannelInfo;

public final class ChannelRow extends ArrayObjectAdapter {
    public ChannelInfo channel;

    /**
     * The channel is set after construction; only the presenter goes to the superclass.
     */
    public ChannelRow(Presenter presenter) {
        super(presenter);
    }
}
