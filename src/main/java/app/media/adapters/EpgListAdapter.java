/*
 * Builds one row per program for an EPG list. Each row gets the program name, its start and end
 * times shown as HH:mm, and a label chosen from the current time. A live program gets a Live
 * label, and its row becomes focusedView. A finished program with DVR gets a watch-from-beginning
 * label. Every other program has its label hidden and cannot be clicked. A click sends the row's
 * tag, which is the ProgramInfo, to epgHost.onItemClicked. The other ListAdapter methods read from
 * the programs list.
 */
package app.media.adapters;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;


import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvplay.activities.EpgActivity;
import com.telraren.eitvplay.activities.ViewFocusListener;
import com.telraren.vntplay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

public final class EpgListAdapter implements ListAdapter {
    /**
     * Holds the row of the last live program that getView built, so the host can move focus to it.
     * It stays null if no live program has been built.
     */
    public View focusedView;
    public EpgActivity context;
    /**
     * context supplies the locale and strings and epgHost receives clicks. Both must be assigned
     * before the list asks for views, because getView dereferences them.
     */
    public EpgActivity epgHost;
    public LinkedList programs;
    public LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpgActivity context = this.context;
        // A fresh row is inflated on every call, so no view reused from convertView carries an
        // earlier program's tag or click listener.
        convertView = inflater.inflate(R.layout.epg_program_item, null);
        ImageView thumb = convertView.findViewById(R.id.program_thumb);
        TextView programTitle = convertView.findViewById(R.id.program_title);
        TextView startEndDate = convertView.findViewById(R.id.program_start_end_date);
        TextView watchBtnLabel = convertView.findViewById(R.id.program_watch_label);
        ProgramInfo programInfo = (ProgramInfo) programs.get(position);
        programTitle.setText(programInfo.name);
        // Both times stay empty until they are parsed. If start fails to parse the text reads " -
        // ", and if only end fails it reads like "09:05 - ".
        String start = "";
        String end = "";
        try{
            Locale locale = context.getResources().getConfiguration().locale;
            Calendar calendar = Calendar.getInstance();
            // The 'Z' is matched as literal text, so the times are read in UTC as set below and
            // shown in the device's time zone.
            SimpleDateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
            jsonDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date startDate = jsonDateFormat.parse(programInfo.start);
            calendar.setTime(startDate);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            // Pads each part to two digits. For example, 9:05 becomes "09:05" and 14:30 stays
            // "14:30".
            start = (hour < 10 ? "0" + hour : hour) + ":" + (minutes < 10 ? "0" + minutes : minutes);
            Date endDate = jsonDateFormat.parse(programInfo.end);
            calendar.setTime(endDate);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
            end = (hour < 10 ? "0" + hour : hour) + ":" + (minutes < 10 ? "0" + minutes : minutes);
            long currentTimeMillis = Calendar.getInstance().getTime().getTime();
            View.OnClickListener btnClickListener = view -> this.epgHost.onItemClicked(view.getTag());
            watchBtnLabel.setVisibility(View.VISIBLE);
            // Both bounds are inclusive. With start 10:00, end 11:00 and now 10:30, a program not
            // marked terminated shows Live.
            if (startDate.getTime() <= currentTimeMillis && endDate.getTime() >= currentTimeMillis && !programInfo.terminated) {
                watchBtnLabel.setText(context.getString(R.string.live));
                focusedView = convertView;
                convertView.setTag(programInfo);
                convertView.setOnClickListener(btnClickListener);
            } else if (programInfo.has_dvr && programInfo.terminated && startDate.getTime() < currentTimeMillis) {
                watchBtnLabel.setText(context.getString(R.string.watch_from_beginning));
                convertView.setTag(programInfo);
                convertView.setOnClickListener(btnClickListener);
            } else {
                // Used for future programs and for past ones without DVR. The tag and listener are
                // cleared so a click does nothing.
                watchBtnLabel.setVisibility(View.GONE);
                convertView.setTag(null);
                convertView.setOnClickListener(null);
            }
        } catch (ParseException e) {
            // After a parse failure the label keeps its layout default and the row gets no tag or
            // click listener.
            e.printStackTrace();
        }
        startEndDate.setText(start + " - " + end);
        convertView.setOnFocusChangeListener(new ViewFocusListener(this, 3));
        return convertView;
    }
    
    @Override
    public int getCount() {
        return programs != null ? programs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return programs != null ? programs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and hasStableIds is false, so ids carry no meaning across data
        // changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return programs.isEmpty();
    }

    /**
     * Observers are not kept, so a change to programs reaches the list only when the list asks for
     * views again.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
    
    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
