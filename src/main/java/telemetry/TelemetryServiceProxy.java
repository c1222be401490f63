package telemetry;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.v_2;

/**
 * Passes its binder, string and int unchanged to v_2 and adds no behaviour.
 */
public final class TelemetryServiceProxy extends v_2 {
    public TelemetryServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
