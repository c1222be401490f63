package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.l0_2;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.listeners.MainListener;

import app.browse.VerticalGridItemPresenter;
import app.callbacks.ItemSelectedListener;
import app.tv.list.ChannelAdapter;
import app.tv.list.ChannelViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Grid of channel cards. guide and columnCount must be set before W0 runs, because W0 reads both.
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
	 * rowsAdapter, which W0 sets only when a guide exists.
	 */
	public final void highlightChannel(l0_2 itemViewHolder, Object item) {
		PresenterSelector presenterSelector = rowsAdapter.b;
		if(presenterSelector == null) {
			throw new IllegalStateException("Presenter selector must not be null");
		}
		ChannelAdapter adapter = (ChannelAdapter) presenterSelector.a(itemViewHolder);
		if (adapter.selectedChannel != null && adapter.selectedChannel != item) {
			((ChannelViewHolder) adapter.selectedHolder).card.setAlpha(0.4F);
		}
		ChannelViewHolder holder = (ChannelViewHolder) itemViewHolder;
		holder.card.setAlpha(1.0F);
		adapter.selectedHolder = holder;
		adapter.selectedChannel = (ChannelInfo) item;

	}

	@Override
	public final void W0(final Bundle savedInstanceState) {
		super.W0(savedInstanceState);

		VerticalGridItemPresenter gridPresenter = new VerticalGridItemPresenter(1, 3);
		gridPresenter.focusDimmer = false;
		gridPresenter.setNumColumns(columnCount);
		setGridPresenter(gridPresenter);

		gridPresenter.itemSelectedListener = new ItemSelectedListener(this, 16);



		// The guide field only gates this block. The cards come from the application's guide. The
		// adapter's columnCount matches the presenter's.
		if(guide != null) {
			FragmentActivity activity = L0();
			EitvApplication app = EitvApplication.instance2;
			ChannelInfoList channels = app.guide;
			ChannelAdapter adapter = new ChannelAdapter();
			adapter.cardWidth = 248;
			adapter.cardHeight = 248;
			adapter.isChannelList = true;
			adapter.activity = activity;
			adapter.columnCount = columnCount;
			adapter.instance = app.instance;
			adapter.inflater = LayoutInflater.from(app);
			ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(adapter);
			rowsAdapter.h(0, channels.list);

			MainActivity.setProgressVisible(false);

			this.rowsAdapter = rowsAdapter;
			gridAdapter = this.rowsAdapter;
			// If the grid view already exists, binds the adapter now and restores the selection. A
			// position of -1 means nothing is selected.
			if(gridViewHolder != null) {
				this.gridPresenter.bindAdapter(gridViewHolder, gridAdapter);
				if (selectedPosition != -1) {
					gridViewHolder.c.setSelectedPosition(selectedPosition);
				}
			}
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
	public final void e1() {
		super.e1();
		if(this.mainListener != null) {
			this.mainListener.setMenuFocusable(true);
		}
	}
}
