package app.browse;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.a0_2;
import androidx.leanback.widget.b0_2;
import androidx.leanback.widget.d0_2;
import androidx.leanback.widget.e0_2;
import androidx.leanback.widget.f0_2;
import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.m1_2;
import androidx.leanback.widget.n1_2;
import androidx.leanback.widget.o1_2;
import androidx.leanback.widget.p1_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.t_2;
import androidx.leanback.widget.u0_2;
import androidx.leanback.widget.v0_2;
import androidx.leanback.widget.y_2;
import androidx.leanback.widget.z_2;
import androidx.recyclerview.widget.b1_2;

import com.telraren.vntplay.R;

import java.util.HashMap;

import listeners.RowChildSelectedListener;
import settings.DisplaySettings;
import app.styles.ThemeAttributes;

/**
 * Single-row presenter with a custom header. The header presenter is stored in field a by the
 * constructor and read again by updatePadding.
 */
public final class CustomRowPresenter extends v0_2
{
    /**
     * Shared by all instances and read from dimension resources once, the first time h runs while
     * topPadding is still 0.
     */
    public static int expandedBottomPadding;
    public static int expandedTopPadding;
    public static int topPadding;
    public p1_2 rowConfig;
    public a0_2 shadowHelper;
    public final int numRows = 1;
    public boolean useFocusDimmer;
    public int fadingEdgeLength;
    public final boolean hoverCardEnabled = true;
    public final boolean shadowEnabled = true;
    public final HashMap presenterMap;
    public final int zoomIndex = 1;

    /**
     * Calls holder.l only when selected is true. With a null view the listener gets null item
     * data. With a view, it is called only when holder.g is set.
     */
    public static void notifyItemSelected(e0_2 holder, View view, boolean selected)
    {
        if(view == null)
        {
            if(selected)
            {
                BaseOnItemViewSelectedListener listener = holder.l;
                if(listener != null)
                {
                    listener.m(null, null, holder, holder.d);
                    return;
                }
            }
        } else
        if(holder.g)
        {
            y_2 child = (y_2)holder.n.M(view);
            if(selected)
            {
                BaseOnItemViewSelectedListener listener = holder.l;
                if(listener != null)
                {
                    listener.m(child.v, child.x, holder, holder.d);
                    return;
                }
            }
        }
    }

    /**
     * Acts only when both holder.h and holder.g are set. No child at the selected position is
     * passed on as a null view.
     */
    public static void notifySelectedChild(e0_2 holder)
    {
        if(holder.h && holder.g)
        {
            HorizontalGridView gridView = holder.n;
            b1_2 child = (y_2)gridView.I(gridView.getSelectedPosition(), false);
            notifyItemSelected(holder, child == null ? null : child.a, false);
        }
    }

    public CustomRowPresenter()
    {
        presenterMap = new HashMap();
        useFocusDimmer = true;
        // -1 marks the fading edge length as not yet read; h reads it from the theme once.
        fadingEdgeLength = -1;
        a = new CustomRowHeaderPresenter(R.layout.custom_row_header, true);
    }

    @Override
    public final u0_2 h(ViewGroup parent)
    {
        Context context = parent.getContext();
        // 0 is the "not loaded" marker, so a resource value of 0 would be reloaded on every call.
        if(topPadding == 0)
        {
            topPadding = context.getResources().getDimensionPixelSize(R.dimen.lb_browse_selected_row_top_padding);
            expandedTopPadding = context.getResources().getDimensionPixelSize(R.dimen.lb_browse_expanded_selected_row_top_padding);
            expandedBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.lb_browse_expanded_row_no_hovercard_bottom_padding);
        }
        Context rowContext = parent.getContext();
        f0_2 rowView = new f0_2(rowContext, null, 0);
        LayoutInflater.from(rowContext).inflate(R.layout.lb_list_row, rowView);
        rowView.a = (HorizontalGridView)rowView.findViewById(R.id.row_content);
        rowView.a.setHasFixedSize(false);
        rowView.setOrientation(1);
        // 0x40000 is ViewGroup.FOCUS_AFTER_DESCENDANTS: grid children get focus before the row
        // view itself.
        rowView.setDescendantFocusability(0x40000);
        HorizontalGridView gridView = rowView.getGridView();
        if(fadingEdgeLength < 0)
        {
            TypedArray typedarray = gridView.getContext().obtainStyledAttributes(ThemeAttributes.ROW_ATTRS);
            // Entry 5 of ThemeAttributes.ROW_ATTRS, or 0 when the theme does not set it.
            fadingEdgeLength = (int)typedarray.getDimension(5, 0.0F);
            typedarray.recycle();
        }
        gridView.setFadingLeftEdgeLength(fadingEdgeLength);
        return new e0_2(rowView, rowView.getGridView());
    }

    @Override
    public final void i(u0_2 rowHolder, boolean selected)
    {
        e0_2 holder = (e0_2)rowHolder;
        HorizontalGridView gridView = holder.n;
        // With no selected child, the superclass handles it. Otherwise the selected child is
        // reported and super is not called.
        y_2 child = (y_2)gridView.I(gridView.getSelectedPosition(), false);
        if(child == null)
        {
            super.i(rowHolder, selected);
            return;
        }
        if(selected)
        {
            BaseOnItemViewSelectedListener listener = rowHolder.l;
            if(listener != null)
            {
                listener.m(child.v, child.x, holder, holder.d);
                return;
            }
        }
    }

    @Override
    public final void j(u0_2 rowHolder, boolean flag)
    {
        e0_2 holder = (e0_2)rowHolder;
        holder.n.setScrollEnabled(!flag);
        holder.n.setAnimateChildLayout(!flag);
    }

    @Override
    public final void l(u0_2 rowHolder)
    {
        super.l(rowHolder);
        e0_2 holder = (e0_2)rowHolder;
        HorizontalGridView gridView = holder.n;
        Context context = rowHolder.a.getContext();
        // Built once, on the first holder, from DisplaySettings at that moment. Later setting
        // changes do not reach this presenter.
        if(rowConfig == null)
        {
            n1_2 builder = new n1_2();
            builder.a = b;
            builder.c = useFocusDimmer;
            builder.b = !DisplaySettings.get(context).outlineClippingDisabled && hoverCardEnabled;
            builder.d = !DisplaySettings.get(context).preferStaticShadows;
            builder.e = shadowEnabled;
            builder.f = o1_2.a;
            rowConfig = builder.a(context);
            if(rowConfig.e)
            {
                shadowHelper = new a0_2(rowConfig);
            }
        }
        // Each holder gets its own d0_2, but all of them share the one shadowHelper.
        holder.o = new d0_2(this, holder);
        holder.o.e = shadowHelper;
        if(rowConfig.a == 2)
        {
            gridView.setLayoutMode(1);
        }
        z_2 adapter = holder.o;
        androidx.leanback.widget.g_2 zoomFactor = new androidx.leanback.widget.g_2();
        // Only 0 to 4 are accepted; with the final value 1 this cannot throw.
        if(zoomIndex != 0 && zoomIndex != 1 && zoomIndex != 2 && zoomIndex != 3 && zoomIndex != 4)
        {
            throw new IllegalArgumentException("Unhandled zoom index");
        }
        zoomFactor.a = zoomIndex;
        adapter.g = zoomFactor;
        gridView.setFocusDrawingOrderEnabled(rowConfig.a != 3);
        gridView.setOnChildSelectedListener(new RowChildSelectedListener(this, holder));
        gridView.setOnUnhandledKeyListener(new o1_2());
        gridView.setNumRows(numRows);
    }

    @Override
    public final void m(u0_2 rowHolder, Object item)
    {
        super.m(rowHolder, item);
        e0_2 holder = (e0_2)rowHolder;
        b0_2 row = (b0_2)item;
        // The row's b is given to the holder's adapter before the adapter is attached to the grid.
        // q undoes this in reverse order.
        holder.o.r(row.b);
        HorizontalGridView gridView = holder.n;
        gridView.setAdapter(holder.o);
        t_2 header = row.a;
        // When a header exists, its text becomes the grid's accessibility description.
        gridView.setContentDescription(header != null ? header.b : null);
    }

    @Override
    public final void n(u0_2 rowHolder, boolean flag)
    {
        super.n(rowHolder, flag);
        e0_2 holder = (e0_2)rowHolder;
        updatePadding(holder);
        notifySelectedChild(holder);
    }

    @Override
    public final void o(u0_2 rowHolder, boolean flag)
    {
        super.o(rowHolder, flag);
        e0_2 holder = (e0_2)rowHolder;
        updatePadding(holder);
        notifySelectedChild(holder);
    }

    @Override
    public final void p(u0_2 rowHolder)
    {
        super.p(rowHolder);
        e0_2 holder = (e0_2)rowHolder;
        ViewGroup viewgroup = holder.n;
        int j = viewgroup.getChildCount();
        for(int i = 0; i < j; i++)
        {
            applyOverlayColor(holder, viewgroup.getChildAt(i));
        }

    }

    @Override
    public final void q(u0_2 rowHolder)
    {
        e0_2 holder = (e0_2)rowHolder;
        // The adapter is detached from the grid before being cleared, then the superclass finishes
        // unbinding.
        holder.n.setAdapter(null);
        holder.o.r(null);
        super.q(rowHolder);
    }

    @Override
    public final void r(u0_2 rowHolder, boolean visible)
    {
        super.r(rowHolder, visible);
        ((e0_2)rowHolder).n.setChildrenVisibility(visible ? 0 : 4);
    }

    public final void applyOverlayColor(e0_2 holder, View view)
    {
        if(rowConfig != null && rowConfig.b)
        {
            int color = holder.k.c.getColor();
            // With rowConfig.e set, every child must be an m1_2 or the cast throws.
            if(rowConfig.e)
            {
                ((m1_2)view).setOverlayColor(color);
            } else
            {
                p1_2.b(view, color);
            }
        }
    }

    /**
     * Sets the grid's vertical padding from the holder's h and g states. Left and right come from
     * holder.r and holder.s.
     */
    public final void updatePadding(e0_2 holder)
    {
        int bottom = holder.q;
        int top = 0;
        if(holder.h)
        {
            l0_2 headerHolder = holder.c;
            if(headerHolder != null)
            {
                View headerView = headerHolder.a;
                s0_2 headerPresenter = a;
                if(headerPresenter != null)
                {
                    top = headerView.getPaddingBottom();
                    if(headerView instanceof TextView)
                    {
                        TextView textview = (TextView)headerView;
                        Paint paint = headerPresenter.b;
                        if(paint.getTextSize() != textview.getTextSize())
                        {
                            paint.setTextSize(textview.getTextSize());
                        }
                        if(paint.getTypeface() != textview.getTypeface())
                        {
                            paint.setTypeface(textview.getTypeface());
                        }
                        // Adds the header font's descent, so text below the baseline counts toward
                        // the header's height.
                        top += (int)paint.descent();
                    }
                } else
                {
                    top = headerView.getPaddingBottom();
                }
            }
            // For example, expandedTopPadding 30 with header bottom padding 4 and descent 6 gives
            // top 20.
            top = (holder.g ? expandedTopPadding : holder.p) - top;
            bottom = expandedBottomPadding;
        } else
        if(holder.g)
        {
            // For example, topPadding 24 with holder.q 8 gives top 16 and bottom 24.
            top = topPadding - bottom;
            bottom = topPadding;
        }
        holder.n.setPadding(holder.r, top, holder.s, bottom);
    }
}
