/*
 * File-descriptor model loader built on UriModelLoader that supplies its own fetchers: one for an
 * asset path, read through the application context's AssetManager, and one for any other URI. The
 * constructor only forwards its arguments to the superclass.
 */
package app.image.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.b_2;
import com.bumptech.glide.load.data.c_2;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorModelLoader;

import app.glide.model.UriModelLoader;

public final class AssetFileDescriptorLoader extends UriModelLoader implements FileDescriptorModelLoader {
    @Override
    public final DataFetcher buildAssetFetcher(Context context, String assetPath) {
        // Takes the assets from the application context rather than from the context passed in,
        // then builds a b_2 from them, the path and 0.
        return new b_2(context.getApplicationContext().getAssets(), assetPath, 0);
    }

    @Override
    public final DataFetcher buildUriFetcher(Uri uri, Context context) {
        return new c_2(uri, context);
    }

    public AssetFileDescriptorLoader(Context context, ModelLoader loader, int type) {
        super(context, loader, type);
    }
}
