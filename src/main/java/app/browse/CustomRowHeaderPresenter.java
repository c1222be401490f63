package app.browse;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.p0_2;
import androidx.leanback.widget.r0_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.t_2;

import com.telraren.vntplay.R;

import util.ViewUtils;

public final class CustomRowHeaderPresenter extends s0_2
{
    @Override
    public final void c(l0_2 viewHolder, Object obj)
    {
        t_2 header;
        // A null item, or a header with null or empty text, hides the view with GONE (8) so it
        // takes no space.
        if(obj == null)
        {
            header = null;
        } else
        {
            header = ((p0_2)obj).a;
        }
        TextView textview = (TextView)((r0_2)viewHolder).a.findViewById(R.id.custom_row_header_text);
        if(header != null && !TextUtils.isEmpty(header.b))
        {
            // 0 is View.VISIBLE.
            textview.setVisibility(0);
            textview.setText(header.b);
            ViewUtils.applyTextStyle(textview);
        } else
        {
            textview.setVisibility(8);
        }
    }

    public CustomRowHeaderPresenter(int i, boolean flag)
    {
        super(i, flag);
    }
}
