/*
 * Builds one of ten model loaders, chosen by the integer given at construction, each time a is
 * called. Types 0 to 3 yield file-descriptor loaders that wrap a registry loader producing
 * ParcelFileDescriptor. Types 5 to 8 yield loaders that wrap one producing InputStream. Type 4
 * yields a ByteArrayModelLoader that needs no registry, and any other value yields a
 * UrlModelLoader. In each wrapped group the model class is Uri for the first three cases and
 * ImageUrl for the last.
 */
package app.image.loader;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import app.glide.AssetUriModelLoader;
import app.glide.BaseModelLoader;
import app.glide.ByteArrayModelLoader;
import app.glide.ContextModelLoader;
import app.glide.FallbackModelLoader;
import app.glide.UrlModelLoader;
import app.glide.model.ImageUrl;
import app.glide.model.LoaderRegistry;

public final class MultiModelLoaderFactory implements ModelLoaderFactory {
    /**
     * Fixed selector for the switch in a; any value outside 0 to 8, negatives included, falls to
     * the UrlModelLoader default.
     */
    public final int type;

    public MultiModelLoaderFactory(int type) {
        this.type = type;
    }

    @Override
    public final ModelLoader a(Context context, LoaderRegistry multiModelLoaderFactory) {
        // Every call builds a new loader and asks the registry for its inner loader again, so
        // nothing is cached here. The trailing 0 or 1 given to a wrapper is its type argument: 0
        // for the first two Uri cases of a group and 1 for the other two.
        switch (type) {
            case 0: return new DirectFileDescriptorLoader(multiModelLoaderFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class), 0);
            case 1: return new ContextFileDescriptorLoader(context, multiModelLoaderFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class), 0);
            case 2: return new WrappedFileDescriptorLoader(multiModelLoaderFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class), 1);
            case 3: return new AssetFileDescriptorLoader(context, multiModelLoaderFactory.buildModelLoader(ImageUrl.class, ParcelFileDescriptor.class), 1);

            case 4: return new ByteArrayModelLoader();

            case 5: return new BaseModelLoader(multiModelLoaderFactory.buildModelLoader(Uri.class, InputStream.class), 0);
            case 6: return new ContextModelLoader(context, multiModelLoaderFactory.buildModelLoader(Uri.class, InputStream.class), 0);
            case 7: return new FallbackModelLoader(multiModelLoaderFactory.buildModelLoader(Uri.class, InputStream.class), 1);
            case 8: return new AssetUriModelLoader(context, multiModelLoaderFactory.buildModelLoader(ImageUrl.class, InputStream.class), 1);

            default: return new UrlModelLoader(multiModelLoaderFactory.buildModelLoader(ImageUrl.class, InputStream.class));
        }
    }
}
