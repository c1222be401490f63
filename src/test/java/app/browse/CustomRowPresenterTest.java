package app.browse;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Browse rows: a row shows its header's name above the cards; a row without a name shows no header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomRowPresenterTest {

  static final class TextPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
      return new ViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
      ((TextView) viewHolder.view).setText(String.valueOf(item));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
  }

  @Test
  public void headerShowsTheRowNameAndHidesWhenThereIsNone() {
    Context context = RuntimeEnvironment.getApplication();
    context.setTheme(com.telraren.vntplay.R.style.AppTheme);
    CustomRowPresenter presenter = new CustomRowPresenter();
    presenter.useFocusDimmer = false;
    ArrayObjectAdapter cards = new ArrayObjectAdapter(new TextPresenter());
    cards.add("first");
    cards.add("second");

    Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(context));
    presenter.onBindViewHolder(holder, new ListRow(new HeaderItem(0, "Channels"), cards));
    TextView header = presenter.getRowViewHolder(holder).getHeaderViewHolder().view
        .findViewById(com.telraren.vntplay.R.id.custom_row_header_text);
    assertEquals("Channels", header.getText().toString());
    assertEquals(View.VISIBLE, header.getVisibility());
    HorizontalGridView grid = presenter.getRowViewHolder(holder).view.findViewById(androidx.leanback.R.id.row_content);
    assertEquals(2, grid.getAdapter().getItemCount());

    presenter.onUnbindViewHolder(holder);
    presenter.onBindViewHolder(holder, new ListRow(new HeaderItem(0, ""), cards));
    assertEquals(View.GONE, header.getVisibility());
  }
}
