/*
 * Builds EitvHorizontalDatePicker and sends it key events directly. Its shown text and the
 * listener calls are compared with a Calendar stepped the same way. Some tests set the picker's
 * own calendar and call setCurrentDate: 0 redraws the set date, and -1 also steps it back one day.
 * The locale is chosen per test through Config qualifiers, since it decides the order of day and
 * month.
 */
package com.telraren.eitvplay.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The EPG date picker: D-pad left/right step one day and tell the listener; the date reads dd/MM/yyyy (MM/dd/yyyy in English). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EitvHorizontalDatePickerTest {

  /**
   * Builds the expected Brazilian text: two-digit day and month, the month plus one because
   * Calendar counts from 0, and a four-wide year. Locale.ROOT keeps the digits plain.
   */
  private static String dayMonthYear(Calendar c) {
    return String.format(Locale.ROOT, "%02d/%02d/%4d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
  }

  @Test
  @Config(qualifiers = "pt-rBR")
  public void rightAndLeftStepOneDayAndTellTheListener() {
    EitvHorizontalDatePicker picker = new EitvHorizontalDatePicker(RuntimeEnvironment.getApplication(), null);
    final List<int[]> selected = new ArrayList<>();
    // The listener records each year, month and day it is told.
    picker.setDateSelectedListener((year, month, day) -> selected.add(new int[]{year, month, day}));

    // The picker opens on today, so today's date is where the expected calendar starts.
    Calendar expected = Calendar.getInstance();
    assertEquals(dayMonthYear(expected), picker.dateText.getText().toString());

    // True means the picker took the key.
    assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
    expected.add(Calendar.DATE, 1);
    assertEquals(dayMonthYear(expected), picker.dateText.getText().toString());
    assertEquals(1, selected.size());
    assertEquals(expected.get(Calendar.YEAR), selected.get(0)[0]);
    // The listener gets the month counted from 1, not Calendar's 0-based month.
    assertEquals(expected.get(Calendar.MONTH) + 1, selected.get(0)[1]);
    assertEquals(expected.get(Calendar.DAY_OF_MONTH), selected.get(0)[2]);

    picker.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
    picker.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
    // Two steps left from tomorrow land on yesterday, and each step called the listener, giving
    // three calls in all.
    expected.add(Calendar.DATE, -2);
    assertEquals(dayMonthYear(expected), picker.dateText.getText().toString());
    assertEquals(3, selected.size());
  }

  @Test
  @Config(qualifiers = "pt-rBR")
  public void stepsCrossMonthAndYearEnds() {
    EitvHorizontalDatePicker picker = new EitvHorizontalDatePicker(RuntimeEnvironment.getApplication(), null);
    picker.calendar.set(2024, Calendar.DECEMBER, 31);
    // 0 only redraws the date that was just set on the calendar.
    picker.setCurrentDate(0);
    assertEquals("31/12/2024", picker.getCurrentStringDate());
    picker.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    // One step right from 31 December 2024 rolls over both the month and the year, to 01/01/2025.
    assertEquals("01/01/2025", picker.dateText.getText().toString());
    picker.calendar.set(2024, Calendar.MARCH, 1);
    picker.setCurrentDate(-1);
    // One day back from 1 March 2024 is 29 February, because 2024 is a leap year.
    assertEquals("29/02/2024", picker.dateText.getText().toString());
  }

  @Test
  @Config(qualifiers = "en")
  public void englishShowsMonthFirst() {
    EitvHorizontalDatePicker picker = new EitvHorizontalDatePicker(RuntimeEnvironment.getApplication(), null);
    picker.calendar.set(2024, Calendar.MAY, 3);
    picker.setCurrentDate(0);
    // 3 May 2024 reads 05/03/2024 in English, month first, in both the shown text and the string
    // getter.
    assertEquals("05/03/2024", picker.dateText.getText().toString());
    assertEquals("05/03/2024", picker.getCurrentStringDate());
  }

  @Test
  @Config(qualifiers = "pt-rBR")
  public void otherKeysAreNotTaken() {
    EitvHorizontalDatePicker picker = new EitvHorizontalDatePicker(RuntimeEnvironment.getApplication(), null);
    String before = picker.dateText.getText().toString();
    // Up is not a step key, so the date text stays the same.
    picker.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
    assertEquals(before, picker.dateText.getText().toString());
  }
}
