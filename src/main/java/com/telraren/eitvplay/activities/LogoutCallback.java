package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.Matrix;
import android.util.Log;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.google.android.gms.common.internal.w_2;
import com.google.android.gms.measurement.internal.p0_2;

import config.ConfigSource;
import diskcache.CacheEntry;
import diskcache.DiskCache;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Shared holder: the constructor used decides whether it acts as a logout callback,
// a stored preference value, a disk cache editor or a rotation holder.
final public class LogoutCallback implements Callback {
    /**
     * Field meanings depend on the constructor: preference name, cache entry, Context, or matrix
     * and reference holders.
     */
    public final Object key;
    public Object value;
    public final Object owner;
    public boolean flag;

    /**
     * Preference form: value caches the stored string and flag records that it has been read.
     */
    public LogoutCallback(p0_2 owner, String key) {
        this.owner = owner;
        w_2.e(key);
        this.key = key;
    }

    // Builds a rotation around the Y axis from elements 8 and 10 of the given matrix.
    public static void setRotationMatrix(float[] matrix, float[] rotation) {
        Matrix.setIdentityM(matrix, 0);
        float z = rotation[10];
        float x = rotation[8];
        float length = (float) Math.sqrt(x * x + z * z);
        float cos = matrix[0] = rotation[10] / length;
        float sin = rotation[8];
        matrix[2] = sin / length;
        matrix[8] = -sin / length;
        matrix[10] = cos;
    }

    public final void commit() throws IOException {
        DiskCache.finishEdit((DiskCache) this.owner, this, false);
    }

    /**
     * Valid only while this editor is still the entry's current editor. It also recreates the
     * cache directory if it has been deleted.
     */
    public final File getFile() {
        File file;
        // The cache lock keeps the editor check and the written flag consistent with other edits.
        synchronized ((DiskCache) this.owner) {
            CacheEntry cacheEntry = (CacheEntry) this.key;
            if (cacheEntry.currentEditor != this) {
                throw new IllegalStateException();
            }
            // value is a flag array only when the entry was not readable at construction, so the
            // flag is set only then.
            if (!cacheEntry.readable) {
                ((boolean[]) this.value)[0] = true;
            }
            file = cacheEntry.dirtyFiles[0];
            if (!((DiskCache) this.owner).directory.exists()) {
                ((DiskCache) this.owner).directory.mkdirs();
            }
        }
        return file;
    }

    public final String getStoredValue() {
        // The preference is read once. Later calls return the cached string, even when it was
        // null.
        if (!this.flag) {
            this.flag = true;
            this.value = ((p0_2) this.owner).k().getString((String) this.key, null);
        }
        return (String) this.value;
    }

    /**
     * apply() writes in the background, so the cache is updated here for later reads to see at
     * once.
     */
    public final void setStoredValue(String value) {
        SharedPreferences.Editor sharedPrefsEditor = ((p0_2) this.owner).k().edit();
        sharedPrefsEditor.putString((String) this.key, value);
        sharedPrefsEditor.apply();
        this.value = value;
    }

    /**
     * Local session state is cleared even though the server call failed.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d("EitvBaseActivity", "Logout: Couldn't log out, but cleaning cookies anyway.");
        HttpRequester.cleanCookies();
        HttpRequester.setCookiesActionScreen("");
        EitvApplication.instance.setUser(null);
        EitvApplication.instance.setProfile(null);
        EitvApplication.instance.channelInfoList = null;
        EitvApplication.instance.setGuide(null);
        HttpRequester.revokeParentalControlPermission(null);
        EitvBaseActivity activity = (EitvBaseActivity) this.owner;
        Instance instance = EitvBaseActivity.currentInstance;
        Intent intent = new Intent((Context) this.key, SplashActivity.class);
        intent.addFlags(67108864);
        activity.startActivity(intent);
        ((Activity) this.value).finish();
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d("EitvBaseActivity", "Logout: Device Successfully logged out. Continue.");
        HttpRequester.cleanCookies();
        HttpRequester.setCookiesActionScreen("");
        EitvApplication.instance.setUser(null);
        EitvApplication.instance.setProfile(null);
        EitvApplication.instance.channelInfoList = null;
        EitvApplication.instance.setGuide(null);
        HttpRequester.revokeParentalControlPermission(null);
        EitvBaseActivity activity = (EitvBaseActivity) this.owner;
        Instance instance = EitvBaseActivity.currentInstance;
        // When flag is set, the instance and saved session are also dropped, and the flow goes to
        // AppMembersActivity instead of the splash screen.
        if (this.flag) {
            EitvApplication.instance.setInstance(null);
            HttpRequester.cleanCookies();
            activity.clearSavedSession();
            Intent intent = new Intent(activity, AppMembersActivity.class);
            intent.addFlags(67108864);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        // key supplies the intent's Context; value is the activity that is finished, which may
        // differ from owner.
        Intent intent = new Intent((Context) this.key, SplashActivity.class);
        intent.addFlags(67108864);
        activity.startActivity(intent);
        ((Activity) this.value).finish();
    }

    /**
     * Matrix form: two 4x4 matrices of 16 floats each.
     */
    public LogoutCallback() {
        this.key = new float[16];
        this.value = new float[16];
        this.owner = new com.google.android.exoplayer2.util.t_2();
    }

    /**
     * flag picks the buffer capacity: 8192 when true, 1024 otherwise. The reference starts
     * unmarked.
     */
    public LogoutCallback(ConfigSource owner, boolean flag) {
        this.owner = owner;
        this.value = new AtomicReference<>(null);
        this.flag = flag;
        com.google.firebase.crashlytics.internal.metadata.a_2 minimumCapacityBuffer = new com.google.firebase.crashlytics.internal.metadata.a_2(flag
                ? 8192 : 1024);
        this.key = new AtomicMarkableReference<>(minimumCapacityBuffer, false);
    }

    public LogoutCallback(EitvBaseActivity owner, boolean flag, Context key, Activity value) {
        this.owner = owner;
        this.flag = flag;
        this.key = key;
        this.value = value;
    }

    public LogoutCallback(DiskCache diskLruCache, CacheEntry cacheEntry) {
        this.owner = diskLruCache;
        this.key = cacheEntry;
        // One written flag per cache value, allocated only for entries that are not yet readable.
        this.value = cacheEntry.readable ? null : new boolean[diskLruCache.valueCount];
    }
}
