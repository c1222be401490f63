/*
 * Guide screen that, as soon as a channel list exists, opens PlayerActivity on a saved channel and
 * closes itself. onCreate either takes the application's cached guide or requests one. onResponse
 * then handles three body types: a Guide, whose list goes straight to launchPlayer; a
 * ChannelInfoList page, whose live linear channels are appended while more pages are fetched until
 * the saved index exists; and a ChannelGuide, whose programs are drawn into programContainer.
 * Adapter focus and click events pass through handleSelection, which shares currentChannel,
 * channels and pendingPlay with the date picker and response code. Back and the back key open a
 * single exit dialog guarded by the static MediaUnavailableDialog.shown flag.
 */
package com.telraren.eitvplay.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.ChannelGuide;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.adapters.EitvBaseAdapter;
import com.telraren.eitvplay.layout_managers.EitvLinearLayoutManager;
import com.telraren.eitvplay.util.DefaultDialogListener;
import com.telraren.eitvplay.widgets.EitvHorizontalDatePicker;
import com.telraren.vntplay.R;

import app.ui2.DialogItemClickListener;
import app.ui2.MediaUnavailableDialog;
import app.media.adapters.EpgListAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EpgActivity extends EitvBaseActivity implements Callback, EitvBaseAdapter.OnItemSelectedListener, EitvHorizontalDatePicker.DateSelectedListener, DefaultDialogListener {

	public ViewFocusListener focusListener;
	public View.OnClickListener descClickListener;

	public EitvHorizontalDatePicker datePicker;
	/**
	 * ChannelInfo items, set from Guide.list or appended to page by page in onResponse; its first
	 * and last entries decide the arrow tints in handleSelection.
	 */
	public List channels;
	public TextView serverTimeView;
	public ImageView upArrow;
	public ImageView downArrow;

	public LinearLayout channelsLayout;
	public LinearLayout programsLayout;

	public RecyclerView channelList;
	public LinearLayout programContainer;
	public ProgressBar progressBar;
	public TextView channelTitle;
	public TextView channelDesc;
	public Timer timer;
	/**
	 * Latest guide or EPG request; it is cancelled before being replaced, and onResponse ignores
	 * any cancelled call.
	 */
	public Call pendingCall;
	public ChannelInfo currentChannel;
	/**
	 * Set only by a click and cleared after each handled selection, so a later focus change cannot
	 * start playback.
	 */
	public boolean pendingPlay;

	public Instance instance;
	/**
	 * Read from the "is_guide_only" extra and forwarded unchanged to PlayerActivity.
	 */
	public boolean isGuideOnly = false;

	@Override
	public final void onItemSelected(GeneralMediaInfo info) {
		handleSelection(info);
	}

	@Override
	public final void onItemClicked(Object item) {
		pendingPlay = true;
		handleSelection(item);
	}

	/**
	 * Needs currentChannel and channels to be non-null. A mere focus change sets no pendingPlay,
	 * so refocusing the current channel does nothing. Only onItemClicked starts playback.
	 */
	public final void handleSelection(Object item) {
		Intent intent;
		if(item instanceof ChannelInfo) {
			ChannelInfo selected = (ChannelInfo)item;
			// Clicking the channel that is already current starts the player, yet execution still
			// falls through and re-requests that channel's guide.
			if(selected.id.equals(currentChannel.id)) {
				if(!pendingPlay) return;
				intent = new Intent(EpgActivity.this, PlayerActivity.class);
				intent.putExtra("channel_info", selected);
				pendingPlay = false;
				startActivity(intent);
			}
			currentChannel = selected;
			// The empty date string asks for the channel's default guide; the answer comes back to
			// onResponse as a ChannelGuide.
			HttpRequester.requestChannelGuide(EpgActivity.this, currentChannel.id, "");
			showChannelInfo(currentChannel);

			// With channels A, B, C: selecting A greys the up arrow and lights the down arrow, C
			// does the opposite, and B lights both; with only A, the down arrow keeps its earlier
			// tint.
			if(currentChannel.id.equals(((ChannelInfo)channels.get(0)).id)) {
				upArrow.setColorFilter(getResources().getColor(R.color.disabled_gray));
				if(channels.size() > 1) downArrow.setColorFilter(getResources().getColor(R.color.general_text_color));
			}
			else if(currentChannel.id.equals(((ChannelInfo)channels.get(channels.size()-1)).id)) {
				downArrow.setColorFilter(getResources().getColor(R.color.disabled_gray));
				if(channels.size() > 1) upArrow.setColorFilter(getResources().getColor(R.color.general_text_color));
			}
			else {
				upArrow.setColorFilter(getResources().getColor(R.color.general_text_color));
				downArrow.setColorFilter(getResources().getColor(R.color.general_text_color));
			}
			pendingPlay = false;
		}
		if(item instanceof ProgramInfo) {
			ProgramInfo selected = (ProgramInfo) item;
			intent = new Intent(EpgActivity.this, PlayerActivity.class);
			intent.putExtra("channel_info", currentChannel);
			// A finished program with DVR is passed whole as a recording; any other program passes
			// only its id as a live program.
			if(selected.has_dvr && selected.terminated) {
				intent.putExtra("program_info", selected);
			} else {
				intent.putExtra("live_program_info_id", selected.id);
			}
			pendingPlay = false;
			startActivity(intent);
		}
	}

	public final void showChannelInfo(ChannelInfo info) {
		channelTitle.setText(info.name);
		// An empty description hides the view and drops its listeners, so it cannot be focused or
		// open an empty description screen; otherwise the tag carries the text that
		// descClickListener sends.
		if(info.description == null || info.description.isEmpty()) {
			channelDesc.setText("");
			channelDesc.setTag(null);
			channelDesc.setOnClickListener(null);
			channelDesc.setOnFocusChangeListener(null);
			channelDesc.setVisibility(View.GONE);
		} else {
			channelDesc.setText(info.description);
			channelDesc.setTag(info.description);
			channelDesc.setOnClickListener(descClickListener);
			channelDesc.setOnFocusChangeListener(focusListener);
			channelDesc.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onDecline() {

	}

	// The exit dialog's exit button closes the app.
	@Override
	public final void onExitConfirmed() {
		finishAffinity();
	}

	@Override
	public final void onAccept() {
		// Logout path: cookies and saved settings are cleared, then AppMembersActivity opens with
		// CLEAR_TOP and this screen finishes.
		HttpRequester.cleanCookies();
		clearSavedSettings();
		Intent intent = new Intent(this, AppMembersActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	public final void onDateSelected(int year, int month, int day) {
		// The month and day are zero-padded to two digits and the year is right-aligned in four,
		// so month 3 and day 5 become "03" and "05".
		String date = String.format(getResources().getConfiguration().locale, "%4d-%02d-%02d", year, month, day);
		ChannelInfo channel = currentChannel;
		progressBar.setVisibility(View.VISIBLE);
		if(date.equals("")) {
			if(pendingCall != null) pendingCall.cancel();
			pendingCall = HttpRequester.requestChannelEpg(this, 1);
			programContainer.removeAllViews();
		}
		else {
			// Needs currentChannel to be set; the guide for that day replaces the shown programs
			// when onResponse receives it.
			pendingCall = HttpRequester.requestChannelGuide(this, channel.id, date);
			programContainer.removeAllViews();
			showChannelInfo(channel);
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 reads the "retry" extra that ErrorActivity.finishWithRetry sets: true
		// hides both layouts and requests the guide again, false closes this screen.
		if(requestCode == 1) {
			channelsLayout.setVisibility(View.GONE);
			programsLayout.setVisibility(View.GONE);
			boolean retry = data.getBooleanExtra("retry", false);

			if(retry) {
				if(pendingCall != null) pendingCall.cancel();
				pendingCall = HttpRequester.requestGuideSimple(this);
			} else {
				finish();
			}
		}
	}

	@Override
	public final void finish() {
		// Every exit path, including the one in launchPlayer, cancels outstanding HttpRequester
		// requests before finishing.
		HttpRequester.cancelAllRequests();
		super.finish();
	}

	@Override
	public final void onBackPressed() {
		final MediaUnavailableDialog dialog = new MediaUnavailableDialog();
		dialog.activity = this;
		String message = getResources().getString(R.string.do_you_wish_to_exit);
		// The static flag keeps a second dialog from stacking on an open one; the cancel button
		// resets it.
		if(!MediaUnavailableDialog.shown) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
					.setTitle(message)
					.setMessage(message)
					.setNegativeButton(R.string.exit, new DialogItemClickListener(dialog, 0))
					.setNeutralButton(R.string.cancel, (d, which) -> {
						d.dismiss();
						MediaUnavailableDialog.shown = false;
					})
					.setCancelable(false);
			// The dialog is not cancelable. Focus starts on BUTTON_NEUTRAL, the cancel button, so
			// a stray confirm press does not exit.
			alert.show()
					.getButton(AlertDialog.BUTTON_NEUTRAL).requestFocus();
			MediaUnavailableDialog.shown = true;
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras;
		setContentView(R.layout.epg_layout);

		extras = getIntent().getExtras();
		// Without extras the screen finishes before any view is looked up, since later steps need
		// instance.
		if(extras != null) {
			instance = (Instance) extras.get("instance_info");
			this.isGuideOnly = extras.getBoolean("is_guide_only", false);
		} else {
			finish();
			return;
		}

		TextView title = findViewById(R.id.epg_title);
		if(instance.instanceInfo.guideInfo != null) {
			title.setText(getResources().getString(R.string.watch_tv));
		}

		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		timeZone.setRawOffset(instance.instanceInfo.time_zone_utc_offset * 1000);

		channelsLayout = findViewById(R.id.epg_channels_layout);
		programsLayout = findViewById(R.id.epg_programs_layout);
		// Both panes stay hidden while the guide loads.
		channelsLayout.setVisibility(View.GONE);
		programsLayout.setVisibility(View.GONE);

		channelList = findViewById(R.id.epg_channel_list);
		programContainer = findViewById(R.id.epg_program);
		progressBar = findViewById(R.id.epg_progress_bar);
		channelTitle =  findViewById(R.id.epg_channel_title);
		channelDesc =  findViewById(R.id.epg_channel_desc);
		serverTimeView =  findViewById(R.id.epg_serverTime);
		datePicker = findViewById(R.id.epg_date_picker);

		upArrow = findViewById(R.id.epg_channel_list_up_arrow);
		downArrow = findViewById(R.id.epg_channel_list_down_arrow);
		// Both arrows stay grey until handleSelection retints them for the first selection.
		upArrow.setColorFilter(getResources().getColor(R.color.disabled_gray));
		downArrow.setColorFilter(getResources().getColor(R.color.disabled_gray));

		// The description text travels in the view's tag, which showChannelInfo sets.
		descClickListener = v -> {
			Intent intent = new Intent(this, MediaDescriptionActivity.class);
			intent.putExtra("media_description", (String) v.getTag());
			startActivity(intent);
		};
		focusListener = new ViewFocusListener(this, 0);
		datePicker.setOnFocusChangeListener(focusListener);
		
		datePicker.setDateSelectedListener(this);

		channelList.setLayoutManager(new EitvLinearLayoutManager(this, EitvLinearLayoutManager.VERTICAL));
		new LinearSnapHelper().attachToRecyclerView(channelList);

		// A cached guide launches the player at once; otherwise the flow continues in onResponse.
		if(EitvApplication.application.guide != null) {
			channels = EitvApplication.application.guide.list;
			launchPlayer();
		} else {
			HttpRequester.requestGuideSimple(this);
		}

		if(timer == null) {
			timer = new Timer();
		}
		// The task first runs after one second and then every second until onDestroy cancels the
		// timer.
		timer.schedule(new ActivityTimerTask(this, 0), 1000, 1000);
	}
	
	@Override
	public final void onDestroy() {
		// The clock's timer holds this activity, so it stops with it.
		if(timer != null) timer.cancel();
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();

		View mainLayout = findViewById(R.id.epg_main_layout);
		// Each resume scrolls the channel list back to its top.
		channelList.scrollToPosition(0);
		applyInstanceBackground(mainLayout);
	}
	
	public final void launchPlayer() {
		// An out-of-range saved index falls back to the first channel. An empty list plays nothing
		// and the guide screen stays.
		if(channels.isEmpty()) return;
		// For example, a saved index of 5 with three channels throws and falls back to channel 0.
		int currentChannelIndex = getSharedPreferences("vntplay_shared_prefs", Context.MODE_PRIVATE).getInt("currentEpgIndex", 0);
		try {
	        currentChannel = (ChannelInfo)channels.get(currentChannelIndex);
		} catch(IndexOutOfBoundsException e) {
			currentChannel = (ChannelInfo)channels.get(0);
		}
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("channel_info", currentChannel);
		intent.putExtra("is_guide_only", this.isGuideOnly); 
		startActivity(intent);
		// Finishing removes this screen, so returning from the player does not land on the guide.
		finish();
	}

	@Override
	public final void onFailure(Call call, Throwable t) {
		t.printStackTrace();
	}

	@Override
	public final void onResponse(Call call, final Response response) {
		// Cancelled requests may still deliver a response, and it is dropped here.
		if(call.isCanceled()) return;
		Object body = response.body();
		if(body instanceof Guide) {
			Guide guide = (Guide) body;
			channels = guide.list;
			launchPlayer();
		}
		// Only live linear channels are kept, appended to the existing channels list, which must
		// not be null.
		if(body instanceof ChannelInfoList) {
			ChannelInfoList infoList = (ChannelInfoList) body;
			for(ChannelInfo info : infoList.list) {
				if (info.live_linear) {
					channels.add(info);
				}
			}
			// For example, with saved index 25, a first page adding 20 channels throws and
			// requests page current + 1; once a later page brings the count past 25, the player
			// starts. If the last page arrives first, nothing more is requested.
			int currentChannelIndex = getSharedPreferences("vntplay_shared_prefs", Context.MODE_PRIVATE).getInt("currentEpgIndex", 0);
			try {
				currentChannel = (ChannelInfo) channels.get(currentChannelIndex);
				Intent intent = new Intent(EpgActivity.this, PlayerActivity.class);
				intent.putExtra("channel_info", currentChannel);
				intent.putExtra("is_guide_only", this.isGuideOnly);
				startActivity(intent);
				finish();
			} catch(IndexOutOfBoundsException e) {
				Pagination pagination;
				if ((pagination = infoList.pagination) != null && !pagination.last) {
					HttpRequester.requestChannelList(EpgActivity.this, pagination.current + 1);
				}
			}
		}
		if(body instanceof ChannelGuide) { // fill the programs layout
			ChannelGuide channelGuide = (ChannelGuide) body;
			LinkedList<ProgramInfo> list = channelGuide.programs;
			int timezoneOffset = instance.instanceInfo.time_zone_utc_offset;
			EpgListAdapter programsListAdapter = new EpgListAdapter();
			programsListAdapter.context = this;
			programsListAdapter.programs = list;
			programsListAdapter.inflater = LayoutInflater.from(this);
			programsListAdapter.epgHost = this;
			programContainer.removeAllViews();
			// One row is built per program through the adapter's getView with no recycled view.
			for(int i = 0 ; i < channelGuide.programs.size() ; i ++) {
				programContainer.addView(programsListAdapter.getView(i, null, null));
			}
			ScrollView programsScrollLayout = findViewById(R.id.epg_program_scrollview);
			// post defers the scroll until the rows are laid out, so getTop returns the real
			// position of the row the adapter marked as focused.
			if(programsListAdapter.focusedView != null) {
				// scroll to the focused program
				programsScrollLayout.post(() -> programsScrollLayout.scrollTo(0, programsListAdapter.focusedView.getTop()));
			}
		}
		// The progress bar is hidden after every response that is not cancelled, whatever its body
		// type.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// D-pad right from a channel row moves focus to the date picker and consumes the key.
		if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			View curFocus = getCurrentFocus();
			if(curFocus != null && curFocus.getParent() != null) {
				View sourceParent = (View)curFocus.getParent();
				if(sourceParent == channelList) {
					datePicker.requestFocus();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			View curFocus = getCurrentFocus();
			if(curFocus != null && curFocus.getParent() != null) {
				View sourceParent = (View)curFocus.getParent();
				if(sourceParent == channelList) {
					datePicker.requestFocus();
					return true;
				}
			}
		}
		// The back key opens the exit dialog, and the event still goes on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

}
