package app.browse;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The grids of the category, channel, profile and EPG screens: padding by mode, columns as set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalGridItemPresenterTest {

  private static VerticalGridView grid(int paddingMode, int columns) {
    Context context = RuntimeEnvironment.getApplication();
    context.setTheme(com.telraren.vntplay.R.style.AppTheme);
    VerticalGridItemPresenter presenter = new VerticalGridItemPresenter(1, paddingMode);
    presenter.setNumColumns(columns);
    VerticalGridPresenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(context));
    assertEquals(columns, presenter.getNumberOfColumns());
    return holder.getGridView();
  }

  @Test
  public void channelGridHasNoPaddingNorSpacing() {
    VerticalGridView grid = grid(1, 4);
    assertEquals(0, grid.getPaddingTop());
    assertEquals(0, grid.getPaddingLeft());
    assertEquals(0, grid.getVerticalSpacing());
  }

  @Test
  public void categoryGridStartsBelowTheTitleAtFullWidth() {
    VerticalGridView grid = grid(0, 4);
    assertEquals(85, grid.getPaddingTop());
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, grid.getLayoutParams().width);
  }

  @Test
  public void profileAndPlayerGridsPadAsTheirModesSay() {
    assertEquals(160, grid(2, 6).getPaddingTop());
    VerticalGridView full = grid(3, 1);
    assertEquals(12, full.getPaddingTop());
    assertEquals(12, full.getPaddingLeft());
    assertEquals(12, full.getPaddingRight());
    assertEquals(12, full.getPaddingBottom());
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.getLayoutParams().width);
  }
}
