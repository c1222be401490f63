/*
 * Fragment that shows one channel's program guide for a chosen day: the current program, the next
 * one, their times, a description and a DVR badge. onCreateView binds the views, sets today's date
 * and parses guide times as UTC. It then shows any guide already assigned, or else a whole-day
 * placeholder, and starts a timer that fires every 30 seconds. loadGuideForDate asks HttpRequester
 * for a day's guide, with this fragment as the Retrofit callback; onResponse stores the guide and
 * shows its first two entries. channelInfo must be set before the view is created, and
 * onDestroyView or release stop the timer and any pending request.
 */
package app.epg;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.model.ChannelGuide;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.ActivityTimerTask;
import com.telraren.eitvplay.activities.ButtonFocusListener;
import com.telraren.eitvplay.activities.PlayerActivity;
import com.telraren.vntplay.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimeZone;

import ui.ViewUtils;
import images.ImageLoader;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelEpgFragment extends Fragment implements Callback {
    public View rootView;

    public TextView calendarDateText;
    public TextView currentHourText;
    public TextView currentProgramText;
    public TextView nextHourText;
    public TextView nextProgramText;
    public TextView currentDescription;

    public ImageView currentImage;

    public TextView dvrText;
    public TextView nextLabelText;
    public TextView nowLabelText;

    public ImageButton nextDayButton;
    public ImageButton previousDayButton;

    public CardView mainLayout;
    public LinearLayout programInfoLayout;

    public ProgressBar progressBar;

    /**
     * Read in onCreateView for its type and in the image loads for thumb_url, so it must be
     * non-null before the view is built.
     */
    public ChannelInfo channelInfo;
    /**
     * May be assigned before the view exists; it is replaced by each successful reply and cleared
     * in onDestroyView.
     */
    public ChannelGuide channelGuide;

    /**
     * month holds the zero-based Calendar.MONTH value, which is why every place that shows or
     * sends it adds 1.
     */
    public int year;
    public int month;
    public int day;
    public Date date;

    /**
     * The request in flight, or null once its reply has arrived or it has been cancelled.
     */
    public Call guideCall;
    /**
     * The entry shown in the top slot; showNextPrograms steps forward from it.
     */
    public ProgramInfo currentProgram;
    /**
     * Created in onCreateView, so setTimeRange must not run before the view is built.
     */
    public SimpleDateFormat dateFormat;

    public Timer refreshTimer;

    public PlayerActivity playerActivity;
    public Instance instance;

    @Override
    public final void onDestroyView() {
        // The timer and the request are stopped before the views are nulled below, so neither can
        // reach a view that is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // A guide reply that comes after this would fill the views cleared below.
        if (guideCall != null) {
            guideCall.cancel();
            guideCall = null;
        }
        // Every reference is dropped, so the fragment keeps no guide, activity or view alive while
        // its view is destroyed.
        instance = null;
        channelInfo = null;
        channelGuide = null;
        playerActivity = null;
        refreshTimer = null;
        currentProgram = null;

        mainLayout = null;
        programInfoLayout = null;
        progressBar = null;
        calendarDateText = null;
        currentProgramText = null;
        currentHourText = null;
        nextProgramText = null;
        nextHourText = null;
        currentDescription = null;
        nextDayButton = null;
        previousDayButton = null;
        currentImage = null;
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Stops the refresh timer and the guide request before the player replaces this fragment.
     */
    public final void release() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (guideCall != null) {
            guideCall.cancel();
            guideCall = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // mainLayout is null before onCreateView and after onDestroyView.
        if (mainLayout != null) {
            mainLayout.requestFocus();
        }
    }

    /**
     * Moves both slots one entry forward through the list. For example, with five entries and the
     * current one at index 2, entries 3 and 4 are shown; at index 3, entry 4 is shown with no
     * next; at index 4, nothing changes. If currentProgram is not found, indexOf gives -1 and
     * entries 0 and 1 are shown.
     */
    public final void showNextPrograms() {
        if (currentProgram != null) {
            int currentIndex = channelGuide.programs.indexOf(currentProgram);
            if (currentIndex < channelGuide.programs.size() - 1) {
                ProgramInfo currentProgram = channelGuide.programs.get(currentIndex + 1);
                ProgramInfo nextProgram;
                if (currentIndex == channelGuide.programs.size() - 2) {
                    nextProgram = null;
                } else {
                    nextProgram = channelGuide.programs.get(currentIndex + 2);
                }
                showPrograms(currentProgram, nextProgram);
            }
        }
    }

    public final void loadGuideForDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;

        // Zero-based month plus 1 for display; the same offset goes into the request date below.
        calendarDateText.setText(ImageLoader.formatDate(day, month + 1, year));

        // Zero-padded year-month-day for the request, with the one-based month number.
        String guideDate = String.format(Locale.getDefault(), "%d-%02d-%02d", year, month + 1, day);

        // Cancels the request for the previous date, so only the newest date's request is still
        // active before guideCall is replaced.
        if (guideCall != null) {
            guideCall.cancel();
        }

        // INVISIBLE hides the old program while keeping its space, so the layout does not jump
        // when the new guide arrives.
        programInfoLayout.setVisibility(View.INVISIBLE);
        currentDescription.setText("");
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The returned call is kept so that it can be cancelled; its reply comes back through
        // onResponse or onFailure.
        guideCall = HttpRequester.requestChannelGuide(this, channelInfo.id, guideDate);
    }

    /**
     * With shownProgram null, scans the guide for the program airing now and takes the entry right
     * after it as the next one. Otherwise shows the given pair, where a null followingProgram means no
     * next program. Only the scan loads the channel image. Does nothing until a guide is loaded.
     * If no entry is airing, the texts are set empty and currentProgram keeps its earlier value.
     */
    public final void showPrograms(ProgramInfo shownProgram, ProgramInfo followingProgram) {
        if (channelGuide != null) {
            String currentName = "";
            String nextName = "";

            String startHour = "";
            String endHour = "";
            String nextStart = "";
            String nextEnd = "";

            String desc = "";

            // Set once an airing entry is found, so the next entry that is not airing becomes the
            // "next" program. If several entries in a row are airing, each one overwrites the last
            // and the final one is kept.
            boolean current = false;
            boolean hasDvr = false;
            if (shownProgram == null) {
                // Find the program on air now and the one that follows it
                for (ProgramInfo program : channelGuide.programs) {
                    if (ImageLoader.isAiringNow(program)) {
                        this.currentProgram = program;
                        currentName = program.name;
                        desc = program.description;
                        startHour = program.start;
                        endHour = program.end;
                        hasDvr = program.has_dvr;
                        mainLayout.setTag(program);
                        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(0, this);
                        ImageLoader.loadImage(requireContext(), channelInfo.thumb_url, imageLoadCallback);
                        current = true;
                    } else if (current) {
                        nextName = program.name;
                        nextStart = program.start;
                        nextEnd = program.end;
                        // The loop stops at the first entry after the airing one, so later entries
                        // are never read.
                        break;
                    }
                }
            } else {
                this.currentProgram = shownProgram;
                currentName = currentProgram.name;
                desc = currentProgram.description;
                startHour = currentProgram.start;
                endHour = currentProgram.end;
                hasDvr = currentProgram.has_dvr;
                mainLayout.setTag(shownProgram);

                if (followingProgram != null) {
                    nextName = followingProgram.name;
                    nextStart = followingProgram.start;
                    nextEnd = followingProgram.end;
                }
            }

            programInfoLayout.setVisibility(View.VISIBLE);

            currentProgramText.setText(currentName);
            currentDescription.setText(desc);
            setTimeRange(startHour, endHour, currentHourText);

            dvrText.setVisibility(hasDvr ? View.VISIBLE : View.GONE);

            // The "now" and "next" labels appear only when the shown program is airing now. Paging
            // forward with showNextPrograms, or a reply for another day, leaves both labels
            // hidden.
            if (ImageLoader.isAiringNow(currentProgram)) {
                nowLabelText.setVisibility(View.VISIBLE);
                nextLabelText.setVisibility(nextName.isEmpty() || nextStart.isEmpty() ? View.GONE : View.VISIBLE);
            } else {
                nowLabelText.setVisibility(View.GONE);
                nextLabelText.setVisibility(View.GONE);
            }

            // A missing name or start time hides the whole next slot. Its old text is not cleared
            // but stays hidden.
            if (nextName.isEmpty() || nextStart.isEmpty()) {
                nextProgramText.setVisibility(View.INVISIBLE);
                nextHourText.setVisibility(View.INVISIBLE);
            } else {
                nextProgramText.setText(nextName);
                setTimeRange(nextStart, nextEnd, nextHourText);
                nextProgramText.setVisibility(View.VISIBLE);
                nextHourText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The null check skips calls made after onDestroyView. The null tag means no program is
     * attached to mainLayout. currentProgram keeps its earlier value.
     */
    public final void showNoProgramInfo() {
        if (programInfoLayout != null) {
            programInfoLayout.setVisibility(View.VISIBLE);
            currentHourText.setText("00:00 - 23:59");
            currentProgramText.setText(R.string.program_unavailable);
            currentDescription.setText("");
            nextHourText.setText("");
            nextProgramText.setText("");
            mainLayout.setTag(null);

            ImageLoadCallback imageLoadCallback = new ImageLoadCallback(1, this);
            ImageLoader.loadImage(requireContext(), channelInfo.thumb_url, imageLoadCallback);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // isAdded keeps this from touching a fragment that has left its activity. Only the spinner
        // changes: guideCall still holds the failed call, and the info layout stays as
        // loadGuideForDate left it.
        if (isAdded() && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Cleared first, so a later release or loadGuideForDate does not cancel a call that has
        // already finished.
        guideCall = null;
        // A null body, which Retrofit gives for an error status, or any other body type keeps the
        // previous guide, and only the spinner is hidden.
        if (response.body() instanceof ChannelGuide) {
            channelGuide = (ChannelGuide) response.body();

            if (channelGuide.programs.size() > 0) {
                // A reply shows its first two entries, not the one airing now. A one-entry guide
                // shows that entry with no next program, and an empty guide shows the placeholder.
                ProgramInfo currentProgram = channelGuide.programs.get(0);
                ProgramInfo nextProgram = channelGuide.programs.size() > 1 ? channelGuide.programs.get(1) : null;
                showPrograms(currentProgram, nextProgram);
            } else {
                showNoProgramInfo();
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Writes "HH:mm - HH:mm" from two guide timestamps. Example: ...T07:05:00.000Z to
     * ...T08:30:00.000Z gives "07:05 - 08:30" on a device in UTC: dateFormat reads the times in
     * UTC, and they show in the device's time zone. A null, empty or malformed
     * value hides the view instead of showing part of a range.
     */
    public final void setTimeRange(String start, String end, TextView hourText) {
        try {
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(dateFormat.parse(start));

            int currentHours = calendarDate.get(Calendar.HOUR_OF_DAY);
            int currentMins = calendarDate.get(Calendar.MINUTE);

            // Pads single digits by hand, so 7 hours and 5 minutes give "07:05"; values of 10 and
            // up are written as they are.
            String time = "" + (currentHours < 10 ? "0" + currentHours : currentHours) + ":" +
                    (currentMins < 10 ? "0" + currentMins : currentMins);

            calendarDate.setTime(dateFormat.parse(end));

            currentHours = calendarDate.get(Calendar.HOUR_OF_DAY);
            currentMins = calendarDate.get(Calendar.MINUTE);

            time += " - " + (currentHours < 10 ? "0" + currentHours : currentHours) + ":" +
                    (currentMins < 10 ? "0" + currentMins : currentMins);

            hourText.setText(time);
            hourText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            hourText.setVisibility(View.GONE);
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.epg_fragment_layout, container, false);

        mainLayout = rootView.findViewById(R.id.epg_main_layout);

        calendarDateText = rootView.findViewById(R.id.epg_calendar_date);
        currentProgramText = rootView.findViewById(R.id.epg_program_current);
        currentHourText = rootView.findViewById(R.id.epg_program_current_hour);
        nextProgramText = rootView.findViewById(R.id.epg_program_next);
        nextHourText = rootView.findViewById(R.id.epg_program_next_hour);
        currentDescription = rootView.findViewById(R.id.epg_program_current_description);
        nextDayButton = rootView.findViewById(R.id.epg_next_day_button);
        previousDayButton = rootView.findViewById(R.id.epg_previous_day_button);
        currentImage = rootView.findViewById(R.id.epg_program_current_image);

        progressBar = rootView.findViewById(R.id.epg_main_progress_bar);

        programInfoLayout = rootView.findViewById(R.id.epg_program_info_layout);
        dvrText = rootView.findViewById(R.id.epg_program_current_dvr);
        nextLabelText = rootView.findViewById(R.id.epg_program_next_text);
        nowLabelText = rootView.findViewById(R.id.epg_program_now_text);


        // Theme colours apply only when the application has an instance; without one the layout
        // keeps its default colours.
        if ((instance = EitvApplication.application.instance) != null) {
            int normalTextColor = getResources().getColor(R.color.white);

            // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
            // an empty string, and that would stop the view from being created.
            int bgColor = Color.parseColor(instance.instanceInfo.color_primary_bg);

            calendarDateText.setTextColor(normalTextColor);
            currentProgramText.setTextColor(normalTextColor);
            nextProgramText.setTextColor(normalTextColor);
            currentHourText.setTextColor(normalTextColor);
            nextHourText.setTextColor(normalTextColor);

            dvrText.setBackgroundColor(bgColor);

            ViewUtils.styleImageButton(previousDayButton);
            ViewUtils.styleImageButton(nextDayButton);
            ViewUtils.styleProgressBar(progressBar);
        }

        // Today's date in the device's time zone becomes the first date shown.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        this.day = day;
        this.month = month;
        this.year = year;

        Locale locale = getResources().getConfiguration().locale;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
        // The 'Z' in the pattern is quoted text, not a zone, so without this line the times would
        // be read in the device's zone instead of UTC.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        date = calendar.getTime();

        calendarDateText.setText(ImageLoader.formatDate(day, month + 1, year));

        mainLayout.setOnFocusChangeListener(new ButtonFocusListener(2));
        mainLayout.setOnKeyListener(new KeyListener(this, 0));
        mainLayout.setOnClickListener(new ClickListener(this, 0));

        nextDayButton.setOnClickListener(new ClickListener(this, 1));
        previousDayButton.setOnClickListener(new ClickListener(this, 2));
        // Channels of type hdhomerun get no previous-day or next-day buttons, so they stay on the
        // day first shown.
        if ("hdhomerun".equals(channelInfo.type)) {
            nextDayButton.setVisibility(View.GONE);
            previousDayButton.setVisibility(View.GONE);
        }
        // A guide that is already present is scanned for the entry airing now. Otherwise the
        // whole-day placeholder shows until a reply arrives.
        if (channelGuide != null && channelGuide.programs.size() > 0) {
            showPrograms(null, null);
        } else {
            showNoProgramInfo();
        }

        // Refresh the displayed programs every 30 seconds
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new ActivityTimerTask(this, 2), 0, 30000);
        }

        return rootView;
    }
}
