/*
 * Supplies a custom Leanback title bar that inflates a layout holding one styled TextView. Its
 * TitleViewAdapter forwards setTitle and setBadgeDrawable to this view. A non-null title shows the
 * text, and the first such title after the static flag is set also gets a one-time restyle. A
 * non-null badge hides the text.
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.TitleViewAdapter;

import com.telraren.vntplay.R;

import ui.ViewUtils;

public class CustomTitleView extends RelativeLayout implements TitleViewAdapter.Provider {

  public final TextView titleText;
  public final TitleViewAdapter titleViewAdapter = new TitleViewAdapter() {
    @Override public View getSearchAffordanceView() {
      // No search affordance view is supplied.
      return null;
    }

    @Override public void setTitle(CharSequence titleText) {
      CustomTitleView.this.setTitle(titleText);
    }

    @Override public void setBadgeDrawable(Drawable drawable) {
      CustomTitleView.this.setBadgeDrawable(drawable);
    }
  };
  /**
   * The flag is static, so it is shared by every instance, and whichever instance next receives a
   * non-null title consumes it.
   */
  public static boolean titleStylePending;

  public CustomTitleView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);

    LayoutInflater inflater = LayoutInflater.from(context);
    View root = inflater.inflate(R.layout.custom_titleview, this);

    titleText = root.findViewById(R.id.title_tv);
    ViewUtils.applyStyle(titleText);
  }

  @Override public TitleViewAdapter getTitleViewAdapter() {
    return titleViewAdapter;
  }

  public void setTitle(CharSequence title) {
    // A null title leaves the current text and visibility unchanged.
    if (title != null) {
      titleText.setText(title);
      titleText.setVisibility(View.VISIBLE);
      if(titleStylePending) {
        titleText.setGravity(Gravity.CENTER);
        // The size is in scaled pixels, while the 45 of top padding is in raw pixels.
        titleText.setTextSize(27);
        titleText.setPadding(0,45,0,0);
        titleStylePending = false;
      }
    }
  }

  public void setBadgeDrawable(Drawable drawable) {
    // A null badge does not restore the text. Only a later non-null title makes it visible again.
    if (drawable != null) {
      titleText.setVisibility(View.GONE);
    }
  }
}
