/*
 * Base class for the app's activities. It logs onCreate and onDestroy to Crashlytics and offers
 * shared helpers: a per-install unique id kept in a private file, clearing saved settings,
 * applying the instance background, switching locale, and showing an error screen. showError and
 * onActivityResult work as a pair through errorShown, so only one ErrorActivity is open at a time.
 */
package com.telraren.eitvplay.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.UUID;

import ui.ViewUtils;

public class EitvBaseActivity extends FragmentActivity
{
    /**
     * Holds the last value produced by loadUniqueId and is shared by all activities.
     */
    public static String uniqueId     = "";

    public static User currentUser;
    public static Instance currentInstance;

    /**
     * Set when ErrorActivity is launched and reset in onActivityResult, so repeated errors do not
     * stack error screens.
     */
    public boolean errorShown;

    public final String tag = "EitvActivity";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EitvApplication.logEvent(tag + " - " + getClass().getSimpleName(), "onCreate");
        Log.d("EitvBaseActivity", "onCreate");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EitvApplication.logEvent(tag + " - " + getClass().getSimpleName(), "onDestroy");
    }


    /**
     * Reads uniqueID.txt from private storage. If the file is missing or empty, it creates a
     * random UUID and writes it there, so later calls return the same id. If the write fails, it
     * is only logged, and the next call will create a different id.
     */
    public final String loadUniqueId()
    {
        final String filename = "uniqueID.txt";
        Context context = getApplicationContext();
        String uid = "";

        try
        {
            InputStream inputStream = context.openFileInput(filename);

            if (inputStream != null)
            {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString;
                // readLine drops line terminators, so a file split over several lines yields one
                // joined id.
                while ((receiveString = bufferedReader.readLine()) != null)
                    stringBuilder.append(receiveString);
                inputStream.close();

                uid = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e)
        {
            // On first run the file does not exist yet, so this path leaves uid empty and a new id
            // is created below.
            Log.e("EitvBaseActivity", "File not found: " + e.toString());
        }
        catch (IOException e)
        {
            Log.e("EitvBaseActivity", "Can not read file: " + e.toString());
        }

        if (uid.isEmpty())
        {
            uniqueId = UUID.randomUUID().toString();
            Log.d("EitvBaseActivity", "generateUniqueID: " + uniqueId);

            final String content = uniqueId;
            try
            {
                // MODE_PRIVATE replaces any existing file content.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE));
                outputStreamWriter.write(content);
                outputStreamWriter.close();
            }
            catch (IOException e)
            {
                Log.e("Exception", "File write failed: " + e.toString());
            }
        }
        else
            uniqueId = uid;

        return uniqueId;
    }


    public final String checkUniqueID()
    {
        return loadUniqueId();
    }


    /**
     * apply() writes the preference removals asynchronously, while the domainKey reset takes
     * effect at once.
     */
    public final void clearSavedSettings()
    {
        final String key = "vntplay_shared_prefs";
        SharedPreferences sharedPreferences = getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        HttpRequester.domainKey = "";
        editor.remove("portal_app_saved_instance");
        editor.remove("currentEpgIndex");
        editor.apply();
    }


    public final void applyInstanceBackground(View view)
    {
        // Relies on EitvApplication.onCreate having set the static application field.
        Instance instance = EitvApplication.application.instance;

        if (instance != null)
            ViewUtils.applyBackground(view, instance);
        else
            view.setBackgroundColor(getResources().getColor(R.color.default_background_color));
    }


    /**
     * Builds the Locale from a language code such as "es" and updates this activity's Resources.
     * It then calls onConfigurationChanged so subclasses can refresh their text.
     */
    public final void setLocale(String language)
    {
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, metrics);
        onConfigurationChanged(configuration);
    }


    public void showError(String msg)
    {
        showError(msg, false);
    }


    public void showError(String msg, boolean retryEnabled)
    {
        if (!errorShown)
        {
            int requestCode = 1;
            // ErrorActivity receives the message and the retry flag as the "error_msg" and
            // "retry_enabled" extras.
            Intent intent = new Intent(this, ErrorActivity.class);
            intent.putExtra("error_msg", msg);
            intent.putExtra("retry_enabled", retryEnabled);
            startActivityForResult(intent, requestCode);
            errorShown = true;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any returning result, whatever its request code, allows the next error to be shown.
        super.onActivityResult(requestCode, resultCode, data);
        errorShown = false;
    }
}
