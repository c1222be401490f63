/*
 * Leanback presenter for the programme guide list, where each channel row shows its logo and name,
 * the programme airing now, the one after it, start and end times and a progress bar. Binding
 * finds the channel in guide by id and scans its programmes for the one whose span holds the
 * current time. It then reparses that programme's times as UTC to fill the texts and the bar.
 * Every bound holder is tracked in holders so toggleExpanded can animate all rows on screen
 * between itemWidth and 1.8 times it. The expanded flag keeps later binds and unbinds at the
 * matching width.
 */
package app.tv.list;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.leanback.widget.Presenter;

import com.telraren.eitvcloudapi.model.ChannelGuideCached;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

import app.epg.KeyListener;
import images.ImageLoader;

public final class EpgAdapter extends Presenter {
    public Instance instance;
    public FragmentActivity activity;
    /**
     * May be null, and then each row keeps the placeholder texts set in onBindViewHolder.
     */
    public GuideCached guide;
    /**
     * Replaced with a new UTC parser each time a row that has both a current and a next programme
     * is bound.
     */
    public SimpleDateFormat timeFormat;
    /**
     * Holders currently bound: added on bind and removed on unbind. It is a raw list, so entries
     * are cast back to EpgChannelViewHolder when walked.
     */
    public LinkedList holders;
    public LayoutInflater inflater;
    /**
     * True while cards use the wide 1.8x width with the extra now and after labels shown.
     */
    public boolean expanded;
    /**
     * Collapsed card width in pixels. A value of 0 means not yet known, and toggleExpanded then
     * reads it from the first tracked card.
     */
    public int itemWidth;

    public static void animateCardWidth(final CardView card, final int from, final int to) {
        // Animates only the layout width over one second with a fast-out-slow-in curve; for
        // example, from 300 to 540 pixels.
        final ValueAnimator layoutAnimator = ValueAnimator.ofInt(from, to).setDuration(1000);

        layoutAnimator.addUpdateListener(animation -> {
            // Writing the layout params alone has no visible effect, so each frame also calls
            // requestLayout.
            card.getLayoutParams().width = (int) animation.getAnimatedValue();
            card.requestLayout();
        });

        final AnimatorSet set = new AnimatorSet();
        set.play(layoutAnimator);
        set.setInterpolator(new FastOutSlowInInterpolator());
        set.start();
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.epg_channel_list_item_layout, parent, false);

        return new EpgChannelViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        final Context context = activity;

        if (viewHolder instanceof EpgChannelViewHolder) {
            EpgChannelViewHolder holder = (EpgChannelViewHolder) viewHolder;

            TextView afterText = holder.afterText;
            TextView nowText = holder.nowText;
            TextView endText = holder.endText;
            TextView startText = holder.startText;
            ProgressBar progress = holder.progress;
            TextView nowProgramText = holder.nowProgramText;
            TextView afterProgramText = holder.afterProgramText;
            CardView card = holder.card;

            // Tracked so toggleExpanded can resize rows that are already on screen.
            holders.add(holder);

            // A new listener on every bind; it recolours the card background and the progress bar
            // as focus changes.
            card.setOnFocusChangeListener(new EpgFocusListener(this, holder));

            // Items that are not ChannelInfo get only the tracking and the focus listener, and
            // their texts are left as they were.
            if (item instanceof ChannelInfo) {
                ChannelInfo channel = (ChannelInfo) item;

                holder.title.setText(channel.name);

                ImageLoader.loadImage(context, channel.thumb_url, holder.logo, true, false);

                // Placeholder, until this channel's guide entry gives the current and next
                // program: a full-day span with the bar half full, not what the holder's previous
                // bind set.
                nowProgramText.setText(context.getResources().getString(R.string.program_unavailable));
                afterProgramText.setText("");
                startText.setText("00:00");
                endText.setText("23:59");
                progress.setMax(100);
                progress.setProgress(50);
                if (guide != null) {
                    for (ChannelGuideCached channelGuide : guide.list) {
                        // Only the first guide entry with this channel's id is used; the break
                        // after it ends the search.
                        if (channelGuide.id.equals(channel.id)) {
                            Calendar calendar = Calendar.getInstance();
                            Date now = calendar.getTime();

                            Date startDate = null;
                            Date endDate = null;

                            ProgramInfo matchedProgram = null;
                            ProgramInfo nextMatchedProgram = null;
                            boolean matched = false;

                            // Current time in epoch milliseconds, compared with each programme's
                            // span as parsed by the format from ImageLoader.dateFormat.
                            long nowMillis = now.getTime();

                            DateFormat format = ImageLoader.dateFormat(context);

                            // Find the program airing now and the one right after it.
                            for (ProgramInfo program : channelGuide.programs) {
                                // Once a programme matches, the next list entry is taken as the
                                // following programme and the scan stops, so list order matters.
                                // For example, with A from 10:00 to 11:00 and B from 11:00 to
                                // 12:00 at 10:30, A is now and B is next.
                                if (matched) {
                                    nextMatchedProgram = program;

                                    break;
                                }

                                try {
                                    startDate = format.parse(program.start);
                                    endDate = format.parse(program.end);

                                    // Both ends are inclusive. At exactly 11:00 the earlier
                                    // programme matches first and the later one becomes next.
                                    if (startDate != null && endDate != null && nowMillis >= startDate.getTime() && nowMillis <= endDate.getTime()) {
                                        matchedProgram = program;
                                        matched = true;
                                    }
                                } catch (Exception exc) {
                                    // A programme whose times fail to parse is skipped, and the
                                    // scan goes on to the next entry.
                                    exc.printStackTrace();
                                }
                            }

                            // If the airing programme is the last in the list there is no next
                            // one, so the row keeps its placeholders.
                            if (matchedProgram != null && nextMatchedProgram != null) {
                                nowProgramText.setText(ImageLoader.formatTitle(matchedProgram.title));
                                afterProgramText.setText(ImageLoader.formatTitle(nextMatchedProgram.title));

                                try {
                                    Locale locale = context.getResources().getConfiguration().locale;

                                    // The 'Z' is a literal, so these times are read in UTC as
                                    // set below and shown in the device's zone.
                                    timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
                                    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                                    Calendar timeCalendar = Calendar.getInstance();

                                    startDate = timeFormat.parse(matchedProgram.start);
                                    timeCalendar.setTime(startDate);

                                    int hourOfDay = timeCalendar.get(Calendar.HOUR_OF_DAY);
                                    int minute = timeCalendar.get(Calendar.MINUTE);

                                    // Pads hour and minute by hand; for example, 9 and 5 give
                                    // 09:05.
                                    String startString = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);

                                    endDate = timeFormat.parse(matchedProgram.end);
                                    timeCalendar.setTime(endDate);

                                    hourOfDay = timeCalendar.get(Calendar.HOUR_OF_DAY);
                                    minute = timeCalendar.get(Calendar.MINUTE);

                                    String endString = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);

                                    startText.setText(startString);
                                    endText.setText(endString);
                                    // The maximum is the programme length in seconds; for example,
                                    // 10:00 to 11:30 gives 5400.
                                    progress.setMax((int) ((endDate.getTime() - startDate.getTime()) / 1000));

                                    TimeZone instanceZone = TimeZone.getTimeZone("UTC");

                                    // The offset is in seconds; e.g. -10800 gives UTC-3. "Now" is
                                    // written in that offset and read back as UTC, as the program
                                    // times are, so progress follows the instance's clock.
                                    instanceZone.setRawOffset(EitvApplication.application.instance.instanceInfo.time_zone_utc_offset * 1000);

                                    // Uses the default locale, while timeFormat takes the
                                    // configuration's locale.
                                    DateFormat instanceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                                    instanceFormat.setTimeZone(instanceZone);

                                    try {
                                        Date instanceNow = timeFormat.parse(instanceFormat.format(Calendar.getInstance().getTime()));

                                        if (instanceNow != null) {
                                            // Progress is the seconds elapsed since the start, the
                                            // same unit as the maximum; for example, 45 minutes in
                                            // gives 2700 of 5400.
                                            progress.setProgress((int) ((instanceNow.getTime() - startDate.getTime()) / 1000));
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    // A failure here leaves what was already set, so a row can
                                    // show both titles but still have placeholder times and a
                                    // half-full bar.
                                    e.printStackTrace();
                                }
                            }

                            break;
                        }
                    }
                }

                // Width and labels are set on every bind because a recycled card keeps whatever
                // the last bind or animation left.
                if (expanded) {
                    afterProgramText.setVisibility(View.VISIBLE);
                    nowText.setVisibility(View.VISIBLE);
                    afterText.setVisibility(View.VISIBLE);
                    // For example, an itemWidth of 300 gives 540.
                    card.getLayoutParams().width = (int) (itemWidth * 1.8);
                } else {
                    afterProgramText.setVisibility(View.GONE);
                    nowText.setVisibility(View.GONE);
                    afterText.setVisibility(View.GONE);

                    // Before the first toggle itemWidth is 0, so the layout's own width is left
                    // alone.
                    if (itemWidth != 0) {
                        card.getLayoutParams().width = itemWidth;
                    }
                }

                card.setOnKeyListener(new KeyListener(this, 1));
            }
        }
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Unlike onBindViewHolder this casts without a check; onCreateViewHolder only ever creates
        // EpgChannelViewHolder.
        EpgChannelViewHolder holder = (EpgChannelViewHolder) viewHolder;

        holders.remove(holder);

        // Resets the width for the current mode, so a card stopped mid-animation is not reused at
        // an in-between width.
        if (itemWidth != 0) {
            holder.card.getLayoutParams().width = (int) (expanded ? itemWidth * 1.8 : itemWidth);
        }

        holder.logo.setImageDrawable(null);
        holder.card.requestLayout();
    }

    /**
     * Switches every tracked row between collapsed and expanded; rows bound later take the new
     * state from expanded in onBindViewHolder.
     */
    public final void toggleExpanded() {
        for (Object holder : holders) {
            EpgChannelViewHolder epgHolder = (EpgChannelViewHolder) holder;

            if (itemWidth == 0) {
                // With no tracked holders the loop does not run and itemWidth stays 0.
                itemWidth = epgHolder.card.getWidth();
            }

            // expanded still holds the old state here, because it is flipped only after the loop.
            if (expanded) {
                animateCardWidth(epgHolder.card, epgHolder.card.getWidth(), itemWidth);
                epgHolder.afterProgramText.setVisibility(View.GONE);
                epgHolder.nowText.setVisibility(View.GONE);
                epgHolder.afterText.setVisibility(View.GONE);
            } else {
                // Starting from the card's current width means a toggle during an animation
                // continues from where the card is.
                animateCardWidth(epgHolder.card, epgHolder.card.getWidth(), (int) (itemWidth * 1.8));
                epgHolder.afterProgramText.setVisibility(View.VISIBLE);
                epgHolder.nowText.setVisibility(View.VISIBLE);
                epgHolder.afterText.setVisibility(View.VISIBLE);
            }
        }

        expanded = !expanded;
    }
}
