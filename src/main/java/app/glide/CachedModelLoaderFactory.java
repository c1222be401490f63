/*
 * Builds stream loaders that all share the one UrlModelCache owned by this factory, so equal URL
 * models requested through different loaders resolve to a single cached instance; the context and
 * factory arguments are unused.
 */
package app.glide;

import android.content.Context;

import caching.UrlModelCache;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import models.LoaderFactories;

public final class CachedModelLoaderFactory implements ModelLoaderFactory {

    public final UrlModelCache cache = new UrlModelCache(6);

    @Override
    public final ModelLoader build(Context context, LoaderFactories factory) {
        return new CachedStreamModelLoader(cache);
    }
}
