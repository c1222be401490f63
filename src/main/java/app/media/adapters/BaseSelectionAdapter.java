package app.media.adapters;

import androidx.recyclerview.widget.e0_2;

import com.telraren.eitvplay.activities.PlaylistDetailsActivity;
import com.telraren.eitvplay.adapters.EitvBaseAdapter$OnItemSelectedListener;
import com.telraren.eitvplay.adapters.EitvBaseAdapter$OnListReachBottomListener;

public abstract class BaseSelectionAdapter extends e0_2 {
    /**
     * Typed as Object, so holders cast it to the listener type they need.
     */
    public final Object selectionListener;
    public final EitvBaseAdapter$OnListReachBottomListener reachBottomListener;

    public BaseSelectionAdapter(EitvBaseAdapter$OnItemSelectedListener listener, PlaylistDetailsActivity activity) {
        this.selectionListener = listener;
        // May be null: the player constructor of LanguageAdapter passes no activity.
        this.reachBottomListener = activity;
    }
}
