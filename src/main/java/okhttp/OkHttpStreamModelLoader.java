/*
 * Turns each ImageUrl model into a new OkHttpStreamFetcher sharing this loader's Call.Factory.
 * Width and height are ignored, and a model of any other type fails the cast.
 */
package okhttp;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import model.ImageUrl;

import okhttp3.Call;

public final class OkHttpStreamModelLoader implements StreamModelLoader {
    public final Call.Factory callFactory;

    public OkHttpStreamModelLoader(Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public final DataFetcher a(int width, int height, Object model) {
        ImageUrl url = (ImageUrl) model;
        return new OkHttpStreamFetcher(this.callFactory, url);
    }
}
