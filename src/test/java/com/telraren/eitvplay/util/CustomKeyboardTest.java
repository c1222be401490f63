/*
 * Builds CustomKeyboard in code next to an EditText and clicks its key views. The result is read
 * from the field's text. A key only types once the keyboard's inputConnection has been set from
 * the field; until then clicks change nothing.
 */
package com.telraren.eitvplay.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telraren.eitvplay.EitvApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The search screen's on-screen keyboard: keys type their label, space never leads, delete removes one, clear empties. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomKeyboardTest {
  private EditText field;
  private CustomKeyboard keyboard;

  @Before
  public void setUp() {
    // A fresh application object is put in the static before each keyboard is built, so no state
    // carries between tests.
    EitvApplication.application = new EitvApplication();
    Context context = RuntimeEnvironment.getApplication();
    field = new EditText(context);
    // A null attribute set, as when the view is created in code rather than from a layout.
    keyboard = new CustomKeyboard(context, null);
  }

  @Test
  public void keysDoNothingWithoutAField() {
    // inputConnection was never set, so the click has nothing to type into.
    keyboard.keyA.performClick();
    assertEquals("", field.getText().toString());
  }

  @Test
  public void typingSpacingDeletingAndClearing() {
    // The connection created by the field is what ties the keys to its text.
    keyboard.inputConnection = field.onCreateInputConnection(new EditorInfo());

    // A space on an empty field is dropped, so the text cannot start with one.
    keyboard.spaceButton.performClick();
    assertEquals("", field.getText().toString());

    keyboard.keyT.performClick();
    keyboard.keyV.performClick();
    keyboard.spaceButton.performClick();
    keyboard.key2.performClick();
    assertEquals("TV 2", field.getText().toString());

    // Delete removes only the last character, turning "TV 2" into "TV ".
    keyboard.deleteButton.performClick();
    assertEquals("TV ", field.getText().toString());

    keyboard.clearButton.performClick();
    assertEquals("", field.getText().toString());
  }
}
