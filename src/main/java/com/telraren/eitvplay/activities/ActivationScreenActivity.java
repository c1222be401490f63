/*
 * Links a TV device to a cloud account through a short activation code, then opens the main
 * screen. On create it loads instance info, which reveals and styles the enter button, and home
 * content, which sets the flags for entering without login. Most replies are routed back through
 * this activity's own onResponse, which branches on the body type: ActivationCode opens the code
 * panel and starts polling, a positive DefaultStatusResponse stores the session cookie, and
 * Instance then Home lead on to MainActivity. The two timers are the shared state that marks the
 * code panel as open, and cancelInsertCode is the single teardown used by back, Home, pause and
 * the countdown.
 */
package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telraren.eitvcloudapi.model.ActivationCode;
import com.telraren.eitvcloudapi.model.DeviceStatus;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.SignedLink;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.R;
import com.telraren.eitvplay.util.BlurBuilder;
import ui.ViewUtils;
import images.ImageLoader;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Callback so that HttpRequester calls can be given "this"; those replies are told
 * apart only by the class of the response body.
 */
public class ActivationScreenActivity extends EitvBaseActivity implements Callback{

    private Button insert_code_cancel_btn, enter_btn, enter_without_login_btn, exit_to_appmembers_screen;
    private TextView instance_name, insert_code_at_txt, instance_url;
    private LinearLayout activation_layout,activation_buttons_layout;
    /**
     * A 120-second limit on the code panel; null means no panel is counting down, which also
     * guards showInsertCodeScreen against starting twice.
     */
    private CountDownTimer activationCodeScreenTimer;
    /**
     * Polls the activation check; non-null means the code panel is open, which back, Home and
     * pause test before deciding what to do.
     */
    private Timer timer;
    private LinkedList<GeneralMediaInfo> spotlightMediasHome;
    private Instance instance;
    private String hardwareId;
    private String name;
    /**
     * status holds the last device-status answer; haveMedias and haveChannels are filled by the
     * home request and read by hasUnrestrictedMedias.
     */
    private boolean status, isWebviewApp  = false, haveMedias, haveChannels;
    private int timeToCloseScreen;
    private ImageView background, activation_shadow, activation_qr_code;
    private ProgressBar activation_progress_bar;
    // Nothing sets it: the running app leaves guide-only mode to MainActivity (menu path "/guide").
    private boolean goToEPG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_layout);

        if (savedInstanceState != null) {
            name = savedInstanceState.getString("instance_name");
        }


        instance_name = (TextView) findViewById(R.id.instance_name);
        background = (ImageView) findViewById(R.id.activation_background);
        // The plain background; showInsertCodeScreen swaps in a blurred copy and cancelInsertCode
        // restores this one.
        Glide.with(this).load(R.drawable.activation_background_value).centerCrop().into(background);
        activation_shadow = (ImageView) findViewById(R.id.activation_shadow);
        activation_progress_bar = (ProgressBar) findViewById(R.id.activation_progress_bar);
        activation_buttons_layout = (LinearLayout) findViewById(R.id.activation_buttons_layout);
        insert_code_at_txt = (TextView) findViewById(R.id.insert_code_at_txt);
        activation_qr_code = (ImageView) findViewById(R.id.activation_qr_code);
        activation_layout = (LinearLayout) findViewById(R.id.activation_layout);
        instance_url = (TextView) findViewById(R.id.instance_url);
        insert_code_cancel_btn = (Button) findViewById(R.id.insert_code_cancel_btn);
        enter_btn = (Button) findViewById(R.id.enter_btn);
        enter_without_login_btn = (Button) findViewById(R.id.enter_without_login_btn);
        exit_to_appmembers_screen = (Button)findViewById(R.id.exit_to_appmembers_screen);
        instance_name.setVisibility(View.GONE);
        enter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both requests answer through onResponse: the code arrives as an ActivationCode
                // and the QR image link as a SignedLink.
                generateActivationCode();
                HttpRequester.requestQrCode(ActivationScreenActivity.this);
            }
        });
        enter_without_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHomeScreen(null);
            }
        });
        // Kept hidden until instance info arrives, so the user cannot request a code before
        // instance.instanceInfo.domain exists for the panel text.
        enter_btn.setVisibility(View.GONE);
        enter_without_login_btn.setVisibility(View.GONE);
        exit_to_appmembers_screen.setVisibility(View.GONE);

        // The same id is sent with the activation-code request and with every device-status check.
        hardwareId = checkUniqueID();

        if (isWebviewApp) {
            goToWebView();
        }

        // On success the instance is stored both in the application and on this activity, and only
        // then is the enter button shown and focused; on failure the screen shows an error and
        // closes.
        HttpRequester.requestInstanceInfo(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if(response.isSuccessful() && response.body() instanceof Instance){
                    instance = (Instance)response.body();
                    EitvApplication.getInstance().setCurrentInstance(instance);
                    setInstance(instance);
                    configureLayoutColors(instance);
                    enter_btn.setVisibility(View.VISIBLE);
                    enter_btn.setSelected(true);
                    enter_btn.requestFocus();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("Falhou", "FALHOU");
                t.printStackTrace();
                showError(getString(R.string.server_communication_error), false);
                finish();
            }
        });


        // haveMedias also counts spotlightMediasHome as a source of media. A failed request leaves
        // both flags false, which keeps the no-login button hidden.
        HttpRequester.requestHome(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() instanceof Home) {
                    Home home = (Home) response.body();
                    haveMedias = (home.medias != null && !home.medias.isEmpty());
                    haveMedias = haveMedias || (spotlightMediasHome != null && !spotlightMediasHome.isEmpty());
                    haveChannels = (home.channels != null && !home.channels.isEmpty());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        },1);

        insert_code_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelInsertCode();
            }
        });
        exit_to_appmembers_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAppMembersScreen();
            }
        });

        // The screen opens with the code panel, its shadow and the spinner hidden; onResume brings
        // the spinner back while the session is checked.
        activation_shadow.setVisibility(View.GONE);
        activation_layout.setVisibility(View.GONE);
        activation_progress_bar.setVisibility(View.GONE);

        enter_btn.setSelected(true);
        enter_btn.requestFocus();

    }


    /**
     * Home is handled like back. With the panel open, cancelInsertCode sets timer to null, so the
     * following onBackPressed takes the else branch and leaves the activity instead of only
     * closing the panel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            if (timer != null) {
                cancelInsertCode();
            }
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Buttons stay hidden while the session check runs, so a device that is already activated goes
     * on without showing them.
     */
    @Override
    public void onResume() {
        super.onResume();
        activation_buttons_layout.setVisibility(View.GONE);
        checkIsActivated();
    }

    /**
     * The countdown is cancelled only inside the timer branch, so it is cleared only while polling
     * is running. Both fields are set back to null so that a later code request can start fresh
     * timers.
     */
    private void cancelInsertCode() {
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            if(activationCodeScreenTimer != null){
                activationCodeScreenTimer.cancel();
                activationCodeScreenTimer = null;
            }
        }
        activation_layout.setVisibility(View.GONE);
        activation_buttons_layout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.activation_background_value).centerCrop().into(background);
        activation_shadow.setVisibility(View.GONE);
        activation_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadeout));
        activation_shadow.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadeout));
        activation_buttons_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein));
        enter_btn.setSelected(true);
        enter_btn.requestFocus();


    }

    /**
     * With the code panel open, the first back closes the panel and a second back leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if(timer != null) {
            cancelInsertCode();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Stops polling whenever the screen is left, so no activation checks run in the background;
     * the user has to request a new code after returning.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(timer != null) {
            cancelInsertCode();
        }
    }

    /**
     * Repeated calls while a countdown exists do nothing, so a second code reply cannot start a
     * second poll. The countdown runs 120 s, with ticks every second doing nothing, and then
     * closes the panel. The view changes are posted to the looper of the calling thread, and the
     * text needs instance to be loaded already.
     */
    private void showInsertCodeScreen(final String key) {

        if(activationCodeScreenTimer == null){
            activationCodeScreenTimer = new CountDownTimer(120*1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    cancelInsertCode();
                }
            }.start();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    insert_code_at_txt.setText(key);
                    instance_url.setText(String.format(getResources().getString(R.string.activate_message),instance.instanceInfo.domain));
                    activation_layout.setVisibility(View.VISIBLE);
                    activation_shadow.setVisibility(View.VISIBLE);
                    activation_buttons_layout.setVisibility(View.GONE);
                    activation_buttons_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadeout));
                    activation_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein));
                    activation_shadow.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein));

                    // The background resource is decoded, blurred to bytes, and those bytes are
                    // handed to Glide to be drawn behind the panel.
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.activation_background_value);
                    byte[] drawableBlured = BlurBuilder.blurToByte(ActivationScreenActivity.this, icon);
                    Glide.with(ActivationScreenActivity.this).load(drawableBlured).centerCrop().into(background);

                    // Poll the server until the code is activated
                    if(timer == null){
                        timer = new Timer();

                        // The first check runs after 3 s and then one every 5 s, at 3, 8, 13 and
                        // so on, so a 120 s panel gets about 24 checks (the last at 118 s) before
                        // the countdown stops them. Each reply reaches onResponse, where a status
                        // of "true" means the code was accepted.
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                HttpRequester.activationCodeCheck(ActivationScreenActivity.this, key);
                            }
                        }, 3000, 5000);
                    }
                }
            });
        }
    }

    /**
     * Runs only when a stored session exists. If the device is still active, the instance request
     * goes to onResponse, which moves through Home to MainActivity and skips the code. If the
     * device is inactive, it signs out and checks again. Any other reply, or a failure, shows the
     * buttons and signs out.
     */
    private void checkIsActivated() {
        activation_progress_bar.setVisibility(View.VISIBLE);
        if (HttpRequester.haveValidCookies()) {
            final ActivationScreenActivity thisActivity = this;
            HttpRequester.deviceStatus(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.body() instanceof DeviceStatus) {
                        DeviceStatus deviceStatus = (DeviceStatus) response.body();
                        status = deviceStatus.status;
                        if (status) {
                            HttpRequester.requestInstanceInfo(ActivationScreenActivity.this);
                        } else {
                            logout((Activity) thisActivity, ActivationScreenActivity.this, false);
                            checkIsActivated();
                        }
                    } else {
                        activation_buttons_layout.setVisibility(View.VISIBLE);
                        activation_progress_bar.setVisibility(View.GONE);
                        logout((Activity) thisActivity, ActivationScreenActivity.this, false);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    activation_buttons_layout.setVisibility(View.VISIBLE);
                    activation_progress_bar.setVisibility(View.GONE);
                    logout((Activity) thisActivity, ActivationScreenActivity.this, false);
                }
            }, hardwareId);
        } else {
            activation_buttons_layout.setVisibility(View.VISIBLE);
            activation_progress_bar.setVisibility(View.GONE);
        }
    }

    /**
     * The expiration is sent to the server as a decimal string alongside the hardware id; the
     * reply comes back as an ActivationCode.
     */
    private void generateActivationCode() {
        activation_progress_bar.setVisibility(View.VISIBLE);

        String expiration = String.valueOf(120003);

        HttpRequester.postActivationCode(ActivationScreenActivity.this, hardwareId, expiration);
    }

    /**
     * A null home means nothing is loaded yet. The request then goes Instance, to requestHome, to
     * Home, and back here with a value. The activity is not finished after starting MainActivity,
     * so returning here runs onResume and the session check again.
     */
    private void goToHomeScreen(Home home) {
        if (home == null) {
            activation_progress_bar.setVisibility(View.VISIBLE);
            activation_buttons_layout.setVisibility(View.GONE);
            HttpRequester.requestInstanceInfo(ActivationScreenActivity.this);
        } else {
            if(goToEPG){
                goToEPGScreen();
            }
            else {
                if (HttpRequester.haveValidCookies()) {
                    startDeviceTimer();
                }
                Intent activityChangeIntent = new Intent(ActivationScreenActivity.this, MainActivity.class);
                activityChangeIntent.putExtra("HOME", home);
                activityChangeIntent.putExtra("INSTANCE_INFO", instance);
                startActivity(activityChangeIntent);
            }
        }
    }

    /**
     * The branches are separate ifs, but a body has only one class, so one branch acts at a time.
     * An unsuccessful reply has no body and matches none of them, and only the spinner is hidden.
     * The spinner is hidden at the end of every path except a successful activation, which returns
     * early.
     */
    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof ActivationCode) {
            ActivationCode activationCode = (ActivationCode) response.body();
            showInsertCodeScreen(activationCode.key);
        }
        if (response.body() instanceof Instance) {
            instance = (Instance)response.body();
            EitvApplication.getInstance().setCurrentInstance(instance);
            setInstance(instance);
            if(goToEPG){
                goToEPGScreen();
            }
            else {
                HttpRequester.requestHome(ActivationScreenActivity.this, 1);
            }
        }
        if (response.body() instanceof Home) {
            goToHomeScreen((Home)response.body());
        }
        if (response.body() instanceof DefaultStatusResponse) {
            DefaultStatusResponse defaultStatusResponse = (DefaultStatusResponse)response.body();
            // The status is compared as the string "true". The first Set-Cookie value that holds
            // remember_token_cloud is stored and the rest are ignored.
            if (defaultStatusResponse.status.equals("true")) {
                List<String> cookies = response.headers().values("Set-Cookie");
                for (String cookie : cookies) {
                    if (cookie.contains("remember_token_cloud")) {
                        HttpRequester.setCookiesActionScreen(cookie);
                        break;
                    }
                }
                // If the stored cookie does not give a valid session, control falls through, the
                // spinner is hidden and polling keeps going until the countdown ends.
                if (HttpRequester.haveValidCookies()) {
                    activation_progress_bar.setVisibility(View.VISIBLE);
                    // Stops polling before anything else, so later poll replies cannot start this
                    // path a second time.
                    cancelInsertCode();
                    HttpRequester.requestInstanceInfo(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if(response.isSuccessful() && response.body() instanceof Instance){
                                instance = (Instance)response.body();
                                EitvApplication.getInstance().setCurrentInstance(instance);
                                // Passing null makes goToHomeScreen request instance info again,
                                // this time through onResponse, which then loads Home and opens
                                // MainActivity.
                                goToHomeScreen(null);
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            Log.d("Falhou", "FALHOU");
                            t.printStackTrace();
                            showError(getString(R.string.server_communication_error), false);
                            finish();
                        }
                    });
                    return;
                }
            }
        }
        // Loads the QR code image from the signed URL into the code panel.
        if (response.body() instanceof SignedLink) {
            ImageLoader.loadImage(ActivationScreenActivity.this, ((SignedLink)response.body()).url, activation_qr_code);
        }

        activation_progress_bar.setVisibility(View.GONE);

    }

    /**
     * Applies the shared ViewUtils styles to the spinner, both code-panel texts and all four
     * buttons.
     */
    private void configureLayoutColors(Instance instance){
        ViewUtils.styleProgressBar(activation_progress_bar);
        ViewUtils.styleActionText(insert_code_at_txt);
        ViewUtils.styleActionText(instance_url);
        ViewUtils.styleButton(enter_btn);
        ViewUtils.styleButton(enter_without_login_btn);
        ViewUtils.styleButton(exit_to_appmembers_screen);
        ViewUtils.styleButton(insert_code_cancel_btn);

    }

    /**
     * The callback writes the shared status field, setting it false for any body that is not a
     * DeviceStatus and for failures.
     */
    public boolean checkDeviceStatus() {
        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() instanceof DeviceStatus) {
                    DeviceStatus deviceStatus = (DeviceStatus) response.body();
                    status = deviceStatus.status;
                }else {
                    status = false;
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                status = false;
            }
        };
        HttpRequester.deviceStatus(callback, hardwareId);
        return status;
    }

    /**
     * The no-login button is shown when the home request found channels or any media.
     */
    public void hasUnrestrictedMedias() {
        if ((haveChannels )||(haveMedias)) {
            enter_without_login_btn.setVisibility(View.VISIBLE);
        }else {
            enter_without_login_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike MainActivity, which gets "INSTANCE_INFO", the guide screen gets the instance under
     * the lower-case key "instance_info", and this activity is finished.
     */
    public void goToEPGScreen(){
        if (HttpRequester.haveValidCookies()) {
            startDeviceTimer();
        }
        Intent intent = new Intent(this, EpgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("instance_info", instance);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces this screen with the web view screen and finishes this activity.
     */
    public void goToWebView(){
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Handles failures of requests that passed "this". An error is shown but the activity stays
     * open, unlike the instance-info failures, which finish it.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        showError(getString(R.string.server_communication_error), false);
    }

    /**
     * For request code 1, a "retry" extra relaunches this activity's own intent with CLEAR_TOP,
     * and anything else closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 1:
                if(data.getBooleanExtra("retry", false)){
                    Intent mainIntent = getIntent();
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }
                else{
                    finish();
                }
                break;
        }
    }

    /**
     * Sets the base activity's currentInstance field, kept apart from the copy held by the
     * application.
     */
    private void setInstance(Instance instance) {
        currentInstance = instance;
    }

    /** Signs the device out; LogoutCallback then drops the session and opens the next screen. */
    private void logout(Activity activity, Context context, boolean toAppMembers) {
        HttpRequester.deviceSignout(new LogoutCallback(this, toAppMembers, context, activity), loadUniqueId());
    }

    /**
     * Opens the app-members screen and finishes this one, so back does not return to activation.
     */
    private void goToAppMembersScreen() {
        startActivity(new Intent(this, AppMembersActivity.class));
        finish();
    }

    /** The running app has no device timer either: it only passes "enableDeviceTimer", which nothing reads. */
    private void startDeviceTimer() {
    }
}
