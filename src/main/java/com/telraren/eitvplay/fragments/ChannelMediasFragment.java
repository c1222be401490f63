/*
 * Shows a grid of channel cards, in numItems columns, from a Guide handed in before onCreate. It
 * tracks the selected card so the back key can move focus to the row start, then to the first
 * item. setChannelList and setNumItems must run before onCreate, which reads both; with no Guide
 * the grid gets no adapter. A selection listener on the grid presenter keeps selectedPosition,
 * which isFirstRow and handleOnBackPressed read. The retrofit callbacks only hide the progress
 * indicator.
 */
package com.telraren.eitvplay.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.Presenter;

import com.telraren.eitvcloudapi.model.ChannelInfo;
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

public class ChannelMediasFragment extends EitvVerticalBrowseFragment implements Callback {

    /**
     * Read once in onCreate by both presenters, so a later setNumItems changes only the row math
     * in isFirstRow and handleOnBackPressed.
     */
    private int numItems = 4;
    private MainListener listener;
    private ArrayObjectAdapter gridAdapter;
    /**
     * Index in gridAdapter of the last selected item: 0 until a selection arrives, and -1 if
     * indexOf finds no match.
     */
    private int selectedPosition;

    private Guide channelList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialSetup();

        if (channelList != null) {
            // Square channel logos sized for numItems columns, from the guide's channel list.
            ChannelAdapter presenter = new ChannelAdapter();
            presenter.activity = getActivity();
            presenter.columns = numItems;
            presenter.instance = EitvApplication.application.instance;
            presenter.inflater = LayoutInflater.from(getActivity());
            gridAdapter = new ArrayObjectAdapter(presenter);
            gridAdapter.addAll(0, channelList.list);
            setAdapter(gridAdapter);
        }
    }

    public void setMainListener(MainListener listener) {
        this.listener = listener;
    }

    public void setChannelList(Guide channelList) {
        this.channelList = channelList;
    }

    public void setNumItems(int numItems) {
        this.numItems = numItems;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (listener != null)
            listener.setMenuFocusable(true);
    }

    private void initialSetup() {
        VerticalGridItemPresenter gridPresenter = new VerticalGridItemPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, 3);
        gridPresenter.setShadowEnabled(false);
        gridPresenter.setNumberOfColumns(numItems);
        setGridPresenter(gridPresenter);

        gridPresenter.setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (gridAdapter != null)
                selectedPosition = gridAdapter.indexOf(item);
        });
    }

    //GRIDCALLBACK
    @Override
    public void onResponse(Call call, Response response) {
        MainActivity.setProgressVisible(false);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        MainActivity.setProgressVisible(false);
    }

    public boolean isFirstRow(){
        // With numItems 4, positions 0 to 3 are the first row and -1 is not.
        return (selectedPosition >= 0 && selectedPosition < numItems);
    }

    /**
     * Selection state lives on the ChannelAdapter, which getPresenter returns for any item, so it
     * persists between calls. Reselecting the same channel skips the dimming step. Needs the
     * adapter built in onCreate.
     */
    public void setSelectedChannelViewHolder(Object info, Presenter.ViewHolder itemViewHolder) {
        // The previously selected card dims back to 0.4 and the new one shows at full opacity.
        ChannelAdapter presenter = (ChannelAdapter) gridAdapter.getPresenter(info);
        if (presenter.selectedChannel != null && presenter.selectedChannel != info) {
            ((ChannelViewHolder) presenter.selectedHolder).card.setAlpha(0.4F);
        }
        ((ChannelViewHolder) itemViewHolder).card.setAlpha(1.0F);
        presenter.selectedHolder = itemViewHolder;
        presenter.selectedChannel = (ChannelInfo) info;
    }

    public boolean handleOnBackPressed() {

        // The menu becomes non-focusable on every back press, whatever this method returns.
        if (listener != null)
            listener.setMenuFocusable(false);

        // Example with numItems 4 and selectedPosition 6: row 1, col 2, so the press moves to 4.
        // At 4, col is 0 and row is 1, so the next press moves to 0. At 0 it returns false and the
        // caller handles back.
        int row = selectedPosition / numItems;
        int col = selectedPosition % numItems;

        if (col > 0) {
            setSelectedPosition(selectedPosition - col);
            return true;
        } else if (row > 0) {
            setSelectedPosition(0);
            return true;
        }

        return false;
    }
}
