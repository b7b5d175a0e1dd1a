/*
 * Lets the user view, add and remove income and expense categories held in the static lists
 * MainActivity.incomeCategories and expenseCategories. Two ListViews show those same list objects,
 * so edits here change the shared lists in place. After each change the whole list is saved to
 * SharedPreferences as a string set through the static Splash.settings and Splash.editor fields,
 * and the matching adapter is notified. An interstitial ad is requested on create. It is shown, if
 * one has loaded, on back, up and dialog cancel, and a new request follows each attempt.
 */
package com.talvenia.myfinancialstatement.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.talvenia.myfinancialstatement.R;

import java.util.HashSet;
import java.util.Set;

public class Categories extends AppCompatActivity {

    FloatingActionButton fab_add;
    ListView listViewExpense;
    ArrayAdapter incomeAdapter;
    ArrayAdapter expenseAdapter;
    ListView listViewIncome;
    View view;
    InterstitialAd mInterstitialAd = null;
    /**
     * Index into the types array of addCategoryDialog; 0 is Income, 1 is Expense. It stays a
     * field, so the next dialog opens with the last choice.
     */
    int checkedItem = 0;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up shows a loaded ad if there is one, starts another load and closes the screen,
        // returning true so the framework does no further handling.
        if (item.getItemId() == android.R.id.home) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(Categories.this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
            loadInterstitialAd(this);
            finish();
            return true;
        }
        // The info item shows a help dialog, then falls through to the superclass, whose result is
        // returned.
        if (item.getItemId()==R.id.info_category_menu){
            AlertDialog.Builder builder = new AlertDialog.Builder(Categories.this,R.style.AlertDialogNew);
            builder.setTitle("How to");
            builder.setMessage(getResources().getString(R.string.info_text));
            builder.setPositiveButton("Ok", null);
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category_menu,menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(Categories.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
        loadInterstitialAd(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        view = findViewById(R.id.category_main_layout);

        if (getSupportActionBar()!=null){
            getSupportActionBar().setTitle(getResources().getString(R.string.categories));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        loadInterstitialAd(this);

        fab_add = findViewById(R.id.fab_categories);
        fab_add.getDrawable().mutate().setTint(getResources().getColor(R.color.secondaryTextColor));
        listViewExpense = findViewById(R.id.recycler_categories_expense);
        listViewIncome = findViewById(R.id.recycler_categories_income);

        // The adapter wraps the shared list itself, so a later add or remove on it plus
        // notifyDataSetChanged refreshes the view without a new adapter.
        incomeAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,MainActivity.incomeCategories);
        listViewIncome.setAdapter(incomeAdapter);

        expenseAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,MainActivity.expenseCategories);
        listViewExpense.setAdapter(expenseAdapter);

        listViewIncome.setOnItemLongClickListener((parent, view1, position, id) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(Categories.this,R.style.AlertDialogNew);
            builder.setTitle("Are you sure?");
            builder.setMessage("This category will be deleted from categories list, Are you okay with that?");
            builder.setIcon(R.drawable.ic_cancel);
            builder.setPositiveButton("Ok", (dialog, which) -> {
                // Refusing to delete the last entry keeps at least one income category at all
                // times.
                if (MainActivity.incomeCategories.size() == 1) {
                    Snackbar.make(view1, "This last category and It can't be delete", Snackbar.LENGTH_LONG).show();
                } else {
                    // The long-pressed position indexes the same list the adapter shows, so it
                    // removes exactly the tapped entry.
                    MainActivity.incomeCategories.remove(position);
                    Splash.settings = getApplicationContext().getSharedPreferences(Splash.PACKAGE_NAME, Context.MODE_PRIVATE);
                    Splash.editor = Splash.settings.edit();
                    // The whole remaining list replaces the stored set; as a set it keeps neither
                    // order nor repeated names.
                    Set<String> set = new HashSet<>();
                    set.addAll(MainActivity.incomeCategories);
                    Splash.editor.putStringSet("incomeCategories", set);
                    Splash.editor.apply();
                    incomeAdapter.notifyDataSetChanged();
                }
            });
            // Cancelling keeps the category and only runs the ad show-and-reload step.
            builder.setNegativeButton("Cancel", (dialog, which) -> {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(Categories.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                loadInterstitialAd(this);
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        });

        listViewExpense.setOnItemLongClickListener((parent, view12, position, id) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(Categories.this,R.style.AlertDialogNew);
            builder.setTitle("Are you sure?");
            builder.setMessage("This category will be deleted from categories list, Are you okay with that?");
            builder.setIcon(R.drawable.ic_cancel);
            builder.setPositiveButton("Ok", (dialog, which) -> {
                // Same last-entry guard for expense categories, so that list also never becomes
                // empty.
                if (MainActivity.expenseCategories.size() == 1) {
                    Snackbar.make(view12, "This last category and It can't be delete", Snackbar.LENGTH_LONG).show();
                } else {
                    MainActivity.expenseCategories.remove(position);
                    Splash.settings = getApplicationContext().getSharedPreferences(Splash.PACKAGE_NAME, Context.MODE_PRIVATE);
                    Splash.editor = Splash.settings.edit();
                    Set<String> set = new HashSet<>();
                    set.addAll(MainActivity.expenseCategories);
                    // Saved under a separate key from income, so each list is stored
                    // independently.
                    Splash.editor.putStringSet("expenseCategories", set);
                    Splash.editor.apply();
                    expenseAdapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(Categories.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                loadInterstitialAd(this);
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        });

        fab_add.setOnClickListener(v -> addCategoryDialog());

    }

    /**
     * Uppercases only the first character and leaves the rest as typed: "food" gives "Food" and
     * "fOOD" gives "FOOD". It needs at least one character, which the OK handler checks first.
     */
    public String capitalize(String name) {
        String first = name.substring(0, 1).toUpperCase();
        String last = name.substring(1);
        return first + last;
    }

    public void addCategoryDialog() {
        String[] types = {"Income", "Expense"};
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,R.style.AlertDialogNew);
        dialogBuilder.setTitle("Enter Category Type and Name");
        final EditText edittext = new EditText(this);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT);
        dialogBuilder.setView(edittext);
        // The choice listener writes checkedItem as soon as a radio button is tapped, so the OK
        // handler reads the current selection.
        dialogBuilder.setSingleChoiceItems(types, checkedItem, (dialog, which) -> checkedItem = which);
        dialogBuilder.setPositiveButton("OK", (dialog, which) -> {
            String text = edittext.getText().toString();
            // Only an empty entry is rejected with a toast; any other text is capitalized and
            // added.
            if (text.length() > 0) {
                // checkedItem picks the list: 0 adds to income, 1 to expense.
                if (types[checkedItem].equals("Income")) {
                    MainActivity.incomeCategories.add(capitalize(text));
                    Splash.settings = getApplicationContext().getSharedPreferences(Splash.PACKAGE_NAME, Context.MODE_PRIVATE);
                    Splash.editor = Splash.settings.edit();
                    Set<String> set = new HashSet<>();
                    set.addAll(MainActivity.incomeCategories);
                    Splash.editor.putStringSet("incomeCategories", set);
                    Splash.editor.apply();
                    incomeAdapter.notifyDataSetChanged();
                } else {
                    MainActivity.expenseCategories.add(capitalize(text));
                    Splash.settings = getApplicationContext().getSharedPreferences(Splash.PACKAGE_NAME, Context.MODE_PRIVATE);
                    Splash.editor = Splash.settings.edit();
                    Set<String> set = new HashSet<>();
                    set.addAll(MainActivity.expenseCategories);
                    Splash.editor.putStringSet("expenseCategories", set);
                    Splash.editor.apply();
                    expenseAdapter.notifyDataSetChanged();
                }
                // The confirmation is anchored on the root layout found in onCreate.
                Snackbar.make(view, "Category added successfully", Snackbar.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Enter valid category name!", Toast.LENGTH_SHORT).show();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", (dialog, whichButton) -> dialog.cancel());
        dialogBuilder.show();
    }

    /**
     * Redraws both lists from the shared static lists each time the screen comes back to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        expenseAdapter.notifyDataSetChanged();
        incomeAdapter.notifyDataSetChanged();
    }

    /**
     * Initializes MobileAds and requests an interstitial on every call. The result arrives later
     * through the callback, which stores the ad or clears the field on failure, so a show right
     * after a load sees the earlier value.
     */
    public void loadInterstitialAd(Context context){
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context,getResources().getString(R.string.interstitial_ad_id), adRequest,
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
