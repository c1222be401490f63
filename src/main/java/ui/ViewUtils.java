package ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.InstanceInfo;
import com.telraren.eitvplay.EitvApplication;

/**
 * Colours views with the current instance's colours (EitvApplication.application.instance). Without
 * an instance the views keep the colours of their layout. Text takes color_body_font, buttons
 * color_primary_bg behind color_primary_font when focused (the background at 20 % otherwise),
 * menu items color_menu_font, backgrounds color_body_bg.
 */
public final class ViewUtils {
    private static final int[][] FOCUS_STATES = {{android.R.attr.state_focused}, {}};

    private ViewUtils() {
    }

    static InstanceInfo colors() {
        EitvApplication app = EitvApplication.application;
        return app == null || app.instance == null ? null : app.instance.instanceInfo;
    }

    /** The focused colour, and the same colour at 20 % alpha for every other state. */
    static ColorStateList focusTint(String color) {
        int c = Color.parseColor(color);
        return new ColorStateList(FOCUS_STATES, new int[]{c, (c & 0x00FFFFFF) | 0x33000000});
    }

    /** Whether an instance with colours is loaded. */
    public static boolean useInstanceColors() {
        return colors() != null;
    }

    public static void styleText(TextView view) {
        InstanceInfo info = colors();
        if (info != null) {
            view.setTextColor(Color.parseColor(info.color_body_font));
        }
    }

    public static void applyTextStyle(TextView view) {
        styleText(view);
    }

    public static void styleTextView(TextView view) {
        styleText(view);
    }

    public static void applyStyle(TextView view) {
        styleText(view);
    }

    public static void styleLabel(TextView view) {
        styleText(view);
    }

    /** Text the user acts on, such as a code or an address to visit: color_primary_bg. */
    public static void styleActionText(TextView view) {
        InstanceInfo info = colors();
        if (info != null) {
            view.setTextColor(Color.parseColor(info.color_primary_bg));
        }
    }

    /** A separator line: color_body_font. */
    public static void styleLine(View line) {
        InstanceInfo info = colors();
        if (info != null) {
            line.setBackgroundColor(Color.parseColor(info.color_body_font));
        }
    }

    public static void styleButton(Button button) {
        InstanceInfo info = colors();
        if (info != null) {
            button.setBackgroundTintList(focusTint(info.color_primary_bg));
            button.setTextColor(new ColorStateList(FOCUS_STATES, new int[]{
                    Color.parseColor(info.color_primary_font), Color.parseColor(info.color_body_font)}));
        }
    }

    public static void applyButtonStyle(Button button) {
        styleButton(button);
    }

    public static void styleImageButton(ImageButton button) {
        InstanceInfo info = colors();
        if (info != null) {
            button.setBackgroundTintList(focusTint(info.color_primary_bg));
            button.setImageTintList(new ColorStateList(FOCUS_STATES, new int[]{
                    Color.parseColor(info.color_primary_font), Color.parseColor(info.color_body_font)}));
        }
    }

    public static void styleEditText(EditText editText) {
        InstanceInfo info = colors();
        if (info != null) {
            editText.setTextColor(Color.parseColor(info.color_body_font));
            editText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(info.color_primary_bg)));
        }
    }

    public static void styleInput(EditText editText) {
        styleEditText(editText);
    }

    public static void styleProgressBar(ProgressBar progressBar) {
        InstanceInfo info = colors();
        if (info != null) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(info.color_primary_bg)));
        }
    }

    /** Played part and scrubber in color_primary_bg. */
    public static void styleTimeBar(DefaultTimeBar timeBar) {
        InstanceInfo info = colors();
        if (info != null) {
            timeBar.setPlayedColor(Color.parseColor(info.color_primary_bg));
            timeBar.setScrubberColor(Color.parseColor(info.color_primary_bg));
        }
    }

    public static void setupProgressBar(ProgressBar progressBar) {
        styleProgressBar(progressBar);
    }

    public static void styleMenuText(TextView view) {
        InstanceInfo info = colors();
        if (info != null) {
            view.setTextColor(Color.parseColor(info.color_menu_font));
        }
    }

    public static void highlightText(TextView view) {
        styleMenuText(view);
    }

    /** focused is not read: a menu icon has one tint, and focus shows through the item's border. */
    public static void styleMenuIcon(ImageView view, boolean focused) {
        InstanceInfo info = colors();
        if (info != null) {
            view.setImageTintList(ColorStateList.valueOf(Color.parseColor(info.color_menu_font)));
        }
    }

    public static void highlightImage(ImageView view, boolean focused) {
        styleMenuIcon(view, focused);
    }

    public static void applyInstanceTheme(View view, Instance instance) {
        if (instance != null && instance.instanceInfo != null) {
            view.setBackgroundColor(Color.parseColor(instance.instanceInfo.color_body_bg));
        }
    }

    public static void applyBackground(View view, Instance instance) {
        applyInstanceTheme(view, instance);
    }

    public static void applyLoadingBackground(LinearLayout layout, Instance instance) {
        applyInstanceTheme(layout, instance);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
