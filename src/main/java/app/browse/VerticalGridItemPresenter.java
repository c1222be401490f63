package app.browse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.a0_2;
import androidx.leanback.widget.c2_2;
import androidx.leanback.widget.d2_2;
import androidx.leanback.widget.e2;
import androidx.leanback.widget.i0_2;
import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.m0_2;
import androidx.leanback.widget.n1_2;
import androidx.leanback.widget.o1_2;
import androidx.leanback.widget.p1_2;
import androidx.leanback.widget.z_2;

import com.telraren.vntplay.R;

import settings.DisplaySettings;

/**
 * Vertical grid presenter whose zoom index and padding mode are fixed at construction.
 * setNumColumns must be called before d creates a holder.
 */
public final class VerticalGridItemPresenter extends m0_2
{
    public a0_2 shadowHelper;
    public p1_2 presenterConfig;
    public boolean focusDimmer;
    public OnItemViewSelectedListener itemSelectedListener;
    public OnItemViewClickedListener itemClickedListener;
    public int numColumns;
    public final int paddingMode;
    public final int zoomIndex;
    public VerticalGridView gridView;

    @Override
    public final void c(l0_2 viewHolder, Object obj)
    {
        e2 holder = (e2)viewHolder;
        holder.b.r((i0_2)obj);
        holder.c.setAdapter(holder.b);
    }

    @Override
    public final void e(l0_2 viewHolder)
    {
        e2 holder = (e2)viewHolder;
        holder.b.r(null);
        holder.c.setAdapter(null);
    }

    public VerticalGridItemPresenter(int i, int j)
    {
        // -1 means unset; d throws until setNumColumns supplies a value.
        numColumns = -1;
        focusDimmer = true;
        zoomIndex = i;
        paddingMode = j;
    }

    @Override
    public final e2 d(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lb_vertical_grid, parent, false);
        VerticalGridView grid = (VerticalGridView)view.findViewById(R.id.browse_grid);
        e2 holder = new e2(grid);
        holder.d = false;
        holder.b = new d2_2(this);
        if(numColumns == -1)
        {
            throw new IllegalStateException("Number of columns must be set");
        }
        grid.setNumColumns(numColumns);
        holder.d = true;
        Context context = grid.getContext();
        // Built once, on the first holder, from DisplaySettings at that time.
        if(presenterConfig == null)
        {
            n1_2 builder = new n1_2();
            builder.a = false;
            builder.c = focusDimmer;
            builder.b = true;
            builder.d = !DisplaySettings.get(context).preferStaticShadows;
            builder.e = true;
            builder.f = o1_2.a;
            presenterConfig = builder.a(context);
            if(presenterConfig.e)
            {
                shadowHelper = new a0_2(presenterConfig);
            }
        }
        holder.b.e = shadowHelper;
        if(presenterConfig.a == 2)
        {
            grid.setLayoutMode(1);
        }
        grid.setFocusDrawingOrderEnabled(presenterConfig.a != 3);
        z_2 adapter = holder.b;
        androidx.leanback.widget.g_2 zoomFactor = new androidx.leanback.widget.g_2();
        // The zoom index comes from the constructor. Anything outside 0 to 4 makes holder creation
        // throw.
        if(zoomIndex != 0 && zoomIndex != 1 && zoomIndex != 2 && zoomIndex != 3 && zoomIndex != 4)
        {
            throw new IllegalArgumentException("Unhandled zoom index");
        }
        zoomFactor.a = zoomIndex;
        adapter.g = zoomFactor;
        grid.setOnChildSelectedListener(new c2_2(this, holder));
        // Holds the most recently created grid, which is the one padded below.
        gridView = grid;
        ViewGroup.LayoutParams layoutParams = grid.getLayoutParams();
        // Padding and width depend on the padding mode
        int paddingBottom;
        int paddingRight;
        int paddingLeft;
        int paddingTop;
        // Mode 0 keeps side and bottom padding with top 85 and full width. Mode 2 keeps side and
        // bottom padding with top 160. Mode 3 is full width with 12 on every side. Mode 1 and any
        // other value give zero padding.
        if(paddingMode == 0)
        {
            paddingBottom = gridView.getPaddingBottom();
            paddingRight = gridView.getPaddingRight();
            paddingLeft = gridView.getPaddingLeft();
            // -1 is MATCH_PARENT.
            layoutParams.width = -1;
            gridView.setLayoutParams(layoutParams);
            paddingTop = 85;
        } else
        {
            paddingBottom = 0;
            paddingRight = 0;
            paddingLeft = 0;
            paddingTop = 0;
        }
        if(paddingMode == 2)
        {
            paddingBottom = gridView.getPaddingBottom();
            paddingRight = gridView.getPaddingRight();
            paddingLeft = gridView.getPaddingLeft();
            paddingTop = 160;
        }
        if(paddingMode == 3)
        {
            layoutParams.width = -1;
            gridView.setLayoutParams(layoutParams);
            paddingBottom = 12;
            paddingRight = 12;
            paddingLeft = 12;
            paddingTop = 12;
        }
        gridView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Mode 1 also removes the spacing between items.
        if(paddingMode == 1)
        {
            gridView.setItemSpacing(0);
        }
        if(!holder.d)
        {
            throw new RuntimeException("super.initializeGridViewHolder() must be called");
        }
        return holder;
    }

    public final void setNumColumns(int i)
    {
        // 0 is accepted; only negatives are rejected. The value is read only when d creates a
        // holder, so existing grids keep their old count.
        if(i < 0)
        {
            throw new IllegalArgumentException("Invalid number of columns");
        }
        if(numColumns != i)
        {
            numColumns = i;
        }
    }
}
