/*
 * Binds and unbinds Android services and remembers each ServiceConnection passed to bind in a
 * concurrent map, so that unbind can find and drop it again. One shared instance is created lazily
 * by getInstance. Connections of type zzs skip the map and go straight to the Context. bind
 * refuses a target package whose application flags have bit 2097152 set, and logs the refusal as a
 * stopped package. Any map entry added for a bind that returns false or throws is removed again.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzs;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import n3.PackageInfoProvider;

public final class ConnectionTracker {
    /**
     * Raw map; for every entry added by bind, the key and the value are the same ServiceConnection
     * object.
     */
    public ConcurrentHashMap connections;
    public static volatile ConnectionTracker INSTANCE;
    public static final Object LOCK = new Object();
    /**
     * Double-checked locking: the unlocked check skips the lock once the tracker exists, and the
     * second check inside the lock stops two threads from each creating one. The volatile field
     * publishes the finished object.
     */
    public static ConnectionTracker getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    ConnectionTracker connectionTracker = new ConnectionTracker();
                    // The map is set before INSTANCE is published, so no caller can see a tracker
                    // whose map is null.
                    connectionTracker.connections = new ConcurrentHashMap();
                    INSTANCE = connectionTracker;
                }
            }
        }
        ConnectionTracker connectionTracker = INSTANCE;
        Preconditions.checkNotNull(connectionTracker);
        return connectionTracker;
    }
    /**
     * A tracked connection is unbound through its stored value, and its key is removed in the
     * finally block even when unbindService throws. An IllegalArgumentException,
     * IllegalStateException or NoSuchElementException from unbindService is swallowed on both
     * paths, so unbinding twice does not throw.
     */
    public final void unbind(Context context, ServiceConnection serviceConnection) {
        if (!(serviceConnection instanceof zzs)) {
            if (this.connections.containsKey(serviceConnection)) {
                try {
                    ServiceConnection serviceConnection2 = (ServiceConnection) this.connections.get(serviceConnection);
                    try {
                        context.unbindService(serviceConnection2);
                        // Returning inside the inner try still runs the outer finally, so the map
                        // entry is removed on success and on a swallowed exception alike.
                        return;
                    } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                        return;
                    }
                } finally {
                    this.connections.remove(serviceConnection);
                }
            }
        }
        // Reached for zzs connections and for connections that are not in the map.
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e2) {
        }
    }
    public final boolean bind(Context context, String str, Intent intent, ServiceConnection serviceConnection, int i, Executor executor) {
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            "com.google.android.gms".equals(packageName);
            // Refuse to bind to a service whose package is in the stopped state
            try {
                // A NameNotFoundException is ignored, and binding then goes ahead as if the
                // package were not stopped.
                if ((PackageInfoProvider.forContext(context).getApplicationInfo(0, packageName).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (!(serviceConnection instanceof zzs)) {
            // putIfAbsent returns the value already stored, which is the key object itself.
            // Binding the very same connection twice therefore logs nothing; the warning fires
            // only when a different object that equals this one is already stored.
            ServiceConnection serviceConnection2 = (ServiceConnection) this.connections.putIfAbsent(serviceConnection, serviceConnection);
            if (serviceConnection2 != null && serviceConnection != serviceConnection2) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, str, intent.getAction()));
            }
            try {
                // The executor overload is used only from API 29 on and only with a non-null
                // executor; otherwise the flags-only overload runs on the main thread.
                boolean bindService = Build.VERSION.SDK_INT >= 29 && executor != null ? context.bindService(intent, i, executor, serviceConnection) : context.bindService(intent, serviceConnection, i);
                if (!bindService) {
                    // Two-argument remove drops the entry only while it still maps to this exact
                    // connection, so another caller's entry is left alone.
                    this.connections.remove(serviceConnection, serviceConnection);
                }
                return bindService;
            } catch (Throwable th) {
                // The entry is removed before the throwable is rethrown, so a failed bind leaves
                // no stale entry.
                this.connections.remove(serviceConnection, serviceConnection);
                throw th;
            }
        }
        // zzs connections bind the same way but are never stored in the map.
        return Build.VERSION.SDK_INT >= 29 && executor != null ? context.bindService(intent, i, executor, serviceConnection) : context.bindService(intent, serviceConnection, i);
    }
}
