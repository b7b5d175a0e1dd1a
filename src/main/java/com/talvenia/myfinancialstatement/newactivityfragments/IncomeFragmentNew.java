/*
 * Builds the screen for entering a new income. It prefills today's date, the currency label and
 * the first income category, and the user changes date and category through dialogs. Save checks
 * the name and that the amount passes AmountText.isNonZeroAmount. It then shows an interstitial ad
 * if one has loaded, adds the record through MainActivity.sqlHelper labelled "income" with a month
 * name taken from the chosen date, refreshes the transactions list and finishes the activity.
 * Cancel opens a confirmation dialog built with the framework AlertDialog rather than the
 * appcompat one used for categories. Every handler reads the shared mInterstitialAd field, which
 * loadInterstitialAd fills asynchronously.
 */
package com.talvenia.myfinancialstatement.newactivityfragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.talvenia.myfinancialstatement.AdsLoad;
import com.talvenia.myfinancialstatement.AmountText;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.mainfragments.FragmentRecyclerTransactions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IncomeFragmentNew extends Fragment {
    TextView datepicker;
    AppCompatEditText amount, name, details;
    TextView currencyAmount;
    TextView categoryPicker;
    int mYear, mMonth, mDay, mDayOfWeek;
    AppCompatButton save, cancel;
    View view;
    androidx.appcompat.app.AlertDialog.Builder builderIncome;
    androidx.appcompat.app.AlertDialog alertDialogIncome;
    AdsLoad adsLoad;
    int checkedItem = 0;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    /**
     * Holds the ad delivered by the latest successful load. It is null before any load completes
     * and after a failed one, and each show site checks it for null first.
     */
    InterstitialAd mInterstitialAd = null;


    // index 0 is a placeholder so that Calendar.MONTH + 1 gives the month name
    String[] months_names = new String[]{"None", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    @Override
    public View onCreateView(LayoutInflater  inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_income_new, container, false);

        datepicker = view.findViewById(R.id.date_new_income);
        amount = view.findViewById(R.id.amount_new_income);
        name = view.findViewById(R.id.name_new_income);
        details = view.findViewById(R.id.details_new_income);
        currencyAmount = view.findViewById(R.id.currency_amount_income);
        currencyAmount.setText(MainActivity.currency);
        // Places the caret after any existing amount text.
        amount.setSelection(amount.getText().toString().length());
        adsLoad = new AdsLoad(getContext());

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Shows today's date. One is added to the zero-based month, so January, stored as 0, is
        // written as 1.
        datepicker.setText(String.format(getString(R.string.dateformat), mDay, mMonth + 1, mYear));

        datepicker.setOnClickListener(view -> {

            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DatePicker,
                    (picker, year, monthOfYear, dayOfMonth) -> datepicker.setText(String.format(getString(R.string.dateformat), dayOfMonth, monthOfYear + 1, year)), mYear, mMonth, mDay);
            datePickerDialog.show();

            // The dialog's buttons exist only after show(), so they are fetched and recoloured
            // afterwards.
            Button cancel = datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
            Button ok = datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
            cancel.setTextColor(getResources().getColor(R.color.primaryDarkColor));
            ok.setTextColor(getResources().getColor(R.color.primaryDarkColor));
        });

        categoryPicker = view.findViewById(R.id.category_new_income);
        // Requires a non-empty incomeCategories list, or get(0) throws.
        categoryPicker.setText(MainActivity.incomeCategories.get(0));
        String[] categories = MainActivity.incomeCategories.toArray(new String[0]);
        categoryPicker.setOnClickListener(view -> {
            builderIncome = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.AlertDialogNew);
            builderIncome.setTitle("Select Category");
            // Records the tapped row at once, so a choice dismissed with Cancel is still marked
            // the next time the dialog opens.
            builderIncome.setSingleChoiceItems(categories, checkedItem, (dialog, which) -> checkedItem = which);
            builderIncome.setNegativeButton("Cancel", null);
            // Maps the index back through the same list the dialog rows came from.
            builderIncome.setPositiveButton("Select", (dialog, which) -> categoryPicker.setText(MainActivity.incomeCategories.get(checkedItem)));
            alertDialogIncome = builderIncome.create();
            alertDialogIncome.show();
        });

        // Requests an ad while the form is filled in, so one may be ready when Save or Cancel is
        // pressed.
        loadInterstitialAd();

        save = view.findViewById(R.id.save_income_new);
        cancel = view.findViewById(R.id.cancel_income_new);

        save.setOnClickListener(view -> {

            // A zero amount such as "0.0", or a lone ".", is rejected. The category is not checked
            // here.
            if (name.getText().toString().isEmpty() || amount.getText().toString().isEmpty() || !AmountText.isNonZeroAmount(amount.getText().toString())) {

                Snackbar.make(this.view, "Please fill all mandatory fields, Details is not mandatory", Snackbar.LENGTH_SHORT).show();
            } else {
                try {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(getActivity());
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                    loadInterstitialAd();
                    // The shown date must parse as dd/MM/yyyy. On failure, parse throws into the
                    // outer catch, and nothing is stored or finished.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    Date dt = dateFormat.parse(datepicker.getText().toString());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dt);
                    // Zero-based month. For example, 11 maps through +1 to months_names[12],
                    // "December".
                    int calmonth = cal.get(Calendar.MONTH);
                    try {
                        // Stores the amount and date as the raw field text. Any exception is
                        // printed and does not stop the rest of the save.
                        MainActivity.sqlHelper.addNewTransaction("income", name.getText().toString(), amount.getText().toString(), datepicker.getText().toString(), months_names[calmonth + 1], details.getText().toString(), categoryPicker.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Asks the static transaction list to redraw. If it is absent, the
                        // exception is printed and ignored.
                        FragmentRecyclerTransactions.recyclerView.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Ends the activity after the ad show call and the insert.
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancel.setOnClickListener(view -> {
            // The framework builder takes R.style.AlertDialogNew as its theme. Its Ok button shows
            // an ad if one is held, requests another and closes the screen.
            builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogNew);
            builder.setTitle("Are you sure?");
            builder.setIcon(R.drawable.ic_cancel);
            builder.setPositiveButton("Ok", (dialog, which) -> {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                loadInterstitialAd();
                getActivity().finish();
            });
            builder.setNegativeButton("Cancel", null);
            alertDialog = builder.create();
            alertDialog.show();
            // The DatePickerDialog button constants come from DialogInterface, so they also select
            // this dialog's buttons, which exist only after show().
            Button cancelBtn = alertDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
            Button ok = alertDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
            cancelBtn.setTextColor(getResources().getColor(R.color.secondaryTextColor));
            ok.setTextColor(getResources().getColor(R.color.primaryDarkColor));
            // Shows an ad as soon as the confirmation appears. The field is not cleared here, and
            // the load request below may replace it before Ok is pressed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
            loadInterstitialAd();
        });

        return view;
    }

    /**
     * Initializes MobileAds and requests one interstitial per call. The outcome lands later in the
     * callbacks below, which either store the ad or reset the field to null.
     */
    private void loadInterstitialAd() {
        MobileAds.initialize(getContext(), initializationStatus -> {
        });
        AdRequest adRequests = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_id), adRequests, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("MAINDEBUG", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e("MAINDEBUG", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }
}
