/*
 * Helpers for ripple colours and view state sets. validateRippleColor turns a missing ripple
 * colour into a transparent one and, on API 22 through 27, logs a warning when the default colour
 * is fully transparent while the enabled-and-pressed colour is not, returning the list unchanged.
 * hasEnabledInteractiveState tells whether a state set is both enabled and interacted with.
 */
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public abstract class RippleUtils {
  public static final String TAG = RippleUtils.class.getSimpleName();
  public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
  public static final int[] STATE_SELECTED_PRESSED = {android.R.attr.state_selected, android.R.attr.state_pressed};
  public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
  public static final int[] STATE_ENABLED_PRESSED = {android.R.attr.state_enabled, android.R.attr.state_pressed};

  public static ColorStateList validateRippleColor(ColorStateList rippleColor) {
    if (rippleColor != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && Color.alpha(rippleColor.getDefaultColor()) == 0 && Color.alpha(rippleColor.getColorForState(STATE_ENABLED_PRESSED, 0)) != 0) {
        Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
      }

      return rippleColor;
    } else {
      // A null input becomes a single-colour list of Color.TRANSPARENT, so callers never receive
      // null.
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }
  }

  public static boolean hasEnabledInteractiveState(int[] stateSet) {
    boolean interactive = false;
    boolean enabled = false;
    int length = stateSet.length;

    // The loop stops as soon as both flags are set; order within the set does not matter.
    for (int index = 0; index < length && (!enabled || !interactive); ++index) {
      int state = stateSet[index];
      if (state == android.R.attr.state_enabled) {
        enabled = true;
      } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_hovered) {
        interactive = true;
      }
    }

    // Both conditions are required: {enabled, pressed} gives true, {pressed} alone or an empty set
    // gives false.
    return enabled && interactive;
  }
}
