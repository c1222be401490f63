/*
 * Retrofit callback for the activation flow: action 0 handles a device-status reply and any other
 * action handles an instance-info reply. A true status chains into an instance request with action
 * 1; a false one shows login and, after clearing cookies, asks again only if cookies remain. A
 * successful instance reply is stored globally and, with cookies present, MainActivity is started
 * in a fresh task. Failures hide progress; for instance requests they also stop the activation
 * timers and go back.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;

import com.telraren.eitvcloudapi.model.DeviceStatus;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ActivationCallback implements Callback {
    public final int action;
    public final ActivationFragment screen;

    public ActivationCallback(ActivationFragment screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final void onFailure(Call call, Throwable result) {
        switch (action) {
            case 0:
                MainActivity.setProgressVisible(false);
                // Network failure on the status check falls back to the login screen.
                screen.activity.showLogin();
                return;
            default:
                Log.d("ActivationScreen", "onFailure");
                result.printStackTrace();
                MainActivity.setProgressVisible(false);
                // Polling has stopped: the screen is left as when the countdown runs out.
                screen.stopTimers(true);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        Object body = response.body();
        MainActivity activity = null;

        switch (action) {
            case 0:
                activity = screen.activity;
                if (body instanceof DeviceStatus) {
                    if (((DeviceStatus) body).status) {
                        // A new callback with action 1 is made for the instance request; the
                        // screen is shared.
                        HttpRequester.requestInstanceInfo(new ActivationCallback(screen, 1));
                    } else {
                        activity.showLogin();
                        // Progress is shown before the cookie check and hidden again below if no
                        // cookies remain.
                        MainActivity.setProgressVisible(true);

                        HttpRequester.cleanCookies();
                        // Checked right after cleanCookies, so the status request repeats only
                        // when cleaning left cookies behind, each retry again through action 0.
                        if (HttpRequester.haveCookies()) {

                            ActivationCallback callback = new ActivationCallback(screen, 0);

                            HttpRequester.deviceStatus(callback, screen.token);
                        } else {
                            MainActivity.setProgressVisible(false);
                        }
                    }
                } else {
                    // Any body that is not a DeviceStatus, null included, is treated like a
                    // failure: progress off and back to login.
                    MainActivity.setProgressVisible(false);
                    activity.showLogin();
                }
                return;
            default:
                // Success is judged on the raw OkHttp response; a successful body that is not an
                // Instance does nothing and leaves progress as it was.
                if (response.raw().isSuccessful()) {
                    if (body instanceof Instance) {
                        Instance instance = (Instance) body;
                        screen.instance = instance;

                        EitvApplication.application.setInstance(instance);
                        // The cached category list is dropped together with the instance change.
                        EitvApplication.application.categoryInfoList = null;

                        if (HttpRequester.haveCookies()) {
                            Intent intent = new Intent(screen.getActivity(), MainActivity.class);
                            // CLEAR_TASK works only together with NEW_TASK; with both, the current
                            // task is cleared and MainActivity starts as its new root.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("enableDeviceTimer", true);

                            screen.startActivity(intent);
                        }
                    }
                } else {
                    MainActivity.setProgressVisible(false);
                    screen.stopTimers(true);
                }
        }
    }
}
