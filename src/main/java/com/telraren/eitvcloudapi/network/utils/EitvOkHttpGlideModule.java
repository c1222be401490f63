package com.telraren.eitvcloudapi.network.utils;

import android.content.Context;

import androidx.leanback.widget.t_2;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.engine.cache.c_2;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import javax.net.ssl.X509TrustManager;

import okhttp.b_2;

import n1.d_2;

import okhttp3.r_2;
import okhttp3.s_2;

/**
 * Glide module that sets the disk cache and routes image loads through an OkHttp client built on
 * EiTVSSLSocketFactory.
 */
public class EitvOkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, h_2 builder) {

        // 128 MB disk cache in the app's files directory
        String downloadDirectoryPath = context.getFilesDir().getAbsolutePath() + "/glide_cached_images";
        // 134217728 = 128 * 1024 * 1024 bytes.
        builder.h = new c_2(new t_2(downloadDirectoryPath, 1), 134217728);
    }

    @Override
    public void registerComponents(Context context, g_2 glide) {
        r_2 clientBuilder = new r_2();
        EiTVSSLSocketFactory factory = new EiTVSSLSocketFactory();
        clientBuilder.j = factory;
        x7.h_2 platform = x7.h_2.a;
        X509TrustManager trustManager = platform.n(factory);
        // Without a trust manager no client is built, and registration fails with
        // IllegalStateException.
        if (trustManager == null) {
           throw new IllegalStateException("Unable to extract the trust manager on " + platform + ", sslSocketFactory is " + EiTVSSLSocketFactory.class);
        } else {
            clientBuilder.k = platform.c(trustManager);
            clientBuilder.l = z7.c_2.a;
            s_2 client = new s_2(clientBuilder);
            glide.e(d_2.class, InputStream.class, new b_2(client));
        }
    }

}
