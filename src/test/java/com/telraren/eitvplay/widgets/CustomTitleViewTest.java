/*
 * Inflates the browse title layout the app theme names, the same way leanback looks it up, and
 * checks the CustomTitleView inside it. One test drives it through leanback's TitleViewAdapter: a
 * title shows, and a badge hides the title. The other sets the static titleStylePending flag and
 * checks that one setTitle centres the text and clears the flag.
 */
package com.telraren.eitvplay.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.TitleViewAdapter;

import com.telraren.eitvplay.EitvApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The browse screens' title: the app theme puts CustomTitleView in leanback's title place; it
 * shows the screen's title, gives way to a badge, and the profile screen's centred style applies
 * once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomTitleViewTest {
  private Context context;

  @Before
  public void setUp() {
    // A fresh application object is put in the static before any view is inflated.
    EitvApplication.application = new EitvApplication();
    context = RuntimeEnvironment.getApplication();
    // Without the app theme, browseTitleViewLayout would not resolve to the app's layout.
    context.setTheme(com.telraren.vntplay.R.style.AppTheme);
  }

  private CustomTitleView inflateAsLeanbackDoes() {
    TypedValue value = new TypedValue();
    // Fails the test if the theme does not set the attribute at all.
    assertTrue(context.getTheme().resolveAttribute(androidx.leanback.R.attr.browseTitleViewLayout, value, true));
    // The parent is given only for layout params, and the view is not attached to it.
    View root = LayoutInflater.from(context).inflate(value.resourceId, new FrameLayout(context), false);
    // The custom view takes the id leanback looks up for its title group.
    return (CustomTitleView) root.findViewById(androidx.leanback.R.id.browse_title_group);
  }

  @Test
  public void titleShowsAndABadgeHidesIt() {
    CustomTitleView title = inflateAsLeanbackDoes();
    TitleViewAdapter adapter = title.getTitleViewAdapter();
    adapter.setTitle("Profiles");
    assertEquals("Profiles", title.titleText.getText().toString());
    assertEquals(View.VISIBLE, title.titleText.getVisibility());
    // Any badge drawable, even an empty colour, hides the title text.
    adapter.setBadgeDrawable(new ColorDrawable());
    assertEquals(View.GONE, title.titleText.getVisibility());
  }

  @Test
  public void profileStyleAppliesOnce() {
    CustomTitleView title = inflateAsLeanbackDoes();
    // The static flag marks that the next title gets the profile screen's style.
    CustomTitleView.titleStylePending = true;
    title.setTitle("Who is watching?");
    assertEquals(Gravity.CENTER, title.titleText.getGravity());
    // The flag is cleared by that first title, so later titles keep the normal style.
    assertFalse(CustomTitleView.titleStylePending);
  }
}
