/*
 * Stream loader with no behavior of its own: it hands the wrapped loader and integer unchanged to
 * DelegatingModelLoader.
 */
package app.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import models.DelegatingModelLoader;

public final class FallbackModelLoader extends DelegatingModelLoader implements StreamModelLoader {
    public FallbackModelLoader(ModelLoader loader, int v) {
        super(loader, v);
    }
}
