/*
 * A Glide transformation that hands back the given resource unchanged, ignoring the requested
 * width and height; IDENTITY is one shared instance, since the class holds no state.
 */
package resource;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public final class IdentityTransformation implements Transformation {
    public static final IdentityTransformation IDENTITY = new IdentityTransformation();

    public final Resource transform(Resource resource, int i, int i2) {
        return resource;
    }

    public final String getId() {
        return "";
    }
}
