/*
 * Settings screen built from the static values in MainActivity and Splash. Each change is written
 * both to the static field and, through Splash.editor, to the preferences file, so Splash must
 * have run first in the process. Currency comes from a spinner over MainActivity.currency_set, and
 * dark mode from a switch that also changes the night mode straight away. A text row opens
 * Categories.
 */
package com.talvenia.myfinancialstatement.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.talvenia.myfinancialstatement.R;

/**
 * Currency, dark mode and the way to Categories. Choices are saved in Splash.settings.
 */
public class Settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Spinner currencySpinner = findViewById(R.id.currency_spinner_settings);
        currencySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, MainActivity.currency_set));
        // The stored currency's place in currency_set picks the entry shown.
        currencySpinner.setSelection(MainActivity.currency_set.indexOf(MainActivity.currency));
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes currency_set, the same list the adapter shows, so the saved
                // text is one of its entries.
                MainActivity.currency = MainActivity.currency_set.get(position);
                Splash.editor.putString("currency", MainActivity.currency);
                Splash.editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        SwitchCompat darkMode = findViewById(R.id.dark_mode_switch_settings);
        darkMode.setChecked(Splash.isDarkModeOn);
        darkMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Splash.isDarkModeOn = isChecked;
            // isDarkModeOn is the key Splash reads on the next start to set the night mode.
            Splash.editor.putBoolean("isDarkModeOn", isChecked);
            Splash.editor.apply();
            // Changing the default night mode applies to the running screens at once, so the
            // switch does not wait for a restart.
            AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        });

        TextView categories = findViewById(R.id.categories_settings);
        categories.setOnClickListener(v -> startActivity(new Intent(this, Categories.class)));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
