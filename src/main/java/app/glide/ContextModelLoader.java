/*
 * LocalUriLoader subclass marked as a stream loader; it only passes its context, wrapped loader
 * and integer to the parent constructor.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import models.LocalUriLoader;

public final class ContextModelLoader extends LocalUriLoader implements StreamModelLoader {
    public ContextModelLoader(Context context, ModelLoader loader, int v) {
        super(context, loader, v);
    }
}
