/*
 * Submits telemetry data through Google Play services. API is built once when the class loads. b
 * sets up a call description that lists the TELEMETRY_LOGGING feature and carries the data in a
 * DispatchCall, then passes it to doBestEffortWrite and returns the resulting task.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api$ApiOptions;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.g_2;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.m_2;
import com.google.android.gms.tasks.a_2;

import common.DispatchCall;

import featurelists.TelemetryFeatures;

import features.Feature;

public final class TelemetryClient extends g_2 implements TelemetryLoggingClient {
	public static final e_2 API;

	static {
		d_2 clientKey = new d_2();
		TelemetryClientBuilder clientBuilder = new TelemetryClientBuilder(0);
		// API is static and final, so every reader gets the same object built here.
		API = new e_2("ClientTelemetry.API", clientBuilder, clientKey);
	}

	public TelemetryClient(Context context, e_2 api, Api$ApiOptions.NotRequiredOptions apiOptions, f_2 client) {
		super(context, api, apiOptions, client);
	}

	public final a_2 b(m_2 telemetryData) {
		com.google.android.exoplayer2.text.e_2 builder = new com.google.android.exoplayer2.text.e_2(0);
		builder.b = 0;
		builder.d_3 = new Feature[]{TelemetryFeatures.TELEMETRY_LOGGING};
		builder.a = false;
		// the second argument selects which operation the call performs
		builder.c = new DispatchCall(telemetryData, 4);

		return doBestEffortWrite(builder.g());
	}
}
