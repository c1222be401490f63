/*
 * Gives Glide OkHttpStreamModelLoader instances built on the Call.Factory passed to the
 * constructor. Method a ignores its context and factories arguments and returns a new loader on
 * each call, and every such loader shares that one factory.
 */
package okhttp;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import model.LoaderFactories;

import okhttp3.Call;
import okhttp3.s_2;

public final class OkHttpModelLoaderFactory implements ModelLoaderFactory {
    public static volatile s_2 client;
    public final Call.Factory callFactory;

    public OkHttpModelLoaderFactory(Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public final ModelLoader a(Context context, LoaderFactories factories) {
        return new OkHttpStreamModelLoader(callFactory);
    }
}
