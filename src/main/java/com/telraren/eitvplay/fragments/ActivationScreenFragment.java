/*
 * Runs device activation: it posts an activation code for this hardware id, shows the returned key
 * and a QR image, and polls until the key is activated or a countdown expires. The fragment is the
 * Retrofit callback for all of these requests and branches on the body type. An ActivationCode
 * starts the countdown and polling. A true DefaultStatusResponse stores the login cookie and loads
 * the instance before restarting MainActivity. A SignedLink shows the QR image. The two timers are
 * shared state stopped together by cancelInsertCode, which runs on cancel, timeout, success and
 * destroy.
 */
package com.telraren.eitvplay.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.telraren.eitvcloudapi.model.DeviceStatus;
import com.telraren.eitvcloudapi.model.SignedLink;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.UserInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.R;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.listeners.UserActionListener;
import ui.ViewUtils;
import images.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivationScreenFragment extends Fragment implements Callback {

    private TextView insert_code_at_txt;
    private ImageView activation_qr_code;
    private LinearLayout activation_layout;
    private TextView instance_url;
    private Button insert_code_cancel_btn;

    /**
     * Loaded in onCreateView and sent with both the code post and the status check.
     */
    private String hardwareId;

    View layout;
    /**
     * Countdown that leaves the screen when ACTIVATION_TIMEOUT runs out. While it is null,
     * showInsertCodeScreen may start the code screen.
     */
    private CountDownTimer activationCodeScreenTimer;
    /**
     * Polling timer for the activation check; it is null when no polling is running.
     */
    private Timer timer;
    private Activity activity;

    /**
     * These starting values are overwritten in onCreateView before any timer is created.
     */
    private int ACTIVATION_TIMEOUT = 120000;

    private int POOLING_TIMEOUT = 5000;
    private UserActionListener userActionListener;


    private UserInfo userInfo;
    private Instance instance;
    private boolean status;

    public ActivationScreenFragment(UserActionListener userActionListener, Activity activity) {
        // userInfo is read only when a user is logged in and stays null otherwise.
        if (EitvApplication.getInstance().userLogged()) {
            userInfo = EitvApplication.getInstance().getCurrentUser().userInfo;
        }

        this.activity = activity;
        this.userActionListener = userActionListener;
        this.instance = EitvApplication.getInstance().getCurrentInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate( R.layout.fragment_activate_screen, container, false);
        insert_code_at_txt = layout.findViewById(R.id.insert_code_at_txt);
        activation_qr_code = layout.findViewById(R.id.activation_qr_code);
        activation_layout = layout.findViewById(R.id.activation_layout);
        instance_url = layout.findViewById(R.id.instance_url);
        insert_code_cancel_btn = layout.findViewById(R.id.insert_code_cancel_btn);
        // This must come before generateActivationCode below, which posts this id.
        hardwareId = userActionListener.loadUniqueId();

        // Styling errors are printed and ignored, so the screen still builds.
        try {
            ViewUtils.styleText((TextView) layout.findViewById(R.id.activation_header));
            ViewUtils.styleText((TextView) layout.findViewById(R.id.activation_screen_step_1));
            ViewUtils.styleText((TextView) layout.findViewById(R.id.activation_screen_step_2));
            ViewUtils.styleText((TextView) layout.findViewById(R.id.activation_screen_step_3));
            ViewUtils.styleText((TextView) layout.findViewById(R.id.activation_screen_final_step));
            ViewUtils.styleLine(layout.findViewById(R.id.activation_vertical_line));

            ViewUtils.styleButton(insert_code_cancel_btn);
            ViewUtils.styleActionText(insert_code_at_txt);
            ViewUtils.styleActionText(instance_url);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // 5 * 60 * 1000 = 300000 ms, so the code stays up for five minutes, with a poll every
        // 10000 ms.
        ACTIVATION_TIMEOUT = 5 * 60 * 1000;
        POOLING_TIMEOUT = 10000;

        // Post initial with first code
        generateActivationCode();

        // QR Code generate
        HttpRequester.requestQrCode(this);

        // Set device domain
        instance_url.setText(String.format(getResources().getString(R.string.activate_message), instance.instanceInfo.domain));

        //set listeners
        insert_code_cancel_btn.setOnClickListener(view1 -> cancelInsertCode(true));

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        insert_code_cancel_btn.requestFocus();
        checkIsActivated();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ActivationScreen", "onDestroy");

        cancelInsertCode(false);
    }

    //==========================================================================
    //                                  ACTION METHODS
    //==========================================================================

    /**
     * Stop the activation timers and optionally leave the screen
     */
    private void cancelInsertCode(boolean goBack) {
        // The countdown is cancelled inside this check, so it stops only when a polling timer also
        // exists. Setting both fields to null lets showInsertCodeScreen create fresh timers later.
        if (timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;

            if (activationCodeScreenTimer != null) {
                this.activationCodeScreenTimer.cancel();
                this.activationCodeScreenTimer = null;
            }
        }

        // goBack is false from onDestroy and from the success path, which stop the timers without
        // leaving the screen.
        if (goBack && activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Show the activation code screen and start timers to hide after X sec
     */
    private void showInsertCodeScreen(String key) {
        /**
         * This timer will leave the screen once the activation timeout expires
         */
        if (activationCodeScreenTimer == null) {

            // The timer ticks every second, but only onFinish acts: after ACTIVATION_TIMEOUT ms it
            // stops polling and goes back.
            this.activationCodeScreenTimer = new CountDownTimer(ACTIVATION_TIMEOUT, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    cancelInsertCode(true);
                }

            }.start();

            // The view update is posted to the calling thread's looper. The context check skips it
            // once the fragment is detached.
            Handler handler = new Handler();
            handler.post(() -> {
                Context context = getContext();
                if (context != null) {


                    this.insert_code_at_txt.setText(key);
                    this.insert_code_at_txt.setVisibility(View.VISIBLE);
                    this.insert_code_at_txt.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein));


                    /**
                     * This timer polls the server to check whether the code was activated
                     */
                    if (timer == null) {
                        timer = new Timer();
                        // The first check runs 3000 ms after start, then every POOLING_TIMEOUT ms:
                        // at 3 s, 13 s, 23 s with 10000. Each reply returns to onResponse.
                        timer.scheduleAtFixedRate(new TimerTask() {
                                                      @Override
                                                      public void run() {
                                                          // check if exists
                                                          HttpRequester.activationCodeCheck(ActivationScreenFragment.this, key);
                                                      }
                                                  },
                                3000
                                , POOLING_TIMEOUT);
                    }

                }
            });
        }
    }

    //==========================================================================
    //                  Device is activated?
    //==========================================================================

    private void checkIsActivated() {
        // Progress stays visible until the check fails, returns another body or finds no cookies.
        // For an activated device it stays until the instance reply reaches onResponse.
        MainActivity.setProgressVisible(true);

        // Cookies are cleared first, and the status request is made only if haveCookies still
        // reports some.
        HttpRequester.cleanCookies();
        if (HttpRequester.haveCookies()) {
            HttpRequester.deviceStatus(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.body() instanceof  DeviceStatus) {
                        DeviceStatus deviceStatus = (DeviceStatus) response.body();
                        status = deviceStatus.status;

                        // An active device requests instance info with this fragment as callback,
                        // and onResponse only hides the progress for that body. An inactive device
                        // shows login and runs the whole check again.
                        if (status) {
                            HttpRequester.requestInstanceInfo(ActivationScreenFragment.this);
                        }
                        else {
                            userActionListener.showLogin();
                            checkIsActivated();
                        }
                    }
                    else {
                        MainActivity.setProgressVisible(false);
                        userActionListener.showLogin();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    MainActivity.setProgressVisible(false);
                    userActionListener.showLogin();
                }
            }, hardwareId);
        }
        else {
            MainActivity.setProgressVisible(false);
        }
    }

    //==========================================================================
    //                  Generate activation code
    //==========================================================================

    /**
     * Request an activation code for this device
     */
    private void generateActivationCode() {
        MainActivity.setProgressVisible(true);
        // A fixed code value is posted with the hardware id. The reply arrives in onResponse as an
        // ActivationCode body.
        String code = String.valueOf(120054);
        HttpRequester.postActivationCode(this, hardwareId, code);
    }

    //==========================================================================
    //                  Implements Callback
    //==========================================================================

    @Override
    public void onResponse(Call call, Response response) {
        // Activation code
        if (response.body() instanceof ActivationCode) {
            ActivationCode code = (ActivationCode) response.body();
            showInsertCodeScreen(code.key);
        }

        // Activation code result
        if (response.body() instanceof DefaultStatusResponse &&
                ((DefaultStatusResponse) response.body()).status.equals("true")) {
            List<String> cookies = response.headers().values("Set-Cookie");
            for (String header : cookies) {
                // Only the first Set-Cookie header holding remember_token_cloud is stored. If none
                // matches, haveCookies below decides what happens next.
                if (header.contains("remember_token_cloud")) {
                    HttpRequester.setCookiesActionScreen(header);
                    break;
                }
            }

            if (HttpRequester.haveCookies()) {
                MainActivity.setProgressVisible(true);
                // The timers stop without leaving, so the instance request can finish and move on
                // to MainActivity.
                cancelInsertCode(false);

                HttpRequester.requestInstanceInfo(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() instanceof Instance) {
                            instance = (Instance) response.body();
                            EitvApplication.getInstance().setCurrentInstance(instance);
                            // The category list is reset to null so it reloads for the new
                            // instance.
                            EitvApplication.getInstance().setCategoryInfoList(null);
                            goToMain();
                            return;
                        }
                        // Polling and the countdown are already stopped: leave the screen as
                        // the countdown would.
                        MainActivity.setProgressVisible(false);
                        cancelInsertCode(true);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.d("ActivationScreen", "onFailure");
                        t.printStackTrace();
                        MainActivity.setProgressVisible(false);
                        cancelInsertCode(true);
                    }
                });

                // Returning skips the progress hide at the end. Each branch of the instance
                // request either hides the progress or leaves.
                return;
            }
        }

        // Action link
        if (response.body() instanceof SignedLink) {
            SignedLink signedLink = (SignedLink) response.body();
            // The signed link url is the source of the QR image.
            ImageLoader.loadImage(getContext(), signedLink.url, activation_qr_code, true, true);
            activation_qr_code.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
        }

        // Reached for every body unless the activated branch returned above. This includes
        // ActivationCode and unmatched bodies.
        MainActivity.setProgressVisible(false);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        MainActivity.setProgressVisible(false);
    }


    public void goToMain() {
        if (HttpRequester.haveCookies()) {
            // Clear-task plus new-task starts MainActivity as the only activity, with
            // enableDeviceTimer set. Without cookies, nothing happens.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("enableDeviceTimer", true);
            startActivity(intent);
        }
    }
}
