package app.browse;

import android.view.View;

import com.telraren.eitvplay.widgets.EpgNavigationWidget;

/**
 * One listener per navigation button. action chooses the value passed to onChannelNavigated.
 */
public final class EpgNavigationClickListener2
    implements android.view.View.OnClickListener
{
    public final int action;
    public final EpgNavigationWidget navigationWidget;

    @Override
    public final void onClick(View view)
    {
        // Action 1 passes nextChannelButton, 0 passes previousChannelButton, and any other value
        // passes 0. Every case then schedules the widget to hide.
        switch(action)
        {
        default:
            {
                EpgNavigationWidget widget = navigationWidget;
                widget.clickListener.onChannelNavigated(0);
                widget.scheduleHide();
                return;
            }

        case 1:
            {
                EpgNavigationWidget widget = navigationWidget;
                widget.clickListener.onChannelNavigated(widget.nextChannelButton);
                widget.scheduleHide();
                return;
            }

        case 0:
            {
                EpgNavigationWidget widget = navigationWidget;
                widget.clickListener.onChannelNavigated(widget.previousChannelButton);
                widget.scheduleHide();
                return;
            }
        }
    }

    public EpgNavigationClickListener2(EpgNavigationWidget widget, int i)
    {
        action = i;
        navigationWidget = widget;
    }
}
