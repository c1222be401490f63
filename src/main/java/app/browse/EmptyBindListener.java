/*
 * Bind listener whose onBind ignores every item, so binding a card starts no loading.
 */
package app.browse;

import com.telraren.eitvplay.presenters.GridItemPresenter;

public final class EmptyBindListener
    implements GridItemPresenter.OnBindListener
{

    @Override
    public final void onBind(Object item)
    {
    }

    public EmptyBindListener()
    {
    }
}
