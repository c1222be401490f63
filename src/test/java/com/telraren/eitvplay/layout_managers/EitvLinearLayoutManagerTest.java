/*
 * Lays out a real RecyclerView of three focusable rows under EitvLinearLayoutManager. It then asks
 * the manager's focus interception about D-pad moves at each row. Returning the same view keeps
 * focus where it is at the list's ends, and null lets the normal focus search run inside the list.
 */
package com.telraren.eitvplay.layout_managers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The EPG channel list keeps D-pad focus inside: up at the first row and down at the last stay put. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EitvLinearLayoutManagerTest {

  @Test
  public void focusStaysAtBothEndsOfTheList() {
    Context context = RuntimeEnvironment.getApplication();
    RecyclerView list = new RecyclerView(context);
    // The list is vertical, so up and down are the moves that can leave it.
    EitvLinearLayoutManager manager = new EitvLinearLayoutManager(context, RecyclerView.VERTICAL);
    list.setLayoutManager(manager);
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setFocusable(true);
        // Rows of 40 px mean all three, 120 px in total, fit in the 400 px list, so each one gets
        // laid out and can be found by position.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        return new RecyclerView.ViewHolder(row) { };
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText("channel " + position);
      }

      @Override
      public int getItemCount() {
        // Three rows give a first, a middle and a last row to test.
        return 3;
      }
    });
    // The list is not attached to a window, so measure and layout are called by hand to create the
    // child views.
    list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 400, 400);

    View first = manager.findViewByPosition(0);
    View middle = manager.findViewByPosition(1);
    View last = manager.findViewByPosition(2);
    // Up on the first row and down on the last come back as the same view, which keeps focus in
    // place.
    assertSame(first, manager.onInterceptFocusSearch(first, View.FOCUS_UP));
    assertSame(last, manager.onInterceptFocusSearch(last, View.FOCUS_DOWN));
    // Moves with a row to go to return null, so focus moves the usual way.
    assertNull(manager.onInterceptFocusSearch(first, View.FOCUS_DOWN));
    assertNull(manager.onInterceptFocusSearch(middle, View.FOCUS_UP));
    assertNull(manager.onInterceptFocusSearch(last, View.FOCUS_UP));
  }
}
