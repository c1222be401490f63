/*
 * Turns an in-memory byte array model into a Glide data fetcher and ignores the requested width
 * and height.
 */
package app.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

public final class ByteArrayModelLoader implements StreamModelLoader {
    @Override
    public final DataFetcher a(int w, int h, Object arr) {
        // Any model that is not a byte array fails here with a ClassCastException.
        byte[] bytes = (byte[]) arr;
        return new com.bumptech.glide.load.data.a_2(bytes);
    }
}
