/*
 * On-screen keyboard view that types into the InputConnection the host assigns, with letter and
 * digit keys, space, delete, clear and a voice key. The constructor inflates the layout, makes
 * this view the click listener of every key, tints the text keys from the instance's colors and
 * creates a speech recognizer whose VoiceListener writes the top match into the same connection.
 * Clicks do nothing until inputConnection is set, and activity must be set so the microphone
 * permission can be requested. The listening flag is shared by onClick, startVoiceRecognition and
 * VoiceListener, which clears it and resets the voice icon on end of speech or error.
 */
package com.telraren.eitvplay.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

import java.util.ArrayList;

import ui.ViewUtils;

public class CustomKeyboard extends LinearLayout implements View.OnClickListener {
    public final String tag;
    public final Button keyA;
    public final Button    keyB;
    public final Button   keyC;
    public final Button   keyD;
    public final Button   keyE;
    public final Button   keyF;
    public final Button   keyG;
    public final Button   keyH;
    public final Button   keyI;
    public final Button   keyJ;
    public final Button   keyK;
    public final Button   keyL;
    public final Button   keyM;
    public final Button   keyN;
    public final Button   keyO;
    public final Button   keyP;
    public final Button   keyQ;
    public final Button   keyR;
    public final Button   keyS;
    public final Button   keyT;
    public final Button   keyU;
    public final Button   keyV;
    public final Button   keyW;
    public final Button   keyX;
    public final Button   keyY;
    public final Button   keyZ;
    public final Button   key0;
    public final Button   key1;
    public final Button   key2;
    public final Button   key3;
    public final Button   key4;
    public final Button   key5;
    public final Button   key6;
    public final Button   key7;
    public final Button   key8;
    public final Button   key9;
    public final ImageButton spaceButton;
    public final ImageButton deleteButton;
    public final Button clearButton;
    /**
     * Target of every key press and voice result; while it is null, onClick ignores all keys.
     */
    public InputConnection inputConnection;
    /**
     * Used only to request the microphone permission when it is missing.
     */
    public FragmentActivity activity;

    public final ImageButton voiceButton;
    public final TextView    listeningText;
    public final SpeechRecognizer speechRecognizer;
    public final RecognitionListener recognitionListener;
    /**
     * True from startListening until end of speech or an error; it makes the voice key toggle
     * between starting and stopping.
     */
    public       boolean               listening;
    /**
     * Inflating with this view as parent lets the findViewById calls below reach the layout's
     * buttons.
     */
    public CustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.tag = "CustomKeyboard";
        LayoutInflater.from(context).inflate(R.layout.custom_keyboard, this, true);

        keyA = findViewById(R.id.button_a);
                keyB = findViewById(R.id.button_b);
        keyC = findViewById(R.id.button_c);
        keyD = findViewById(R.id.button_d);
        keyE = findViewById(R.id.button_e);
        keyF = findViewById(R.id.button_f);
        keyG = findViewById(R.id.button_g);
        keyH = findViewById(R.id.button_h);
        keyI = findViewById(R.id.button_i);
        keyJ = findViewById(R.id.button_j);
        keyK = findViewById(R.id.button_k);
        keyL = findViewById(R.id.button_l);
        keyM = findViewById(R.id.button_m);
        keyN = findViewById(R.id.button_n);
        keyO = findViewById(R.id.button_o);
        keyP = findViewById(R.id.button_p);
        keyQ = findViewById(R.id.button_q);
        keyR = findViewById(R.id.button_r);
        keyS = findViewById(R.id.button_s);
        keyT = findViewById(R.id.button_t);
        keyU = findViewById(R.id.button_u);
        keyV = findViewById(R.id.button_v);
        keyW = findViewById(R.id.button_w);
        keyX = findViewById(R.id.button_x);
        keyY = findViewById(R.id.button_y);
        keyZ = findViewById(R.id.button_z);
        key0 = findViewById(R.id.button_0);
        key1 = findViewById(R.id.button_1);
        key2 = findViewById(R.id.button_2);
        key3 = findViewById(R.id.button_3);
        key4 = findViewById(R.id.button_4);
        key5 = findViewById(R.id.button_5);
        key6 = findViewById(R.id.button_6);
        key7 = findViewById(R.id.button_7);
        key8 = findViewById(R.id.button_8);
        key9 = findViewById(R.id.button_9);
        spaceButton = findViewById(R.id.button_space);
        deleteButton = findViewById(R.id.button_delete);
        clearButton = findViewById(R.id.button_clear);
        voiceButton = findViewById(R.id.button_voice);
        listeningText = findViewById(R.id.listening_text);

        // clearButton is in this list so it gets the same listener and tint as the letter keys;
        // onClick catches it by id before the generic Button branch.
        Button[] textKeys = {
                keyA,keyB,keyC,keyD,keyE,keyF,keyG,keyH,keyI,keyJ,keyK,keyL,keyM,keyN,keyO,keyP,keyQ,keyR,
                keyS,keyT,keyU,keyV,keyW,keyX,keyY,keyZ,key0,key1,key2,key3,key4,key5,key6,key7,key8,key9,clearButton
        };
        for(Button key : textKeys){
            key.setOnClickListener(this);
            changeColorKeyboard(key);
        }


        spaceButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        // Image keys and the label get ViewUtils styling rather than the color state lists used
        // for text keys.
        ViewUtils.styleImageButton(spaceButton);
        ViewUtils.styleImageButton(deleteButton);
        ViewUtils.styleImageButton(voiceButton);
        ViewUtils.styleTextView(listeningText);

        // One recognizer is created per keyboard and reused for every voice request.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
        recognitionListener = new VoiceListener();
        speechRecognizer.setRecognitionListener(recognitionListener);
    }

    /**
     * Reset the state of the input voice icon to idle (not listening)
     */
    public static void resetVoiceState(CustomKeyboard keyboard) {
        // Full alpha undoes the 0.25 dimming set while listening; clearing the animation and
        // hiding the text remove the listening label.
        keyboard.voiceButton.setAlpha(1f);
        keyboard.listeningText.setAnimation(null);
        keyboard.listeningText.setVisibility(View.GONE);

    }

    /**
     * Free-form model with partial results off, so the listener gets only final matches through
     * onResults.
     */
    private Intent getSpeechIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getContext().getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
        return intent;
    }

    /**
     * Below Android M this method does nothing, so the voice key has no effect there.
     */
    public final void startVoiceRecognition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasMicPermission = ViewUtils.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
            // Without the permission it is requested with request code 1 and recognition does not
            // start; the voice key must be pressed again after granting.
            if (hasMicPermission == PackageManager.PERMISSION_DENIED) {
                String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
            voiceButton.setAlpha(.25f);
            listeningText.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fadein_fadeout);
            listeningText.startAnimation(anim);
            listening = true;
            speechRecognizer.startListening(getSpeechIntent());
        }
    }

    @Override
    public final void onClick(View v) {

        if (inputConnection != null) {

            // While listening, the recognizer is stopped and onEndOfSpeech is called directly, so
            // the flag and icon reset at once.
            if (v.getId() == R.id.button_voice) {
                if (listening) {
                    speechRecognizer.stopListening();
                    recognitionListener.onEndOfSpeech();
                } else {
                    startVoiceRecognition();
                }

            } else if (v.getId() == R.id.button_delete) {
                // Removes one character before the cursor and none after it.
                inputConnection.deleteSurroundingText(1, 0);
            } else if (v.getId() == R.id.button_clear) {

                // Clear uses the full field length as the span on each side of the cursor, so all
                // text goes wherever the cursor sits; with "abc" and the cursor after "a", it
                // deletes 1 before and 2 after.
                CharSequence selectedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0).text;
                CharSequence beforeCursor = inputConnection.getTextBeforeCursor(selectedText.length(), 0);
                CharSequence afterCursor = inputConnection.getTextAfterCursor(selectedText.length(), 0);
                int beforeLength = beforeCursor.length();
                int afterLength = afterCursor.length();
                inputConnection.deleteSurroundingText(beforeLength, afterLength);

            } else if (v.getId() == R.id.button_space) {
                CharSequence selectedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0).text;
                int selectedLength = selectedText.length();
                // Space is committed only when the field already holds text, so an empty field
                // cannot start with a space.
                if (selectedLength > 0) {
                    inputConnection.commitText(" ", 1);
                }
            } else if (v instanceof Button) {
                Button button = (Button) v;
                // Letter and digit keys commit their own label text, so the layout's labels decide
                // what is typed.
                String key = button.getText().toString();
                inputConnection.commitText(key, 1);
            }
        }
    }

    void changeColorKeyboard(Button button){

        // Without a loaded instance the keys keep the colors from the layout.
        if(EitvApplication.application.instance != null){
            // State sets are matched in order, so a focused key takes the first entry and any
            // other enabled key the second.
            int [][] states = new int[][] {
                    new int[] {android.R.attr.state_focused},
                    new int[] {android.R.attr.state_enabled},
            };
            // Focused keys use the font color as background and the background color as text, the
            // reverse of unfocused keys.
            int [] backgroundColors = new int[] {
                    Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_font),
                    Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_bg)
            };
            int [] textColors = new int[] {
                    Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_bg),
                    Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_font)
            };

            ColorStateList backgroundTintList = new ColorStateList(states,backgroundColors);
            ColorStateList textColorList = new ColorStateList(states,textColors);

            button.setBackgroundTintList(backgroundTintList);
            button.setTextColor(textColorList);
        }
    }

    /**
     * Writes the best match of a voice request into the field. The end of speech and any error end
     * the listening state.
     */
    final class VoiceListener implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            // Only the first, highest-ranked match is committed; a null or empty list, or a
            // missing connection, commits nothing.
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches != null && !matches.isEmpty() && inputConnection != null) {
                inputConnection.commitText(matches.get(0), 1);
            }
        }

        @Override
        public void onEndOfSpeech() {
            // Clearing the flag here lets the next voice press start a new recognition instead of
            // stopping.
            listening = false;
            resetVoiceState(CustomKeyboard.this);
        }

        @Override
        public void onError(int error) {
            listening = false;
            resetVoiceState(CustomKeyboard.this);
        }

        /**
         * The remaining callbacks ignore their events; only results, end of speech and errors
         * change state.
         */
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
