/*
 * Click handler for one navigation button of an EpgNavigationWidget. On a click it reports a
 * channel step to the widget's clickListener and then asks the widget to hide later. The widget
 * and the action are fixed at construction, so each instance serves exactly one button.
 */
package app.browse;

import android.view.View;

import com.telraren.eitvplay.widgets.EpgNavigationWidget;

/**
 * One listener per navigation button. action chooses the value passed to onChannelNavigated.
 */
public final class EpgNavigationButtonListener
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
                navigationWidget.clickListener.onChannelNavigated(0);
                // The hide is scheduled only after the listener call has returned.
                navigationWidget.scheduleHide();
                return;
            }

        case 1:
            {
                navigationWidget.clickListener.onChannelNavigated(navigationWidget.nextChannelButton);
                navigationWidget.scheduleHide();
                return;
            }

        case 0:
            {
                navigationWidget.clickListener.onChannelNavigated(navigationWidget.previousChannelButton);
                navigationWidget.scheduleHide();
                return;
            }
        }
    }

    /**
     * Both values are final, so the button's behaviour cannot change after the listener is
     * attached.
     */
    public EpgNavigationButtonListener(EpgNavigationWidget widget, int action)
    {
        this.action = action;
        navigationWidget = widget;
    }
}
