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

/**
 * Lays out one channel's programs for a single day in a horizontal line. Widths are proportional
 * to time, with maxWidth dp spanning 24 hours.
 */
public class EpgProgramsLineFragment extends BrowseSupportFragment implements Callback {

    private Instance instance;
    private View layout;
    private RelativeLayout epg_line_root_layout;
    private LinearLayout epg_line_main_layout;
    private ProgressBar epg_line_progress;

    private int maxWidth;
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

        // maxWidth, the selected date and channelId must be set before the view is created,
        // because they are read here.
        int width = ImageLoader.dpToPx(getActivity(), maxWidth);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        epg_line_main_layout.setLayoutParams(parms);

        if (instance != null && ViewUtils.useInstanceColors() && epg_line_progress != null) {
            int progressColor = Color.parseColor(instance.instanceInfo.color_primary_bg);
            epg_line_progress.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        }
        // The month is kept zero-based as in Calendar, so month 0 is sent as "01".
        String formatedDate = String.format(Locale.getDefault(), "%d-%02d-%02d", last_selected_year, last_selected_month + 1, last_selected_day);
        HttpRequester.requestChannelGuide(this, channelId, formatedDate);
        return layout;
    }

    @Override
    public void onDestroy() {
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

    private void buildProgramView(ProgramInfo p, String lastEnd) {
        int myPreWidth = 0;

        FragmentActivity c = getActivity();
        if (c == null) {
            return;
        }

        // width of one hour of the day
        int hourWidth = maxWidth / 24;
        int myWidth = hourWidth;

        try {
            // The 'Z' is matched as literal text, so the guide's UTC times are read in UTC; the
            // Calendar below places them on the selected day in the default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date sDate = df.parse(p.start);
            Date eDate = df.parse(p.end);

            long sD = sDate.getTime() / 1000;
            long eD = eDate.getTime() / 1000;

            Calendar dateStart = Calendar.getInstance();
            dateStart.set(Calendar.YEAR, last_selected_year);
            dateStart.set(Calendar.MONTH, last_selected_month);
            dateStart.set(Calendar.DAY_OF_MONTH, last_selected_day);
            dateStart.set(Calendar.HOUR_OF_DAY, 0);
            dateStart.set(Calendar.MINUTE, 0);
            dateStart.set(Calendar.SECOND, 0);
            dateStart.set(Calendar.MILLISECOND, 0);

            long sSelectedD = dateStart.getTimeInMillis() / 1000; // selected day at 00:00:00

            // Only eD moves and sD stays before midnight, so eD - sD becomes the part after
            // midnight. For example, 23:00 to 01:00 yields one hour.
            if (sD < sSelectedD) {
                // program started before the selected day: shorten it by the part before midnight
                long diff = sSelectedD - sD;
                eD = eD - diff;
            }

            Calendar dateEnd = Calendar.getInstance();
            dateEnd.setTime(dateStart.getTime());
            dateEnd.set(Calendar.HOUR_OF_DAY, 23);
            dateEnd.set(Calendar.MINUTE, 59);
            dateEnd.set(Calendar.SECOND, 59);
            dateEnd.set(Calendar.MILLISECOND, 0);
            long eSelectedD = dateEnd.getTimeInMillis() / 1000; // selected day at 23:59:59

            if (eD > eSelectedD) {
                // program ends after the selected day: cut it at the end of the day
                long diff = eD - eSelectedD;
                eD = eD - diff;
            }

            // Example: 90 minutes at 40 dp per hour gives 5400 / 3600 * 40 = 60 dp.
            long durationInSeconds = eD - sD;

            double minutes = durationInSeconds / 60.0;
            double myMinutes = minutes / 60.0;
            double rWidth = hourWidth * myMinutes;
            myWidth = (int) Math.round(rWidth);

            // gap between the previous program (or midnight for the first one) and this one
            long previousProgramEndUTC = sD;
            // For the first program, the gap runs from midnight only if it starts after midnight.
            // Later gaps run from the previous program's end. Overlaps give a negative margin, so
            // no spacer is added.
            if (lastEnd.isEmpty()) {
                if (sSelectedD < sD) {
                    previousProgramEndUTC = sSelectedD;
                }
            } else {
                Date lastEndDate = df.parse(lastEnd);
                previousProgramEndUTC = lastEndDate.getTime() / 1000;
            }

            long preMargin = sD - previousProgramEndUTC;
            if (preMargin > 0) {
                double margMinutes = preMargin / 60.0;
                double margMyMinutes = margMinutes / 60.0;
                double margWidth = hourWidth * margMyMinutes;
                // The gap is truncated while the program width is rounded, so the line can drift
                // by a fraction of a dp per program.
                myPreWidth = (int) margWidth;
            }
        } catch (Exception e) {
            myPreWidth = 0;
            e.printStackTrace();
        }

        TextView tv = new TextView(c);
        tv.setText(p.name);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(10, 0, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable gd = (GradientDrawable) getResources().getDrawable(R.drawable.epg_cel_frame);
        if (instance != null && ViewUtils.useInstanceColors()) {
            int headerBgColor = Color.parseColor(instance.instanceInfo.color_header_bg);
            int bodyBgColor = Color.parseColor(instance.instanceInfo.color_body_bg);
            int bodyFontColor = Color.parseColor(instance.instanceInfo.color_body_font);
            gd.setColor(bodyBgColor);
            gd.setStroke(3, headerBgColor);
            tv.setTextColor(bodyFontColor);
        }
        tv.setBackground(gd);
        // The tag carries the ProgramInfo so the cell can be mapped back to its program.
        tv.setTag(p);
        // Underline marks programs that have DVR.
        if (p.has_dvr) {
            tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // Widths are computed in dp and converted to pixels only here.
        int myWidthPx = ImageLoader.dpToPx(getActivity(), myWidth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(myWidthPx, LinearLayout.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(params);

        if (myPreWidth > 0) {
            TextView tvPre = new TextView(c);
            int myPreWidthPx = ImageLoader.dpToPx(getActivity(), myPreWidth);
            params = new LinearLayout.LayoutParams(myPreWidthPx, LinearLayout.LayoutParams.MATCH_PARENT);
            tvPre.setLayoutParams(params);
            int lightGray = getResources().getColor(R.color.dark_gray_selection);
            if (instance != null && ViewUtils.useInstanceColors()) {
                lightGray = Color.parseColor(instance.instanceInfo.color_header_bg);
            }
            tvPre.setBackgroundColor(lightGray);
            epg_line_main_layout.addView(tvPre);
        }
        epg_line_main_layout.addView(tv);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The response can arrive after the fragment is detached, when getResources would fail.
        if (!isAdded()) {
            return;
        }
        if (response.body() instanceof ChannelGuide) {
            ChannelGuide custom = (ChannelGuide) response.body();

            // Clears views from any earlier response before adding the new ones.
            epg_line_main_layout.removeAllViews();
            if (custom.programs != null && custom.programs.size() > 0) {
                String lastEnd = "";
                for (int i = 0; i < custom.programs.size(); i++) {
                    ProgramInfo p = custom.programs.get(i);
                    buildProgramView(p, lastEnd);
                    // The previous program's end feeds the next gap. It starts empty for the first
                    // program.
                    lastEnd = p.end;
                }
            } else {
                // With no programs, the whole line takes the gap color.
                int lightGray = getResources().getColor(R.color.dark_gray_selection);
                if (instance != null && ViewUtils.useInstanceColors()) {
                    lightGray = Color.parseColor(instance.instanceInfo.color_header_bg);
                }
                epg_line_main_layout.setBackgroundColor(lightGray);
            }
        }

        if (epg_line_progress != null) {
            epg_line_progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (epg_line_progress != null) {
            epg_line_progress.setVisibility(View.GONE);
        }
    }
}
