/*
 * Builds an overlay with left and right arrow buttons and a menu button. Each button gets its own
 * EpgNavigationButtonListener, tagged 0, 1 or 2. setCurrentIndex shows or hides the arrows
 * according to the position within the guide list. All visibility changes are posted to the main
 * thread. When enabled, scheduleHide starts a fresh five-second Timer that runs an
 * ActivityTimerTask for this widget.
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvplay.activities.ActivityTimerTask;
import com.telraren.eitvplay.player.players.interfaces.EpgNavigationClickListener;
import com.telraren.vntplay.R;

import java.util.Timer;

import app.browse.EpgNavigationButtonListener;

public class EpgNavigationWidget extends RelativeLayout implements EitvWidget, EpgNavigationClickListener {
  public final ImageButton leftArrow;
  public final ImageButton rightArrow;
  public final int previousChannelButton = 1;
  public final int nextChannelButton = 2;
  public Guide epgGuide;
  public Timer hideTimer;
  public boolean hideTimerEnabled;
  public EpgNavigationClickListener clickListener;

  public EpgNavigationWidget(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.epg_navigation_layout, this);

    RelativeLayout epgNavigationLayout = findViewById(R.id.epg_navigation_layout);
    leftArrow = findViewById(R.id.epg_navigation_left_arrow);
    rightArrow = findViewById(R.id.epg_navigation_right_arrow);
    ImageButton menuButton = findViewById(R.id.epg_navigation_menu);

    // The second argument tells the shared listener class which button was pressed: 0 for left, 1
    // for right, 2 for menu.
    leftArrow.setOnClickListener(new EpgNavigationButtonListener(EpgNavigationWidget.this, 0));

    rightArrow.setOnClickListener(new EpgNavigationButtonListener(EpgNavigationWidget.this, 1));

    menuButton.setOnClickListener(new EpgNavigationButtonListener(EpgNavigationWidget.this, 2));
  }

  // Lets the posted runnable apply the visibility through the superclass
  public static void applyVisibility(EpgNavigationWidget widget, int visibility) {
    // Goes through the private helper to reach RelativeLayout.setVisibility, because calling the
    // override here would only post again.
    widget.superSetVisibility(visibility);
  }

  /**
   * Does nothing unless setEnableHideTimer(true) was called. Each call cancels the pending Timer,
   * so repeated calls push the hide back by another five seconds.
   */
  public final void scheduleHide() {
    if (hideTimerEnabled) {
      final int delayMillis = 5 * 1000;

      if (hideTimer != null) {
        hideTimer.cancel();
        hideTimer = null;
      }

      hideTimer = new Timer();
      // The task runs once, after delayMillis, on the Timer's own background thread.
      hideTimer.schedule(new ActivityTimerTask(this, 5), delayMillis);
    }
  }

  @Override public void setVisibility(int visibility) {
    // Posting to the main looper lets callers on background threads, such as the timer, change
    // visibility. The change is applied later, so getVisibility right after this call can still
    // return the old value.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(() -> applyVisibility(this, visibility));
  }

  private void superSetVisibility(int visibility) {
    super.setVisibility(visibility);
  }

  public void setCurrentIndex(int index) {
    // Index 0 or below hides the left arrow.
    if (index <= 0) {
      leftArrow.setVisibility(View.GONE);
    } else {
      leftArrow.setVisibility(View.VISIBLE);
    }

    // With a list of 4 entries, index 3 hides the right arrow. When no guide is set, the right
    // arrow is left as it is.
    if (epgGuide != null && index == epgGuide.list.size() - 1) {
      rightArrow.setVisibility(View.GONE);
    } else if (epgGuide != null) {
      rightArrow.setVisibility(View.VISIBLE);
    }
  }

  public void setEnableHideTimer(boolean enable) {
    this.hideTimerEnabled = enable;
  }

  @Override
  public final void onChannelNavigated(int button) {
  }

  public void setEpgNavigationClickListener(EpgNavigationClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * Setting the guide does not refresh the arrows, so call setCurrentIndex afterwards.
   */
  public void setEpgGuide(Guide epgGuide) {
    this.epgGuide = epgGuide;
  }
}
