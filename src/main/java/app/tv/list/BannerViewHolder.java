package app.tv.list;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.leanback.widget.Presenter;

/**
 * Holds the views of a simple banner. BannerPresenter.onCreateViewHolder assigns every field; each
 * stays null until then.
 */
public final class BannerViewHolder extends Presenter.ViewHolder {
    public TextView title;
    public TextView description;
    public ImageView image;
    public Button epgButton;
    public CardView cardView;

    /**
     * Constructor for all ViewHolder instances.
     *
     * @param view The View that the ViewHolder will hold.
     */
    public BannerViewHolder(View view) {
        super(view);
    }
}
