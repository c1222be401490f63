/*
 * Applies Glide transformations in one of two modes, set by the constructor used: mode 0 runs a
 * list of transformations in order, and mode 1 transforms an ImageWrapper's bitmap part with a
 * BitmapTransform or its gif part with a GifTransform. The transformations and cache fields change
 * meaning with the mode.
 */
package transform;

import bitmap.BitmapTransform;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import gif.GifTransform;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import wrapper.ImageWrapper;
import wrapper.ImageWrapperResource;

public final class MultiTransformation implements Transformation {
    public final Object transformations;
    public final int mode;// 0 -> list of transformations, 1 -> single bitmap transformation
    /**
     * In mode 0 this is filled lazily with the joined id string; in mode 1 it holds the
     * GifTransform built from the same BitmapTransform.
     */
    public Object cache;

    public MultiTransformation(Transformation[] transformation) {
        this.mode=0;
        cache=null;
        if (transformation.length < 1) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        } else {
            // Arrays.asList wraps the array rather than copying it, so later writes to the array
            // change the chain.
            this.transformations = (List<Transformation>) Arrays.asList(transformation);
        }
    }

    public MultiTransformation(BitmapPool pool,BitmapTransform imgLive){
        this.mode=1;
        this.transformations=imgLive;
        this.cache=new GifTransform(imgLive,pool);
    }
    @Override
    public Resource transform(Resource resource, int outWidth, int outHeight) {
        switch(mode) {
            case 0:
                Resource current = resource;
                Iterator iterator = ((List) transformations).iterator();

                while (iterator.hasNext()) {
                    Transformation transformation = (Transformation) iterator.next();
                    Resource previous = current;
                    current = transformation.transform(current, outWidth, outHeight);
                    // a() is called on an intermediate result once it has been passed on, but
                    // never on the input or on a result returned unchanged: with input R, T1
                    // giving A and T2 giving B, only A gets a().
                    if (previous != null && !previous.equals(resource) && !previous.equals(current)) {
                        previous.a();
                    }
                }

                return current;
            case 1:
                Resource bitmapResource = ((ImageWrapper) resource.get()).bitmapResource;
                Resource gifResource = ((ImageWrapper) resource.get()).gifResource;
                // The bitmap part wins when it is present and the gif part is then left alone; if
                // both parts are null, the input is returned.
                if (bitmapResource != null) {
                    Resource transformed = ((BitmapTransform) transformations).transform(bitmapResource, outWidth, outHeight);
                    // A new wrapper is built only when the result differs; an unchanged result
                    // falls through and the original resource is returned.
                    if (!bitmapResource.equals(transformed)) {
                        return new ImageWrapperResource(new ImageWrapper(transformed, ((ImageWrapper) resource.get()).gifResource));
                    }

                } else if (gifResource != null) {
                    Resource transformed = ((GifTransform) cache).transform(gifResource, outWidth, outHeight);
                    if (!gifResource.equals(transformed)) {
                        return new ImageWrapperResource(new ImageWrapper(((ImageWrapper) resource.get()).bitmapResource, transformed));
                    }
                }
                break;
        }

        return resource;
    }

    @Override
    public String getId() {
        switch (mode){
            case 0:
                if ((String)cache == null) {
                    StringBuilder sb = new StringBuilder();

                    Transformation transformation;
                    // Each id is appended in the loop's update step after next() assigns it, so
                    // ids are joined in list order with no separator.
                    for (Iterator iterator = ((List)transformations).iterator(); iterator.hasNext(); sb.append(transformation.getId())) {
                        transformation = (Transformation) iterator.next();
                    }

                    cache = sb.toString();
                }

                return (String)cache;
            case 1:
            default:
                return ((BitmapTransform)transformations).getId();
        }
    }

}
