/*
 * Shows one page of text under an action-bar title, with an up arrow that closes the screen. The
 * title and string resource are instance fields read in onCreate, so a subclass sets them in its
 * constructor, which runs before onCreate.
 */
package com.talvenia.myfinancialstatement.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.talvenia.myfinancialstatement.R;

/**
 * Shows the privacy policy text, opened from the drawer; TermsConditions shows its own text the
 * same way.
 */
public class PrivacyPolicy extends AppCompatActivity {
    String title = "Privacy Policy";
    int textId = R.string.privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView text = findViewById(R.id.text_page);
        // The int overload looks the text up as a string resource.
        text.setText(textId);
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
