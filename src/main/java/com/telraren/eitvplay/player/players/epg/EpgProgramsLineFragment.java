/*
 * Draws one channel's programme guide for a single selected day as a horizontal strip sized to a
 * full day. When the view is created it requests that channel's guide for the set date. The
 * Retrofit callback then adds one TextView per programme, with a width proportional to the part of
 * it that falls inside the day, plus a filler view for any gap before it. The setters are read in
 * onCreateView, so they must be called before the fragment's view is created.
 */
package com.telraren.eitvplay.player.players.epg;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;

import com.telraren.eitvcloudapi.model.ChannelGuide;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.R;
import ui.ViewUtils;
import images.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EpgProgramsLineFragment extends BrowseSupportFragment implements Callback {

    private Instance instance;
    private View layout;
    private RelativeLayout epg_line_root_layout;
    private LinearLayout epg_line_main_layout;
    private ProgressBar epg_line_progress;

    /**
     * Width of the whole day in dp, split into 24 equal hour slots.
     */
    private int maxWidth;
    /**
     * The month is zero-based, as in Calendar; the other two fields hold the calendar year and day
     * of month.
     */
    private int last_selected_year;
    private int last_selected_month;
    private int last_selected_day;
    private int channelIndex;
    private String channelId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layout = inflater.inflate(R.layout.epg_programs_line_fragment, container, false);

        epg_line_root_layout = layout.findViewById(R.id.epg_line_root_layout);
        epg_line_main_layout = layout.findViewById(R.id.epg_line_main_layout);
        epg_line_progress = layout.findViewById(R.id.epg_line_progress);

        // Converts the full-day width from dp to pixels so that 24 hour slots fill the strip.
        int width = ImageLoader.dpToPx(getActivity(), maxWidth);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        epg_line_main_layout.setLayoutParams(layoutParams);

        if (instance != null && ViewUtils.useInstanceColors() && epg_line_progress != null) {
            int progressColor = Color.parseColor(instance.instanceInfo.color_primary_bg);
            epg_line_progress.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        }
        // One is added because the stored month is zero-based. For example, month 0 and day 5
        // become "-01-05" after the year.
        String formattedDate = String.format(Locale.getDefault(), "%d-%02d-%02d", last_selected_year, last_selected_month + 1, last_selected_day);
        // The guide comes back through this fragment's onResponse or onFailure. Until then the
        // progress bar stays visible.
        HttpRequester.requestChannelGuide(this, channelId, formattedDate);
        return layout;
    }

    @Override
    public void onDestroy() {
        // If a guide reply arrives after this point, the isAdded check in onResponse stops it
        // before it touches the cleared views.
        instance = null;
        channelId = null;

        epg_line_main_layout = null;
        epg_line_progress = null;
        layout = null;
        super.onDestroy();
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setLastSelectedYear(int last_selected_year) {
        this.last_selected_year = last_selected_year;
    }

    public void setLastSelectedMonth(int last_selected_month) {
        this.last_selected_month = last_selected_month;
    }

    public void setLastSelectedDay(int last_selected_day) {
        this.last_selected_day = last_selected_day;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * lastEnd is the previous programme's end string, or empty for the first programme of the day.
     */
    private void buildProgramView(ProgramInfo program, String lastEnd) {
        int gapWidthDp = 0;

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // width of one hour of the day
        int hourWidth = maxWidth / 24;
        // Starts at one hour so that a programme whose times fail to parse still gets a visible
        // one-hour cell. Integer division drops the remainder; maxWidth 1000 gives 41 dp per hour
        // and leaves 16 dp unused.
        int widthDp = hourWidth;

        try {
            // The 'Z' is matched as literal text, so the guide's UTC times are read in UTC; the
            // Calendar below places them on the selected day in the default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date startDate = dateFormat.parse(program.start);
            Date endDate = dateFormat.parse(program.end);

            long startSeconds = startDate.getTime() / 1000;
            long endSeconds = endDate.getTime() / 1000;

            Calendar dateStart = Calendar.getInstance();
            dateStart.set(Calendar.YEAR, last_selected_year);
            dateStart.set(Calendar.MONTH, last_selected_month);
            dateStart.set(Calendar.DAY_OF_MONTH, last_selected_day);
            dateStart.set(Calendar.HOUR_OF_DAY, 0);
            dateStart.set(Calendar.MINUTE, 0);
            dateStart.set(Calendar.SECOND, 0);
            dateStart.set(Calendar.MILLISECOND, 0);

            long dayStartSeconds = dateStart.getTimeInMillis() / 1000; // selected day at 00:00:00

            // Only endSeconds moves and startSeconds stays before midnight, so endSeconds -
            // startSeconds becomes the part after midnight. For example, 23:00 to 01:00 yields one hour.
            if (startSeconds < dayStartSeconds) {
                // program started before the selected day: shorten it by the part before midnight
                long diff = dayStartSeconds - startSeconds;
                endSeconds = endSeconds - diff;
            }

            // Copied from dateStart so the end bound is on the same selected day in the default
            // time zone.
            Calendar dateEnd = Calendar.getInstance();
            dateEnd.setTime(dateStart.getTime());
            dateEnd.set(Calendar.HOUR_OF_DAY, 23);
            dateEnd.set(Calendar.MINUTE, 59);
            dateEnd.set(Calendar.SECOND, 59);
            dateEnd.set(Calendar.MILLISECOND, 0);
            long dayEndSeconds = dateEnd.getTimeInMillis() / 1000; // selected day at 23:59:59

            if (endSeconds > dayEndSeconds) {
                // program ends after the selected day: cut it at the end of the day
                long diff = endSeconds - dayEndSeconds;
                endSeconds = endSeconds - diff;
            }

            // For example, 20:00 to 21:30 is 5400 s, 1.5 hours, so with 50 dp per hour the cell is
            // 75 dp.
            long durationInSeconds = endSeconds - startSeconds;

            double minutes = durationInSeconds / 60.0;
            double hours = minutes / 60.0;
            double exactWidth = hourWidth * hours;
            // The programme width is rounded to the nearest dp, while the gap width below is
            // truncated.
            widthDp = (int) Math.round(exactWidth);

            // gap between the previous program (or midnight for the first one) and this one
            long previousProgramEndUTC = startSeconds;
            // The first programme is measured from midnight. If it starts at 06:00, the filler is
            // 6 × hourWidth.
            if (lastEnd.isEmpty()) {
                if (dayStartSeconds < startSeconds) {
                    previousProgramEndUTC = dayStartSeconds;
                }
            } else {
                // Parsed with the same UTC format. If the previous programme ends after this one
                // starts, the gap is negative and no filler is added.
                Date lastEndDate = dateFormat.parse(lastEnd);
                previousProgramEndUTC = lastEndDate.getTime() / 1000;
            }

            long gapSeconds = startSeconds - previousProgramEndUTC;
            if (gapSeconds > 0) {
                double gapMinutes = gapSeconds / 60.0;
                double gapHours = gapMinutes / 60.0;
                double gapWidth = hourWidth * gapHours;
                gapWidthDp = (int) gapWidth;
            }
        } catch (Exception e) {
            gapWidthDp = 0;
            e.printStackTrace();
        }

        TextView programView = new TextView(activity);
        programView.setText(program.name);
        programView.setMaxLines(1);
        programView.setEllipsize(TextUtils.TruncateAt.END);
        programView.setPadding(10, 0, 0, 0);
        programView.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable frame = (GradientDrawable) getResources().getDrawable(R.drawable.epg_cel_frame);
        if (instance != null && ViewUtils.useInstanceColors()) {
            int headerBgColor = Color.parseColor(instance.instanceInfo.color_header_bg);
            int bodyBgColor = Color.parseColor(instance.instanceInfo.color_body_bg);
            int bodyFontColor = Color.parseColor(instance.instanceInfo.color_body_font);
            frame.setColor(bodyBgColor);
            frame.setStroke(3, headerBgColor);
            programView.setTextColor(bodyFontColor);
        }
        programView.setBackground(frame);
        // The ProgramInfo rides on the view, so code holding the cell can get it back with getTag.
        programView.setTag(program);
        // Programmes with DVR get underlined titles.
        if (program.has_dvr) {
            programView.setPaintFlags(programView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        int widthPx = ImageLoader.dpToPx(getActivity(), widthDp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPx, LinearLayout.LayoutParams.MATCH_PARENT);
        programView.setLayoutParams(params);

        // The filler is added before the programme so it sits to its left in the horizontal
        // layout.
        if (gapWidthDp > 0) {
            TextView gapView = new TextView(activity);
            int gapWidthPx = ImageLoader.dpToPx(getActivity(), gapWidthDp);
            params = new LinearLayout.LayoutParams(gapWidthPx, LinearLayout.LayoutParams.MATCH_PARENT);
            gapView.setLayoutParams(params);
            int gapColor = getResources().getColor(R.color.dark_gray_selection);
            if (instance != null && ViewUtils.useInstanceColors()) {
                gapColor = Color.parseColor(instance.instanceInfo.color_header_bg);
            }
            gapView.setBackgroundColor(gapColor);
            epg_line_main_layout.addView(gapView);
        }
        epg_line_main_layout.addView(programView);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Stops when the fragment is no longer attached, since getResources and the cleared layout
        // fields would fail after detach or destroy.
        if (!isAdded()) {
            return;
        }
        if (response.body() instanceof ChannelGuide) {
            ChannelGuide channelGuide = (ChannelGuide) response.body();

            // Clears earlier cells so that a repeated response does not append a second copy of
            // the day.
            epg_line_main_layout.removeAllViews();
            if (channelGuide.programs != null && channelGuide.programs.size() > 0) {
                String lastEnd = "";
                for (int i = 0; i < channelGuide.programs.size(); i++) {
                    ProgramInfo program = channelGuide.programs.get(i);
                    buildProgramView(program, lastEnd);
                    // Each programme's end is handed on so the next one can measure its gap from
                    // it.
                    lastEnd = program.end;
                }
            } else {
                // With no programmes, the whole strip takes the filler colour, so the day reads as
                // empty.
                int gapColor = getResources().getColor(R.color.dark_gray_selection);
                if (instance != null && ViewUtils.useInstanceColors()) {
                    gapColor = Color.parseColor(instance.instanceInfo.color_header_bg);
                }
                epg_line_main_layout.setBackgroundColor(gapColor);
            }
        }

        // The spinner is hidden after every attached response, including a body that is not a
        // ChannelGuide, in which case no cells are drawn.
        if (epg_line_progress != null) {
            epg_line_progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // On failure the strip is left empty; only the spinner is removed.
        if (epg_line_progress != null) {
            epg_line_progress.setVisibility(View.GONE);
        }
    }
}
