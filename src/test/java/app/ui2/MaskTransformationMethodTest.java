package app.ui2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The PIN field shows one star per digit typed, and never the digits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaskTransformationMethodTest {

  @Test
  public void pinDigitsShowAsStars() {
    EditText pin = new EditText(RuntimeEnvironment.getApplication());
    MaskTransformationMethod mask = new MaskTransformationMethod();
    pin.setTransformationMethod(mask);
    pin.setText("4071");

    CharSequence shown = mask.getTransformation(pin.getText(), pin);
    assertEquals(4, shown.length());
    StringBuilder chars = new StringBuilder();
    for (int i = 0; i < shown.length(); i++) {
      chars.append(shown.charAt(i));
    }
    assertEquals("****", chars.toString());
  }

  @Test
  public void maskFollowsTheTypedLength() {
    EditText pin = new EditText(RuntimeEnvironment.getApplication());
    MaskTransformationMethod mask = new MaskTransformationMethod();
    pin.setText("");
    CharSequence shown = mask.getTransformation(pin.getText(), pin);
    assertEquals(0, shown.length());
    pin.append("9");
    pin.append("9");
    assertEquals(2, mask.getTransformation(pin.getText(), pin).length());
  }
}
