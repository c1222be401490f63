/*
 * Bind listener that can carry an EpgAdapter reference while causing no loading, progress change
 * or other side effect when cards are bound.
 */
package app.browse;

import com.telraren.eitvplay.presenters.GridItemPresenter;

import app.tv.list.EpgAdapter;

/**
 * Ignores every bind; onBind never reads epgAdapter.
 */
public final class NoOpBindListener
    implements GridItemPresenter.OnBindListener
{
    public EpgAdapter epgAdapter;

    @Override
    public final void onBind(Object item)
    {
    }

    public NoOpBindListener()
    {
    }
}
