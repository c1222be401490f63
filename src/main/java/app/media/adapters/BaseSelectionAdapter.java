/*
 * Base for this package's RecyclerView adapters: it keeps the listener that row clicks report to
 * and an optional listener that is told when the last row is bound.
 */
package app.media.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvplay.activities.PlaylistDetailsActivity;
import com.telraren.eitvplay.adapters.EitvBaseAdapter;

public abstract class BaseSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Object selectionListener;
    public final EitvBaseAdapter.OnListReachBottomListener reachBottomListener;

    public BaseSelectionAdapter(EitvBaseAdapter.OnItemSelectedListener listener, PlaylistDetailsActivity activity) {
        this.selectionListener = listener;
        // activity may be null, as in LanguageAdapter's audio constructor, so any reader must
        // null-check reachBottomListener, as RelatedContentAdapter does.
        this.reachBottomListener = activity;
    }
}
