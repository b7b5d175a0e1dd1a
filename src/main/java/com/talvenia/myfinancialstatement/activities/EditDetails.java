/*
 * Lets the user edit one stored transaction. onCreate reads the transaction's fields from the
 * launching Intent, fills the form, and wires up a category chooser, a date picker, a save button
 * and a cancel button. Save checks the required fields and parses the shown date to get the month
 * name. It then writes the row through MainActivity.sqlHelper using the Intent's id, refreshes the
 * transaction list adapter and closes. Leaving by the up arrow, the back key or cancel first asks
 * for confirmation. The confirm buttons and save try to show the interstitial held in
 * mInterstitialAd, then start loading the next one.
 */
package com.talvenia.myfinancialstatement.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.talvenia.myfinancialstatement.AdsLoad;
import com.talvenia.myfinancialstatement.AmountText;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.mainfragments.FragmentRecyclerTransactions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditDetails extends AppCompatActivity {
    AlertDialog.Builder builderExpense;
    AlertDialog alertDialogExpense;
    /**
     * Set only by loadInterstitialAd's callbacks. It holds the loaded ad, or null while loading or
     * after a failed load, which is why every show call checks it for null first.
     */
    InterstitialAd mInterstitialAd = null;

    View view;
    AdsLoad adsLoad;
    /**
     * Copied from the launching Intent's string extras in onCreate. type is written back unchanged
     * on save, because the form shows it in a TextView and never lets the user edit it.
     */
    String transactionName, type, price, date, category, details;
    /**
     * Row id from the Intent's "id" extra, or 0 when absent. Save passes it as text to
     * updateTransaction to pick the row to change.
     */
    int id;
    AppCompatEditText amountEdit, nameEdit, detailsEdit;
    /**
     * The order matters: the category dialog works by index into this array, and checkedItem holds
     * that index.
     */
    String categories[] = {"Food",
            "Education",
            "Entertainment",
            "Home and Utilities",
            "Taxes",
            "Personal",
            "Health",
            "Travel",
            "Shopping",
            "Others"};
    TextView typeEdit, datePicker, categoryPicker;
    /**
     * Index into categories of the chosen category. onCreate sets it to -1 when the Intent's
     * category is not in the array, and the dialog then opens with no row checked.
     */
    int checkedItem = 0;
    AppCompatButton cancelButton, saveButton;
    /**
     * Index 0 is filler so that Calendar.MONTH, which is 0 for January, plus one gives the name.
     * For example, MONTH 2 gives index 3, "March".
     */
    String[] months_names = new String[]{
            "None",
            "January",
            "February",
            "March",
            "April",
            "May",
            "June",
            "July",
            "August",
            "September",
            "October",
            "November",
            "December"
    };
    int mYear, mMonth, mDay, mDayOfWeek;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // This local id hides the transaction id field for the rest of this method; here it is
        // only the menu item id.
        int id = item.getItemId();

        // The toolbar's up arrow gets the same confirm dialog as the back key. Ok closes the
        // activity with finish().
        if (id == android.R.id.home) {
            builderExpense = new AlertDialog.Builder(this, R.style.AlertDialogNew);
            builderExpense.setTitle("Are you sure?");

            builderExpense.setMessage("New changes will be lost, Are you ok with it?");
            builderExpense.setIcon(R.drawable.ic_cancel);
            builderExpense.setPositiveButton("Ok", (dialogInterface, i) -> {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                // A new interstitial load starts after every attempt, whether or not an ad was
                // shown, and finish() runs either way.
                loadInterstitialAd();
                finish();
            });
            // Cancel also tries the ad, then closes only the dialog, so the user stays on the form
            // with their edits.
            builderExpense.setNegativeButton("Cancel",
                    (dialogInterface, i) -> {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(this);
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                        loadInterstitialAd();
                        alertDialogExpense.dismiss();
                    });
            alertDialogExpense = builderExpense.create();
            alertDialogExpense.show();
            // Returning true marks the up press as handled, so the default up navigation does not
            // also run.
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The back key is held until the user confirms. super.onBackPressed(), which leaves the
        // screen, only runs from the Ok handler.
        builderExpense = new AlertDialog.Builder(this, R.style.AlertDialogNew);
        builderExpense.setTitle("Are you sure?");

        builderExpense.setMessage("New changes will be lost, Are you ok with it?");
        builderExpense.setIcon(R.drawable.ic_cancel);
        builderExpense.setPositiveButton("Ok", (dialogInterface, i) -> {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
            loadInterstitialAd();
            super.onBackPressed();

        });
        builderExpense.setNegativeButton("Cancel",
                (dialogInterface, i) -> {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(this);
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                    loadInterstitialAd();
                    alertDialogExpense.dismiss();
                });
        alertDialogExpense = builderExpense.create();
        alertDialogExpense.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_details);

        view = findViewById(R.id.details_edit_layout_main);
        adsLoad = new AdsLoad(this);
        // AdsLoad places a banner ad inside the activity's main layout view.
        adsLoad.BannerAdLoad(view);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.edit_transaction));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The first interstitial load starts early so an ad may be ready by the time the user
        // saves or leaves.
        loadInterstitialAd();
        Intent intent = getIntent();
        transactionName = intent.getStringExtra("name");
        price = intent.getStringExtra("amount");
        category = intent.getStringExtra("category");
        type = intent.getStringExtra("type");
        date = intent.getStringExtra("date");
        details = intent.getStringExtra("details");
        id = intent.getIntExtra("id", 0);

        // This needs an action bar to exist. The title becomes the edit_transaction string, a
        // dash, then the transaction name.
        getSupportActionBar().setTitle(getResources().getString(R.string.edit_transaction) + "-" + transactionName);

        datePicker = findViewById(R.id.date_new_details);
        amountEdit = findViewById(R.id.amount_new_details);
        nameEdit = findViewById(R.id.name_new_details);
        detailsEdit = findViewById(R.id.details_new_details);
        typeEdit = findViewById(R.id.type_new_details);
        categoryPicker = findViewById(R.id.category_new_details);
        cancelButton = findViewById(R.id.cancel_edit);
        saveButton = findViewById(R.id.save_edit);


        // The raw stored date is shown first and is replaced below by the reformatted text.
        datePicker.setText(date);
        amountEdit.setText(price);
        nameEdit.setText(transactionName);
        // "This is Empty" is the stored placeholder for missing details
        if (details.equals("This is Empty")) {
            detailsEdit.setText("");
        } else {
            detailsEdit.setText(details);
        }
        // Locale.ROOT keeps upper-casing the same on every device language.
        typeEdit.setText(type.toUpperCase(Locale.ROOT));
        categoryPicker.setText(category);




        List<String> categoryList = new ArrayList<>(Arrays.asList(categories));
        // indexOf gives -1 when the stored category is not one of the names in categories.
        checkedItem = categoryList.indexOf(category);

        categoryPicker.setOnClickListener(view -> {
            builderExpense = new AlertDialog.Builder(EditDetails.this, R.style.AlertDialogNew);
            builderExpense.setTitle("Select Category");
            // Tapping a row only updates checkedItem. The label changes only on Select, and Cancel
            // still keeps the tapped index for the next time the dialog opens.
            builderExpense.setSingleChoiceItems(categories, checkedItem, (dialogInterface, i) -> checkedItem = i);
            builderExpense.setNegativeButton("Cancel", null);
            builderExpense.setPositiveButton("Select", (dialogInterface, i) -> {
                // Skips the update while checkedItem is still -1, that is, an unknown stored
                // category with no row tapped.
                if (checkedItem >= 0) {
                    categoryPicker.setText(categories[checkedItem]);
                }
            });
            alertDialogExpense = builderExpense.create();
            alertDialogExpense.show();

        });

        // The stored date is split on slashes into day, month and year, in that order. Text
        // without two slashes, or with a part that is not a number, throws in the parsing below
        // and stops onCreate.
        String[] dateSpliter = date.split("/");

        // The dateformat resource receives day, month and year here and from the picker. Save
        // later parses the shown text as dd/MM/yyyy, so the resource's output must match that
        // pattern or the save fails.
        datePicker.setText(String.format(getString(R.string.dateformat), Integer.parseInt(dateSpliter[0]), Integer.parseInt(dateSpliter[1]), Integer.parseInt(dateSpliter[2])));
        datePicker.setOnClickListener(view -> {
            // DatePickerDialog uses zero-based months, hence minus one here and plus one in the
            // callback. It always opens on the originally stored date, not on one picked since.
            DatePickerDialog datePickerDialog = new DatePickerDialog(EditDetails.this, R.style.DatePicker,
                    (datePicker1, year, month, day) -> datePicker.setText(String.format(getString(R.string.dateformat), day, month + 1, year))
                    , Integer.parseInt(dateSpliter[2]), Integer.parseInt(dateSpliter[1]) - 1, Integer.parseInt(dateSpliter[0]));
            datePickerDialog.show();
            // getButton only returns the buttons after show() has built them, which is why the
            // colors are set after show().
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources()
                    .getColor(R.color.primaryDarkColor));
            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources()
                    .getColor(R.color.primaryDarkColor));
        });

        saveButton.setOnClickListener(view -> {
            // A zero amount, or one that is no number such as a lone ".", is rejected like a
            // missing field.
            if (nameEdit.getText().toString().isEmpty() || amountEdit.getText().toString().isEmpty() ||
                    categoryPicker.getText().toString().isEmpty() ||
                    !AmountText.isNonZeroAmount(amountEdit.getText().toString())) {
                Snackbar.make(this.view, "Please fill all mandatory fields, Details is not mandatory", Snackbar.LENGTH_SHORT).show();
            } else {
                // If the date text fails to parse or the update fails, the activity stays open
                // with no success message; the error is only logged.
                try {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(this);
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                    loadInterstitialAd();
                    // Parsing the shown date gives the month for the month-name column. monthC is
                    // zero-based, so for example a month of 11 gives MONTH 10 and
                    // months_names[11], "November".
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = format.parse(datePicker.getText().toString());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int monthC = cal.get(Calendar.MONTH);
                    try {
                        String details = detailsEdit.getText().toString();
                        // An empty details field is stored as the placeholder text, which onCreate
                        // turns back into an empty field.
                        if (details.equals(""))
                            details = "This is Empty";
                        MainActivity.sqlHelper.updateTransaction(String.valueOf(id),
                                type,
                                nameEdit.getText().toString(),
                                amountEdit.getText().toString(),
                                datePicker.getText().toString(),
                                months_names[monthC + 1],
                                details,
                                categoryPicker.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MAINDEBUG", "onCreate: ", e);
                        return;
                    }

                    try {
                        // recyclerView is read through a static field. A failure here, such as no
                        // list existing, is only logged and the save still completes.
                        FragmentRecyclerTransactions.recyclerView.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MAINDEBUG", "onCreate: ", e);
                    }
                    finish();
                    // finish() only schedules the close, so the activity's view still exists for
                    // this snackbar.
                    Snackbar.make(this.view, "Transaction updated Successfully", Snackbar.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MAINDEBUG", "onCreate: ", e);
                }
            }
        });

        cancelButton.setOnClickListener(view -> {
            builderExpense = new AlertDialog.Builder(EditDetails.this, R.style.AlertDialogNew);
            builderExpense.setTitle("Are you sure?");

            builderExpense.setMessage("New changes will be lost, Are you ok with it?");
            builderExpense.setIcon(R.drawable.ic_cancel);
            builderExpense.setPositiveButton("Ok", (dialogInterface, i) -> {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                loadInterstitialAd();
                finish();
            });
            // The builder's buttons close the dialog on their own, so this Cancel leaves the form
            // open without calling dismiss.
            builderExpense.setNegativeButton("Cancel", (dialogInterface, i) -> {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                loadInterstitialAd();
            });
            alertDialogExpense = builderExpense.create();
            alertDialogExpense.show();
        });
    }

    /**
     * Each call initializes Mobile Ads and starts an asynchronous load. The result reaches
     * mInterstitialAd later through the callback, so a show just after a call still sees the
     * earlier value.
     */
    private void loadInterstitialAd() {
        MobileAds.initialize(this, initializationStatus -> {
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("MAINDEBUG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("MAINDEBUG", loadAdError.getMessage());
                        // Clearing the field makes the show calls skip the ad and log instead.
                        mInterstitialAd = null;
                    }
                });
    }
}
