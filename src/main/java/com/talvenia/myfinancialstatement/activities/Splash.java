/*
 * Launcher screen that opens the app's preferences file, keeps it and an editor in static fields
 * for other screens, sets the night mode from the saved flag and starts MainActivity.
 */
package com.talvenia.myfinancialstatement.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Launcher: opens the preferences that every screen reads, applies the saved dark-mode choice and
 * hands over to MainActivity.
 */
public class Splash extends AppCompatActivity {
    /**
     * Name of the preferences file.
     */
    public static final String PACKAGE_NAME = "com.talvenia.myfinancialstatement";
    /**
     * These are set in onCreate below, so screens reading them need Splash to have run in the same
     * process.
     */
    public static SharedPreferences settings;
    public static SharedPreferences.Editor editor;
    public static boolean isDarkModeOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getApplicationContext().getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        // The default is false, so a first start is in light mode.
        isDarkModeOn = settings.getBoolean("isDarkModeOn", false);
        AppCompatDelegate.setDefaultNightMode(isDarkModeOn ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here keeps Back on the main screen from returning to this screen.
        finish();
    }
}
