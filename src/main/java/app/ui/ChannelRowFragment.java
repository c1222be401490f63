package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Presenter;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.listeners.MainListener;

import app.browse.VerticalGridItemPresenter;
import app.tv.list.ChannelAdapter;
import app.tv.list.ChannelViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Grid of channel cards. guide and columnCount must be set before onCreate runs, because it reads
 * both.
 */
public class ChannelRowFragment extends ThemedBrowseFragment implements Callback {
	public ArrayObjectAdapter rowsAdapter;
	public int selectedIndex;
	public MainListener mainListener;
	public Guide guide;
	public int columnCount = 4;

	/**
	 * Dims the previously selected card to 0.4 alpha and shows the clicked card at full alpha. The
	 * adapter remembers the holder and channel so the next call can dim them. Requires
	 * rowsAdapter, which onCreate sets only when a guide exists.
	 */
	public final void highlightChannel(Presenter.ViewHolder itemViewHolder, Object item) {
		PresenterSelector presenterSelector = rowsAdapter.getPresenterSelector();
		if(presenterSelector == null) {
			throw new IllegalStateException("Presenter selector must not be null");
		}
		ChannelAdapter adapter = (ChannelAdapter) presenterSelector.getPresenter(itemViewHolder);
		if (adapter.selectedChannel != null && adapter.selectedChannel != item) {
			((ChannelViewHolder) adapter.selectedHolder).card.setAlpha(0.4F);
		}
		ChannelViewHolder holder = (ChannelViewHolder) itemViewHolder;
		holder.card.setAlpha(1.0F);
		adapter.selectedHolder = holder;
		adapter.selectedChannel = (ChannelInfo) item;

	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VerticalGridItemPresenter gridPresenter = new VerticalGridItemPresenter(1, 3);
		gridPresenter.focusDimmer = false;
		gridPresenter.setNumColumns(columnCount);
		setGridPresenter(gridPresenter);

		// Remembers the position of the selected card.
		setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> selectedIndex = rowsAdapter.indexOf(item));



		// The guide field only gates this block. The cards come from the application's guide. The
		// adapter's columnCount matches the presenter's.
		if(guide != null) {
			FragmentActivity activity = getActivity();
			EitvApplication app = EitvApplication.application;
			ChannelInfoList channels = app.guide;
			ChannelAdapter adapter = new ChannelAdapter();
			adapter.itemWidth = 248;
			adapter.itemHeight = 248;
			adapter.awaitingSelection = true;
			adapter.activity = activity;
			adapter.columns = columnCount;
			adapter.instance = app.instance;
			adapter.inflater = LayoutInflater.from(app);
			ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(adapter);
			rowsAdapter.addAll(0, channels.list);

			MainActivity.setProgressVisible(false);

			this.rowsAdapter = rowsAdapter;
			// If the grid view already exists, binds the adapter now and restores the selection.
			setAdapter(this.rowsAdapter);
		}
	}

	@Override
	public final void onFailure(final Call call, final Throwable e) {
		e.printStackTrace();
		MainActivity.setProgressVisible(false);
	}

	@Override
	public final void onResponse(final Call call, final Response response) {
		MainActivity.setProgressVisible(false);
	}

	@Override
	public final void onResume() {
		super.onResume();
		if(this.mainListener != null) {
			this.mainListener.setMenuFocusable(true);
		}
	}
}
