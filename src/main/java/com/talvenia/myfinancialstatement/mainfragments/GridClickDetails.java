/*
 * Shows one month's transactions: the month name arrives as the "name" intent extra, and onCreate
 * and then onResume read that month's income and expense lists from sqlHelper. Each list goes into
 * a RecyclerView whose rows open DetailsRecycler with the row's id, and the income, expense and
 * cash-flow totals are written. Each section's arrow toggles between collapsed, the list, or an
 * empty-section text when the list has no rows, and onResume folds the sections shut again. The
 * same two totals feed a two-slice pie chart drawn as percentages. Interstitial ads are requested
 * in onResume and on back, and one is shown on back if it has already arrived; a banner is loaded
 * in onResume.
 */
package com.talvenia.myfinancialstatement.mainfragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talvenia.myfinancialstatement.AdsLoad;
import com.talvenia.myfinancialstatement.AmountText;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.SqlHelper;
import com.talvenia.myfinancialstatement.activities.DetailsRecycler;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.Splash;
import com.talvenia.myfinancialstatement.adapters.RecyclerAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridClickDetails extends AppCompatActivity {

    /**
     * Month name from the "name" intent extra; it is both the key passed to getMonthsWhereMonth
     * and the suffix of the action bar title.
     */
    String monthName;
    SqlHelper sqlHelper;
    RecyclerView income, expense;
    /**
     * Both lists are reassigned in onResume; the row and arrow lambdas read these fields when
     * tapped, so they use the lists current at that moment, not the ones from onCreate.
     */
    List<TransactionsRecycler> expense_transactions, income_transactions;
    public RecyclerAdapter incomeAdapter, expenseAdapter;
    TextView income_text, expense_text;
    CardView income_linear, expense_linear;
    ImageView expand_more_expense, expand_more_income;
    TextView income_currency, expense_currency, cashflow_currency;
    TextView income_total_month, expense_total_month, cashFlow_total_month;
    PieChart pieChart;
    /**
     * Set only by the load callback: the loaded ad on success, null on failure, and null until the
     * first load completes.
     */
    InterstitialAd mInterstitialAd = null;
    View view;
    AdsLoad adsLoad;

    /**
     * InterstitialAd.load reports back through its callback later, so the load at the top cannot
     * fill mInterstitialAd before the check below; an ad is shown only if an earlier load, such as
     * the one from onResume, has already finished. The second load asks for a fresh ad, and
     * super.onBackPressed then closes the screen.
     */
    @Override
    public void onBackPressed() {
        //here use methods for initializing and show the interstitial ad.
        loadInterstitialAd();
        if (mInterstitialAd != null) {
            mInterstitialAd.show(GridClickDetails.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
        loadInterstitialAd();
        super.onBackPressed();
        finish();
    }

    /**
     * Runs after onCreate on first open and again each time the screen returns, for example after
     * a DetailsRecycler opened from a row closes, so the lists, adapters and totals are rebuilt
     * and reflect what sqlHelper returns then. Unlike onCreate it also loads the banner and folds
     * the sections.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadInterstitialAd();
        income = findViewById(R.id.income_recycler);
        expense = findViewById(R.id.expense_Recycler);
        income.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        expense.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The table "months", this month and the type choose the rows of each list; the new lists
        // replace the fields that the arrow listeners from onCreate read.
        income_transactions = sqlHelper.getMonthsWhereMonth("months", monthName, "income");
        expense_transactions = sqlHelper.getMonthsWhereMonth("months", monthName, "expense");
        // Tapping a row opens DetailsRecycler with that row's id; position indexes the same list
        // this adapter was built on.
        incomeAdapter = new RecyclerAdapter(this, income_transactions, position -> {
            Intent intent = new Intent(this, DetailsRecycler.class);
            intent.putExtra("id", income_transactions.get(position).id);
            startActivity(intent);
        });
        income.setHasFixedSize(true);
        income.setAdapter(incomeAdapter);
        income.setItemAnimator(new DefaultItemAnimator());
        view = findViewById(R.id.grid_click_layout);
        // The banner goes into grid_click_layout and is requested on every resume, not in
        // onCreate.
        adsLoad = new AdsLoad(GridClickDetails.this);
        adsLoad.BannerAdLoad(view);
        // The totals keep the prices' fractions: 10.7 then 20.6 gives 31.3, shown to two decimal
        // places. A price that is not a number throws NumberFormatException.
        double income_total_month_value = 0;
        for (TransactionsRecycler tr : income_transactions) {
            income_total_month_value += Double.parseDouble(tr.price);
        }
        double expense_total_month_value = 0;
        for (TransactionsRecycler tr : expense_transactions) {
            expense_total_month_value += Double.parseDouble(tr.price);
        }


        income_total_month.setText(AmountText.formatTotal(income_total_month_value));
        expense_total_month.setText(AmountText.formatTotal(expense_total_month_value));
        // Cash flow is income minus expense and can be negative: 50 income and 80 expense give -30
        // before formatting.
        cashFlow_total_month.setText(AmountText.formatTotal(income_total_month_value - expense_total_month_value));
        expenseAdapter = new RecyclerAdapter(this, expense_transactions, position -> {
            Intent intent = new Intent(this, DetailsRecycler.class);
            intent.putExtra("id", expense_transactions.get(position).id);
            startActivity(intent);
        });
        expense.setHasFixedSize(true);
        expense.setAdapter(expenseAdapter);
        expense.setItemAnimator(new DefaultItemAnimator());

        // collapse both sections when coming back to this screen
        if (income_text.getVisibility() == View.VISIBLE) {
            // Only one view per section is hidden per pass: the list is checked only when the
            // empty text is not visible, matching the arrow handler, which shows one or the other.
            TransitionManager.beginDelayedTransition(income_linear, new AutoTransition());
            income_text.setVisibility(View.GONE);
            expand_more_income.setImageResource(R.drawable.ic_baseline_expand_more_24);
        } else {
            if (income.getVisibility() == View.VISIBLE) {
                TransitionManager.beginDelayedTransition(income_linear, new AutoTransition());
                income.setVisibility(View.GONE);
                expand_more_income.setImageResource(R.drawable.ic_baseline_expand_more_24);
            }
        }
        // The expense block tests its list first and its empty text second, the reverse order of
        // the income block.
        if (expense.getVisibility() == View.VISIBLE) {
            TransitionManager.beginDelayedTransition(expense_linear, new AutoTransition());
            expense.setVisibility(View.GONE);
            expand_more_expense.setImageResource(R.drawable.ic_baseline_expand_more_24);
        } else {
            if (expense_text.getVisibility() == View.VISIBLE) {
                TransitionManager.beginDelayedTransition(expense_linear, new AutoTransition());
                expense_text.setVisibility(View.GONE);
                expand_more_expense.setImageResource(R.drawable.ic_baseline_expand_more_24);
            }
        }

        // Closes the screen when the month has nothing to show. finish() does not return from
        // this method, so the chart below is still built.
        if (income_total_month_value == 0 && expense_total_month_value == 0) {
            finish();
        }
        // The chart is rebuilt from the fresh totals, so its slices and the Y animation restart on
        // every resume.
        pieChart = findViewById(R.id.chart_grid);
        showPieChart(pieChart, income_total_month_value, expense_total_month_value);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the views, fills the currency labels, reads the month from the intent and builds the
     * same lists, adapters and totals that onResume rebuilds; the arrow listeners are attached
     * only here and stay attached across resumes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_click_details);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.transactions));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        expand_more_expense = findViewById(R.id.expand_more_expense);
        expand_more_income = findViewById(R.id.expand_more_income);

        income_linear = findViewById(R.id.linear_income);
        expense_linear = findViewById(R.id.linear_expense);
        income_text = findViewById(R.id.income_text);
        expense_text = findViewById(R.id.expense_text);
        income_currency = findViewById(R.id.currency_edit_grid_income);
        expense_currency = findViewById(R.id.currency_edit_grid_expense);
        cashflow_currency = findViewById(R.id.currency_edit_grid_cashflow);
        // Each currency label shows the value read from Splash.settings under "currency", with
        // MainActivity.currency passed as the default.
        income_currency.setText(Splash.settings.getString("currency", MainActivity.currency));
        expense_currency.setText(Splash.settings.getString("currency", MainActivity.currency));
        cashflow_currency.setText(Splash.settings.getString("currency", MainActivity.currency));

        income_total_month = findViewById(R.id.income_total_month);
        expense_total_month = findViewById(R.id.expense_total_month);
        cashFlow_total_month = findViewById(R.id.cashflow_total_month);
        sqlHelper = new SqlHelper(this);
        income = findViewById(R.id.income_recycler);
        expense = findViewById(R.id.expense_Recycler);
        monthName = getIntent().getStringExtra("name");
        // This replaces the title set above; with no "name" extra monthName is null and string
        // concatenation makes the title "Transactions-null".
        getSupportActionBar().setTitle("Transactions-" + monthName);
        income.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        expense.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        income_transactions = sqlHelper.getMonthsWhereMonth("months", monthName, "income");
        expense_transactions = sqlHelper.getMonthsWhereMonth("months", monthName, "expense");
        incomeAdapter = new RecyclerAdapter(this, income_transactions, position -> {
            Intent intent = new Intent(this, DetailsRecycler.class);
            intent.putExtra("id", income_transactions.get(position).id);
            startActivity(intent);
        });
        income.setHasFixedSize(true);
        income.setAdapter(incomeAdapter);
        income.setItemAnimator(new DefaultItemAnimator());


        // Same totals as in onResume.
        double income_total_month_value = 0;
        for (TransactionsRecycler tr : income_transactions) {
            income_total_month_value += Double.parseDouble(tr.price);
        }
        double expense_total_month_value = 0;
        for (TransactionsRecycler tr : expense_transactions) {
            expense_total_month_value += Double.parseDouble(tr.price);
        }


        income_total_month.setText(AmountText.formatTotal(income_total_month_value));
        expense_total_month.setText(AmountText.formatTotal(expense_total_month_value));
        cashFlow_total_month.setText(AmountText.formatTotal(income_total_month_value - expense_total_month_value));
        expenseAdapter = new RecyclerAdapter(this, expense_transactions, position -> {
            Intent intent = new Intent(this, DetailsRecycler.class);
            intent.putExtra("id", expense_transactions.get(position).id);
            startActivity(intent);
        });
        expense.setHasFixedSize(true);
        expense.setAdapter(expenseAdapter);
        expense.setItemAnimator(new DefaultItemAnimator());

        // A tap on whichever view is shown hides it and sets the down arrow; a tap while both are
        // hidden shows the list when it has rows, otherwise income_text, and sets the up arrow.
        // With zero income rows the first tap shows income_text and the next hides it.
        expand_more_income.setOnClickListener(view -> {

            if (income_text.getVisibility() == View.VISIBLE) {
                // beginDelayedTransition must come before the visibility change so that
                // AutoTransition animates the card's resulting layout change.
                TransitionManager.beginDelayedTransition(income_linear, new AutoTransition());
                income_text.setVisibility(View.GONE);
                expand_more_income.setImageResource(R.drawable.ic_baseline_expand_more_24);
            } else {
                if (income.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(income_linear, new AutoTransition());
                    income.setVisibility(View.GONE);
                    expand_more_income.setImageResource(R.drawable.ic_baseline_expand_more_24);
                } else {
                    TransitionManager.beginDelayedTransition(income_linear, new AutoTransition());
                    // Reads the field at tap time, so a list reloaded by onResume decides between
                    // the list and the empty text.
                    if (income_transactions.size() > 0) {
                        income.setVisibility(View.VISIBLE);
                    } else {
                        income_text.setVisibility(View.VISIBLE);
                    }
                    expand_more_income.setImageResource(R.drawable.ic_baseline_expand_less_24);
                }
            }


        });
        // Same three-state toggle for expenses, but the list is tested before the empty text.
        expand_more_expense.setOnClickListener(view -> {

            if (expense.getVisibility() == View.VISIBLE) {
                TransitionManager.beginDelayedTransition(expense_linear, new AutoTransition());
                expense.setVisibility(View.GONE);
                expand_more_expense.setImageResource(R.drawable.ic_baseline_expand_more_24);
            } else {
                if (expense_text.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(expense_linear, new AutoTransition());
                    expense_text.setVisibility(View.GONE);
                    expand_more_expense.setImageResource(R.drawable.ic_baseline_expand_more_24);
                } else {
                    TransitionManager.beginDelayedTransition(expense_linear, new AutoTransition());
                    if (expense_transactions.size() > 0) {
                        expense.setVisibility(View.VISIBLE);
                    } else {
                        expense_text.setVisibility(View.VISIBLE);
                    }
                    expand_more_expense.setImageResource(R.drawable.ic_baseline_expand_less_24);
                }
            }
        });

        pieChart = findViewById(R.id.chart_grid);
        showPieChart(pieChart, income_total_month_value, expense_total_month_value);
    }

    /**
     * Builds one data set with an Income and an Expense slice from the two totals and shows each
     * slice's share as a percentage. The slices follow the HashMap's iteration order, not the
     * order of the puts, and that order decides which slice takes which color.
     */
    private void showPieChart(PieChart pieChart, double income_total_month_value, double expense_total_month_value) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        Map<String, Float> typeAmountMap = new HashMap<>();

        typeAmountMap.put("Income", (float) income_total_month_value);
        typeAmountMap.put("Expense", (float) expense_total_month_value);

        //input data and fit data into pie chart entry
        for (String type : typeAmountMap.keySet()) {
            entries.add(new PieEntry(typeAmountMap.get(type), type));
        }

        //collecting the entries with label name
        PieDataSet pieDataSet = new PieDataSet(entries, null);
        //adding color
        final ArrayList<Integer> colors = new ArrayList<>();
        // The palette joins five ColorTemplate lists and holo blue; slices take colors by index,
        // so with two slices only the first two MATERIAL_COLORS are used.
        for (int color : ColorTemplate.MATERIAL_COLORS) {
            colors.add(color);
        }

        for (int color : ColorTemplate.JOYFUL_COLORS) {
            colors.add(color);
        }

        for (int color : ColorTemplate.COLORFUL_COLORS) {
            colors.add(color);
        }

        for (int color : ColorTemplate.LIBERTY_COLORS) {
            colors.add(color);
        }

        for (int color : ColorTemplate.PASTEL_COLORS) {
            colors.add(color);
        }

        colors.add(ColorTemplate.getHoloBlue());
        //setting pie chart data set color
        pieDataSet.setColors(colors);
        //declaring pie chart data with the data set we have created above
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(true);
        pieChart.setData(pieData);
        //modifying some extra stuff
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);

        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        //setting text size of the value
        pieDataSet.setValueTextSize(14f);
        pieDataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setDrawEntryLabels(true);
        pieChart.setEntryLabelColor(Color.WHITE);
        final NumberFormat formatter = NumberFormat.getPercentInstance();
        // With percent values on, each value arrives here as 0 to 100; dividing by 100 suits the
        // percent NumberFormat, which multiplies back. Income 300 and expense 100 give 75 and 25,
        // shown as 75% and 25%.
        pieDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return formatter.format(value / 100);
            }
        });
        // Makes the chart hand each slice's share of the total, not its raw amount, to the
        // formatter above.
        pieChart.setUsePercentValues(true);
        //finally, calling this will refresh the chart with the data
        pieChart.invalidate();
    }


    /**
     * Initializes the Mobile Ads SDK and starts a request for the interstitial whose unit id is
     * the interstitial_ad_id string; the callback later stores the ad or clears the field. Each
     * call starts a new request, and whichever callback runs last decides mInterstitialAd.
     */
    private void loadInterstitialAd() {
        MobileAds.initialize(this, initializationStatus -> {
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("MAINDEBUG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("MAINDEBUG", loadAdError.getMessage());
                        mInterstitialAd = null;

                    }
                });
    }
}
