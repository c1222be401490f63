/*
 * Full-screen text page for a media item that reads "media_description", "media_name" and
 * "thumb_url" from the intent and fills the body, title and thumbnail. Without extras it finishes
 * at once. EpgActivity sends only the description, so the other two extras are null when this page
 * opens from there.
 */
package com.telraren.eitvplay.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telraren.vntplay.R;
import images.ImageLoader;
import ui.ViewUtils;

public class MediaDescriptionActivity extends EitvBaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_description_layout);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			String mediaDescription = extras.getString("media_description");
			String mediaName = extras.getString("media_name");
			String thumbUrl = extras.getString("thumb_url");

			// INVISIBLE hides the menu but still reserves its space in the layout.
			findViewById(R.id.menu_layout).setVisibility(View.INVISIBLE);

			TextView titleText = findViewById(R.id.media_description_name);
			TextView descriptionText = findViewById(R.id.media_description_field);
			ImageView descriptionLogo = findViewById(R.id.description_thumb);

			ViewUtils.styleText(titleText);
			ViewUtils.styleText(descriptionText);
			ImageLoader.load(this, thumbUrl, descriptionLogo);
			descriptionText.setText(mediaDescription);
			titleText.setText(mediaName);
		}
		else finish();
	}
}
