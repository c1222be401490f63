/*
 * Error screen that shows the "error_msg" extra and reports its outcome to the caller as a boolean
 * "retry" extra, always with RESULT_OK. The retry button appears only when "retry_enabled" is set,
 * and in that case back is ignored, so the screen closes only through a button. Both buttons use
 * ErrorRetryClickListener with different codes. When the application has an instance, the cloud
 * image is tinted with its primary background color.
 */
package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;
import ui.ViewUtils;

public class ErrorActivity extends Activity {
	
	/**
	 * Set from the "retry_enabled" extra; when true, onBackPressed returns without finishing.
	 */
	public boolean retryEnabled;

	public final void finishWithRetry(boolean retry) {
		Intent result = new Intent();
		result.putExtra("retry", retry);
		// The result code never changes, so callers must read the "retry" extra to tell retry from
		// dismissal.
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public final void onBackPressed() {
		if(retryEnabled) return;
		finishWithRetry(false);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_screen_layout);
		Intent intent = getIntent();
		
		// getExtras must not be null here, so this screen always needs extras.
		String errorMessage = intent.getExtras().getString("error_msg");
		retryEnabled = intent.getExtras().getBoolean("retry_enabled", false);

		ImageView background = findViewById(R.id.cloud_image);
		TextView errorMessageView = findViewById(R.id.error_text);
		errorMessageView.setText(errorMessage);

		Button retryButton = findViewById(R.id.error_try_again_btn);
		if(retryEnabled) {
			retryButton.setOnClickListener(new ErrorRetryClickListener(this, 0));
		} else {
			retryButton.setVisibility(View.GONE);
		}

		Button okButton = findViewById(R.id.error_ok_btn);
		okButton.setOnClickListener(new ErrorRetryClickListener(this, 1));

		ViewUtils.styleButton(okButton);
		ViewUtils.styleButton(retryButton);
		Instance instance = EitvApplication.application.instance;
		if(instance != null) {
			// Color.parseColor throws IllegalArgumentException if the instance's color strings are
			// not valid color text.
			int textColor = Color.parseColor(instance.instanceInfo.color_primary_font);
			int primaryColor = Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_bg);
			// SRC_ATOP paints the color only over the image's opaque pixels, keeping its shape.
			background.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
		}
	}

}
