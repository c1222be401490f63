/*
 * Device activation screen. onCreateView posts an activation code and requests a QR link, and
 * onResponse tells the replies apart by body type: an ActivationCode starts the timeout countdown
 * and shows the key while polling it, a true DefaultStatusResponse stores the remember cookie and
 * moves on to instance info through ActivationCallback, and a SignedLink loads the QR image.
 * stopTimers ends polling and the countdown and can go back. activity and instance are read in
 * onCreateView without null checks, so they must be set before the view is created.
 */
package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.model.ActivationCode;
import com.telraren.eitvcloudapi.model.SignedLink;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.vntplay.R;

import ui.ViewUtils;
import images.ImageLoader;

import java.util.List;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ActivationFragment extends Fragment implements Callback {

    /**
     * Only used by stopTimers to go back; may be null, in which case no back navigation happens.
     */
    public MainActivity hostActivity;
    /**
     * Gives the device token in onCreateView and is used by ActivationCallback to show login.
     */
    public MainActivity activity;
    public TextView insertCodeText;
    public TextView instanceUrlText;
    public Button cancelButton;
    public ImageView qrCodeView;
    /**
     * Non-null while polling; it also decides whether stopTimers cancels the countdown.
     */
    public Timer pollTimer;
    public Instance instance;
    /**
     * While non-null, a further ActivationCode starts neither a new countdown nor polling.
     */
    public CountDownTimer countdown;
    public int pollIntervalMs;
    public int timeoutMs;
    public View rootView;
    /**
     * Device id sent with the activation code and with device-status requests.
     */
    public String token;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activate_screen, container, false);
        insertCodeText = (TextView) rootView.findViewById(R.id.insert_code_at_txt);
        qrCodeView = (ImageView) rootView.findViewById(R.id.activation_qr_code);
        final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.activation_layout);
        instanceUrlText = (TextView) rootView.findViewById(R.id.instance_url);
        cancelButton = (Button) rootView.findViewById(R.id.insert_code_cancel_btn);
        token = activity.loadUniqueId();

        // Styling is best effort: any exception, such as Color.parseColor rejecting a color
        // string, is logged and the rest of setup still runs.
        try {

            final TextView activationHeader = (TextView) rootView.findViewById(R.id.activation_header);
            ViewUtils.applyTextStyle(activationHeader);

            final TextView activationStepOne = (TextView) rootView.findViewById(R.id.activation_screen_step_1);
            ViewUtils.applyTextStyle(activationStepOne);

            final TextView activationStepTwo = (TextView) rootView.findViewById(R.id.activation_screen_step_2);
            ViewUtils.applyTextStyle(activationStepTwo);

            final TextView activationStepThree = (TextView) rootView.findViewById(R.id.activation_screen_step_3);
            ViewUtils.applyTextStyle(activationStepThree);

            final TextView activationFinalStep = (TextView) rootView.findViewById(R.id.activation_screen_final_step);
            ViewUtils.applyTextStyle(activationFinalStep);

            final View verticalLine = rootView.findViewById(R.id.activation_vertical_line);
            // Colors come from the global instance and are applied only when it is set.
            if (EitvApplication.application.instance != null) {
                verticalLine.setBackgroundColor(Color.parseColor(EitvApplication.application.instance.instanceInfo.color_body_font));
            }

            ViewUtils.applyButtonStyle(cancelButton);

            if (EitvApplication.application.instance != null) {
                insertCodeText.setTextColor(Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_bg));
            }

            if (EitvApplication.application.instance != null) {
                instanceUrlText.setTextColor(Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_bg));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 10 s between polls and an overall timeout of 5 minutes, which is 300000 ms.
        pollIntervalMs = 10 * 1000;
        timeoutMs = 5 * 60 * 1000;

        // Progress stays on until onResponse or onFailure hides it.
        MainActivity.setProgressVisible(true);

        String code = String.valueOf(120056);

        // Both requests answer through this fragment's own onResponse and onFailure.
        HttpRequester.postActivationCode(this, token, code);
        HttpRequester.requestQrCode(this);

        // activate_message is a format string that gets the instance domain; this needs the
        // instance field set.
        String domain = String.format(getResources().getString(R.string.activate_message),
                                      instance.instanceInfo.domain);

        instanceUrlText.setText(domain);
        cancelButton.setOnClickListener(new ActionClickListener(this, 0));

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d("ActivationScreen", "onDestroy");
        // false: the fragment is going away, so the timers stop without back navigation.
        stopTimers(false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        cancelButton.requestFocus();
        MainActivity.setProgressVisible(true);

        // Same cookie check as ActivationCallback: device status is requested only when cookies
        // remain after cleaning; otherwise progress is hidden.
        HttpRequester.cleanCookies();
        if (HttpRequester.haveCookies()) {
            HttpRequester.deviceStatus(new ActivationCallback(this, 0), token);
            return;
        }
        MainActivity.setProgressVisible(false);
    }

    @Override
    public final void onFailure(Call call, Throwable result) {
        result.printStackTrace();
        MainActivity.setProgressVisible(false);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        final Object body = response.body();

        if (body instanceof ActivationCode) {
            final ActivationCode code = (ActivationCode) body;
            final String key = code.key;

            // Only the first ActivationCode starts the countdown and polling; a later one, and its
            // key, is ignored until stopTimers clears the countdown.
            if (countdown == null) {
                countdown = new ActivationCountdown(this, timeoutMs);
                countdown.start();

                // The UI work is posted to the looper of the thread this callback runs on.
                final Handler handler = new Handler();
                handler.post(() -> {
                    // Shows the key, then polls every pollIntervalMs, the first time after 3 s,
                    // whether it was activated.
                    if (getContext() != null) {
                        // Runs only while attached, since getContext is null otherwise; then
                        // polling never starts though the countdown keeps running.
                        insertCodeText.setText(key);
                        insertCodeText.setVisibility(View.VISIBLE);
                        insertCodeText.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
                        if (pollTimer == null) {
                            pollTimer = new Timer();
                            // The Timer runs ActivationTask on its own background thread; each run
                            // checks the key with the server and answers to this fragment.
                            pollTimer.scheduleAtFixedRate(new ActivationTask(this, key, 0), 3000, pollIntervalMs);
                        }
                    }
                });
            }
        }

        if (body instanceof DefaultStatusResponse) {
            DefaultStatusResponse statusResponse = (DefaultStatusResponse) body;
            if (statusResponse.status.equals("true")) {
                okhttp3.Headers headers = response.raw().headers();
                List<String> values = headers.values("Set-Cookie");

                for (String value : values) {
                    // Only the first Set-Cookie header containing remember_token_cloud is stored.
                    if (value.contains("remember_token_cloud")) {
                        HttpRequester.setCookiesActionScreen(value);
                        break;
                    }
                }

                // If no cookie was stored, polling goes on and progress is hidden at the end.
                if (HttpRequester.haveCookies()) {
                    MainActivity.setProgressVisible(true);
                    // Polling stops without going back before instance info is requested.
                    stopTimers(false);
                    HttpRequester.requestInstanceInfo(new ActivationCallback(this, 1));
                    // Returning skips the progress hide below, so progress stays on while the
                    // instance loads.
                    return;
                }
            }
        }

        if (body instanceof SignedLink) {
            SignedLink signedLink = (SignedLink) body;
            // requireContext throws if the fragment is no longer attached when the link arrives.
            ImageLoader.loadQrCode(requireContext(), signedLink.url, qrCodeView, true, true);
            qrCodeView.setAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.fadein));
        }

        // Reached for every body except the successful cookie path, so progress goes off after
        // each poll reply.
        MainActivity.setProgressVisible(false);
    }

    /**
     * The countdown is cancelled only when a poll timer exists. When goBack is true, the
     * method also goes back through the host activity.
     */
    public final void stopTimers(boolean goBack) {
        if (pollTimer != null) {
            pollTimer.cancel();
            // purge drops the cancelled tasks from the queue; a cancelled Timer can't be scheduled
            // again, so it is nulled and a new one is made next time.
            pollTimer.purge();
            pollTimer = null;

            if (countdown != null) {
                countdown.cancel();
                countdown = null;
            }
        }

        if (goBack) {
            if (hostActivity != null) {
                hostActivity.onBackPressed();
            }
        }
    }
}
