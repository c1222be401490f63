/*
 * Adapts java.net.URL models for a loader that expects RemoteUrl: each request wraps the URL in a
 * new RemoteUrl and forwards it with the same width and height.
 */
package app.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.net.URL;

import models.RemoteUrl;

public final class UrlModelLoader implements ModelLoader {

    public final ModelLoader delegate;

    public UrlModelLoader(ModelLoader delegate) {
        this.delegate = delegate;
    }

    @Override
    public final DataFetcher a(int w, int h, Object model) {
        // A model of any other type throws ClassCastException here.
        URL url = (URL) model;
        RemoteUrl remoteUrl = new RemoteUrl(url);
        return delegate.a(w, h, remoteUrl);
    }
}
