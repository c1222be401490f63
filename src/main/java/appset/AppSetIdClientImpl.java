/*
 * Builds the shared AppSet.API descriptor once, when the class loads, from a new client key and a
 * ClientBuilder created with 1. Each instance hands that descriptor and the context to its
 * superclass and keeps the context and settings it was given, so every instance uses the same
 * descriptor.
 */
package appset;

import android.content.Context;

import apiclient.ClientBuilder;
import apiconfig.ApiClientConfig;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.common.api.Api$ApiOptions;

public final class AppSetIdClientImpl extends com.google.android.gms.common.api.g_2 implements AppSetIdClient {
    public static final com.google.android.gms.common.api.e_2 API;
    public final Context context;
    public final ApiClientConfig settings;

    static {
        final com.google.android.gms.common.api.d_2 clientKey = new com.google.android.gms.common.api.d_2();
        final ClientBuilder clientBuilder = new ClientBuilder(1);
        API = new com.google.android.gms.common.api.e_2("AppSet.API", clientBuilder, clientKey);
    }

    public AppSetIdClientImpl(final Context context, final ApiClientConfig settings) {
        super(context, AppSetIdClientImpl.API, Api$ApiOptions.a, com.google.android.gms.common.api.f_2.c);
        this.context = context;
        this.settings = settings;
    }
}
