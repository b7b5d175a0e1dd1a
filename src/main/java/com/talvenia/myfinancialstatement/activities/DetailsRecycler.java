/*
 * Shows one stored transaction, found by the row id passed in the launching Intent, and lets the
 * user delete it or open EditDetails with its values. onCreate reads the record once through
 * MainActivity.sqlHelper.getValueById into the recycler field. The labels and the edit menu both
 * use that field. Delete asks for confirmation, removes the row with rowDelete on the same id and
 * closes the screen. A banner is placed through AdsLoad, and an interstitial is shown if one has
 * loaded on back, the back button and both dialog choices.
 */
package com.talvenia.myfinancialstatement.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talvenia.myfinancialstatement.AdsLoad;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.mainfragments.TransactionsRecycler;

import java.util.Objects;

public class DetailsRecycler extends AppCompatActivity {

    TextView amount,name,type,category,date,detail,details_currency;
    AppCompatButton delete,back;
    TransactionsRecycler recycler;
    AdsLoad adsLoad;
    View view;
    /**
     * The transaction's row id from the "id" extra; -1 when the extra is absent.
     */
    int transactionId;
    /**
     * Kept as a field so the Cancel handler, built before the dialog exists, can dismiss it.
     */
    androidx.appcompat.app.AlertDialog alertDialogExpense;
    androidx.appcompat.app.AlertDialog.Builder builderExpense;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    InterstitialAd mInterstitialAd = null;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId==android.R.id.home){
            finish();
            return true;
        }
        // Passes the displayed values and the row id to the edit screen, then finishes, so this
        // screen is not left behind it.
        if (itemId==R.id.edit_details){
            Intent intent = new Intent(DetailsRecycler.this,EditDetails.class);
            intent.putExtra("name", recycler.name);
            intent.putExtra("amount", recycler.price);
            intent.putExtra("category", recycler.category);
            intent.putExtra("type", recycler.type);
            intent.putExtra("date", recycler.date);
            intent.putExtra("details", recycler.details);
            // The int id is forwarded unchanged, including -1 when this screen received none.
            intent.putExtra("id", transactionId);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Loads run both before and after the show, but loading finishes later, so the ad shown is
        // whichever loaded earlier.
        loadInterstitialAd();
        if (mInterstitialAd != null) {
            mInterstitialAd.show(DetailsRecycler.this);
        }
        loadInterstitialAd();
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_recycler);

        loadInterstitialAd();

        if (getSupportActionBar()!=null){
            getSupportActionBar().setTitle(getResources().getString(R.string.transactions));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        amount = findViewById(R.id.amount_details);
        name = findViewById(R.id.name_details);
        type = findViewById(R.id.type_details);
        category = findViewById(R.id.category_details);
        date = findViewById(R.id.date_details);
        detail = findViewById(R.id.details_details);
        details_currency = findViewById(R.id.currency_edit_details);
        // Needs Splash.settings to be set already; the saved currency is used, with
        // MainActivity.currency as the default.
        details_currency.setText(Splash.settings.getString("currency",MainActivity.currency));
        delete = findViewById(R.id.delete_button_details);
        back = findViewById(R.id.back_button_details);
        view = findViewById(R.id.details_recycler_view);

        adsLoad = new AdsLoad(this);
        adsLoad.BannerAdLoad(view);

        // The id must be read before the lookup below, since the edit extras and delete also use
        // it.
        transactionId = getIntent().getIntExtra("id",-1);

        // The screen needs the id of an existing row: with no match the returned fields stay at
        // their initial values, while type is upper-cased below.
        recycler = MainActivity.sqlHelper.getValueById(transactionId);

        ActionBar actionBar = getSupportActionBar();
        // The title combines the fixed prefix with the transaction's name, for example
        // "Transactions-Rent".
        Objects.requireNonNull(actionBar).setTitle("Transactions-" + recycler.name);

        amount.setText(String.valueOf(recycler.price));
        name.setText(recycler.name);
        category.setText(recycler.category);
        // The stored type is shown in capitals, so "expense" appears as "EXPENSE".
        type.setText(recycler.type.toUpperCase());
        date.setText(recycler.date);
        detail.setText(recycler.details);

        back.setOnClickListener(v -> {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(DetailsRecycler.this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
            loadInterstitialAd();
            finish();
        });

        delete.setOnClickListener(v -> {
            builderExpense = new androidx.appcompat.app.AlertDialog.Builder(DetailsRecycler.this, R.style.AlertDialogNew);
            builderExpense.setTitle("Are you sure?");
            builderExpense.setMessage("Are you want to delete this Transactions?");
            builderExpense.setIcon(R.drawable.ic_cancel);
            builderExpense.setPositiveButton("Ok", (dialog, which) -> {
                // Deletes the row by the same id the screen was opened with, then closes after the
                // ad attempt.
                MainActivity.sqlHelper.rowDelete(transactionId);
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(DetailsRecycler.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                loadInterstitialAd();
                finish();
            });
            builderExpense.setNegativeButton("Cancel", (dialog, which) -> {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(DetailsRecycler.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                loadInterstitialAd();
                alertDialogExpense.dismiss();
            });
            // Created and stored before show so the Cancel lambda's dismiss call has a dialog to
            // act on.
            alertDialogExpense = builderExpense.create();
            alertDialogExpense.show();
            // Each opening of the confirm dialog also starts a new ad request.
            loadInterstitialAd();
        });
    }

    /**
     * Initializes MobileAds and requests an interstitial on each call. The callback sets
     * mInterstitialAd on success and clears it on failure, so a show right after this call sees
     * the previous value.
     */
    private void loadInterstitialAd(){
        MobileAds.initialize(DetailsRecycler.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_id), adRequest,
                new InterstitialAdLoadCallback() {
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
