/*
 * Supplies the two fetcher factories that LocalUriLoader calls, so local content reaches Glide as
 * streams: asset paths are read through the application's AssetManager, and other URIs go to a
 * URI-based fetcher built with the caller's context.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import models.LocalUriLoader;

public final class AssetUriModelLoader extends LocalUriLoader implements StreamModelLoader {

    public AssetUriModelLoader(Context context, ModelLoader loader, int v) {
        super(context, loader, v);
    }

    @Override
    public final DataFetcher buildAssetFetcher(Context context, String path) {
        // The AssetManager is taken from the application context, so the fetcher does not depend
        // on the lifetime of whatever context was passed in.
        return new com.bumptech.glide.load.data.b_2(context.getApplicationContext().getAssets(), path, 1);
    }

    @Override
    public final DataFetcher buildUriFetcher(Uri uri, Context context) {
        return new com.bumptech.glide.load.data.f_2(uri, context);
    }
}
