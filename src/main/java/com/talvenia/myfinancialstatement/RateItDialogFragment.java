/*
 * Counts app starts in the preferences file and, once the count reaches LAUNCHES_UNTIL_PROMPT,
 * shows a dialog asking for a rating. show() reads the done flag, saves the raised count and only
 * then decides whether to show the dialog. Both of the dialog's buttons set the done flag through
 * done(). Rate also calls rateApp on the hosting activity cast to MainActivity, so the fragment
 * must be shown from a MainActivity.
 */
package com.talvenia.myfinancialstatement;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.Splash;

/**
 * Asks for a rating once the app has been opened LAUNCHES_UNTIL_PROMPT times, and never again
 * after the user chose Rate or declined.
 */
public class RateItDialogFragment extends DialogFragment {
    /**
     * With 5, calls 1 to 4 only save the count. The 5th call saves 5 and shows the dialog. Each
     * later call shows it again until done is set, for example when the dialog was closed without
     * a button.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String KEY_LAUNCHES = "rateLaunchCount";
    private static final String KEY_DONE = "rateDone";

    public static void show(Context context, FragmentManager fragmentManager) {
        SharedPreferences preferences = context.getSharedPreferences(Splash.PACKAGE_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_DONE, false)) {
            return;
        }
        int launches = preferences.getInt(KEY_LAUNCHES, 0) + 1;
        preferences.edit().putInt(KEY_LAUNCHES, launches).apply();
        if (launches >= LAUNCHES_UNTIL_PROMPT) {
            new RateItDialogFragment().show(fragmentManager, "rate");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), R.style.AlertDialogNew)
                .setTitle("Rate this app")
                .setMessage("If you find this app useful, please take a moment to rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    done();
                    ((MainActivity) requireActivity()).rateApp();
                })
                .setNegativeButton("No, thanks", (dialog, which) -> done())
                .create();
    }

    private void done() {
        requireContext().getSharedPreferences(Splash.PACKAGE_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_DONE, true).apply();
    }
}
