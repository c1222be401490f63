/*
 * Glide module that puts Glide's disk cache under the app's files directory and routes every
 * GlideUrl load through an OkHttp client. That client's TLS sockets come from EiTVSSLSocketFactory
 * and its trust manager from EiTVSSLSocketFactory.getTrustManager.
 */
package com.telraren.eitvcloudapi.network.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class EitvOkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // 128 MB disk cache in the app's files directory
        String downloadDirectoryPath = context.getFilesDir().getAbsolutePath() + "/glide_cached_images";
        // 134217728 is 128 × 1024 × 1024 bytes; the LRU disk cache evicts least recently used
        // entries beyond that size.
        builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, 134217728));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        EiTVSSLSocketFactory factory = new EiTVSSLSocketFactory();
        X509TrustManager trustManager = EiTVSSLSocketFactory.getTrustManager();
        if (trustManager == null) {
           throw new IllegalStateException("Unable to extract the trust manager, sslSocketFactory is " + EiTVSSLSocketFactory.class);
        } else {
            OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(factory, trustManager).build();
            // replace drops Glide's default loaders from GlideUrl to InputStream, so image
            // requests use this client.
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        }
    }

}
