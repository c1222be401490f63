package app.media.adapters;

import androidx.leanback.widget.a_2;
import androidx.leanback.widget.m0_2;

import com.telraren.eitvcloudapi.model.ChannelInfo;

public final class ChannelRow extends a_2 {
    public ChannelInfo channel;

    /**
     * The channel is set after construction; only the header item goes to the superclass.
     */
    public ChannelRow(m0_2 headerItem) {
        super(headerItem);
    }
}
