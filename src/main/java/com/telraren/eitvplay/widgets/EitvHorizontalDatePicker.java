/*
 * Implements a one-day-step date picker driven by the D-pad. A Calendar starts at the current
 * date, and each left or right key moves it back or forward one day. The key handler then
 * refreshes the year, month and day fields and the label, and passes the new date to the listener.
 * English locales show month first, and all others show day first.
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telraren.vntplay.R;

import java.util.Calendar;
import java.util.Locale;

public class EitvHorizontalDatePicker extends LinearLayout {
  public final TextView dateText;
  /**
   * Holds the selected date. setCurrentDate adds to it, so successive offsets accumulate.
   */
  public final Calendar calendar;
  public int day;
  public int month;
  public int year;
  public DateSelectedListener dateListener;

  public EitvHorizontalDatePicker(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.epg_date_picker_layout, this, true);

    dateText = findViewById(R.id.epg_date_picker_text);

    //anima fade in - out selezione
    Animation fadeOut = new AlphaAnimation(1.00f, 0.00f); // Fade out

    fadeOut.setDuration(200);
    fadeOut.setRepeatCount(1);
    fadeOut.setRepeatMode(Animation.REVERSE);

    // Starts at the current time in the default time zone.
    calendar = Calendar.getInstance();

    // Set default current date
    setCurrentDate(0);
  }

  /**
   * Rebuilds the text from the fields with the present locale, so it matches the label unless the
   * locale changed after the last setCurrentDate.
   */
  public String getCurrentStringDate() {

    Locale locale = getResources().getConfiguration().locale;

    if(locale.getLanguage().equals("en")) {
      // Day 5 of month 3 gives "03/05/yyyy" here and "05/03/yyyy" in the other branch. The %4d
      // pads a year shorter than four digits with spaces.
      return String.format(locale, "%02d/%02d/%4d", month, day, year);
    } else {
      return String.format(locale, "%02d/%02d/%4d", day, month, year);
    }
  }

  //LISTENER LOGICA
  /**
   * Interface definition for a callback to be invoked when a date has been selected.
   */
  public interface DateSelectedListener {
    /**
     * month is 1-based, and day is the day of the month.
     */
    void onDateSelected(int year, int month, int day);
  }

  public DateSelectedListener getListener() {
    return dateListener;
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only left and right are consumed, returning true. Every other key goes to the superclass.
    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

      // decrementa la data
      setCurrentDate(-1);

      if (getListener() != null) {
        // The listener receives the values already updated by setCurrentDate.
        getListener().onDateSelected(year, month, day);
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

      // incrementa la data
      setCurrentDate(1);

      if (getListener() != null) {
        getListener().onDateSelected(year, month, day);
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * An offset of 0 just refreshes the fields and label. Calendar.add rolls over months and years,
   * so adding 1 on the last day of a month gives day 1 of the next month.
   */
  public void setCurrentDate(int daysOffset) {

    // Decrementa o incrementa la data
    calendar.add(Calendar.DATE, daysOffset);

    year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, hence the +1.
    month = calendar.get(Calendar.MONTH) + 1; // 1-based month
    day = calendar.get(Calendar.DAY_OF_MONTH);

    Locale locale = getResources().getConfiguration().locale;
    String date;
    if(locale.getLanguage().equals("en")) {
      date = String.format(locale, "%02d/%02d/%4d", month, day, year);
    } else {
      date = String.format(locale, "%02d/%02d/%4d", day, month, year);
    }

    dateText.setText(date);
  }

  public void setDateSelectedListener(DateSelectedListener listener) {
    // Passing null removes the listener, and the keys then move the date without notifying anyone.
    this.dateListener = listener;
  }
}
