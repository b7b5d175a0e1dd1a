/*
 * Runs the app's main screen. onCreate opens the database helper that other screens reach through
 * the static sqlHelper, and loads the currency and the income and expense category sets from
 * Splash's shared preferences into static fields. It also wires up the drawer, the bottom
 * navigation and the add button. Drawer items open the statement, settings, policy and terms
 * screens, a share chooser or the store page. Bottom navigation swaps the Transactions or Reports
 * fragment into the host container. The back key first closes an open drawer, and otherwise needs
 * two presses within two seconds to leave.
 */
package com.talvenia.myfinancialstatement.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.RateItDialogFragment;
import com.talvenia.myfinancialstatement.SqlHelper;
import com.talvenia.myfinancialstatement.mainfragments.Reports;
import com.talvenia.myfinancialstatement.mainfragments.Transactions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    /**
     * Static so other activities, such as EditDetails, can write through it. It is only assigned
     * in this activity's onCreate, so those screens depend on this one having been created first.
     */
    public static SqlHelper sqlHelper;
    NavigationView navigationView;
    View view, header;
    /**
     * Default expense category names, used only when no "expenseCategories" set is stored yet.
     */
    String[] categoriesExpense = new String[]{
            "Food",
            "Education",
            "Entertainment",
            "Home and Utilities",
            "Taxes",
            "Personal",
            "Health",
            "Travel",
            "Shopping",
            "Others"};

    /**
     * Default income category names, used only when no "incomeCategories" set is stored yet.
     */
    String[] categoriesIncome = new String[]{
            "Monthly Salary",
            "Passive Income",
            "Others"};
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

    ImageView imageView_nav_header;

    BottomNavigationView bottomNavigationView;
    FloatingActionButton fab_add;
    /**
     * Time in milliseconds of the previous back press, 0 before the first one.
     */
    private long pressedTime;
    Fragment fragment = null;
    String title_toolbar;
    /**
     * currencies[0] is the fallback when no currency is saved in preferences.
     */
    public static String[] currencies = new String[]{"₹", "¥", "£", "€", "$", "₩"};
    public static String currency;
    static ArrayList<String> currency_set = new ArrayList<String>(Arrays.asList(currencies));
    /**
     * Sorted copies of the stored category sets, rebuilt on every onCreate.
     */
    public static ArrayList<String> incomeCategories;
    public static ArrayList<String> expenseCategories;


    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // The first press exits only if the previous press was under 2000 ms ago. For example,
            // with presses at 10000 and 11500 ms, the first shows the toast, and the second sees
            // 12000 > 11500 and exits.
            if (pressedTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
                finish();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Press back again to exit", Toast.LENGTH_SHORT).show();
            }
            // Recorded on every press that reaches here, so each press restarts the two-second
            // window.
            pressedTime = System.currentTimeMillis();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);

        sqlHelper = new SqlHelper(getApplicationContext());
        // Run before any screen reads or writes transactions through sqlHelper.
        sqlHelper.createDb();

        toolbar = findViewById(R.id.toolbar);
        view = findViewById(R.id.main_activity);

        setSupportActionBar(toolbar);

        fab_add = findViewById(R.id.fab);
        // mutate() gives this button its own drawable, so the tint does not change other views
        // that share the same resource.
        fab_add.getDrawable().mutate().setTint(getResources().getColor(R.color.secondaryTextColor));

        FirebaseMessaging.getInstance().subscribeToTopic("notification");
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        incomeCategories = new ArrayList<String>();
        expenseCategories = new ArrayList<String>();

        RateItDialogFragment.show(this, getSupportFragmentManager());
        // Splash's static settings and editor are set here from the package-named preferences
        // file, so the reads below and later screens use this same file.
        Splash.settings = getApplicationContext().getSharedPreferences(Splash.PACKAGE_NAME, Context.MODE_PRIVATE);
        Splash.editor = Splash.settings.edit();

        currency = Splash.settings.getString("currency", currencies[0]);
        Set<String> defaultIncomeCategory = new HashSet<>();
        defaultIncomeCategory.addAll(Arrays.asList(categoriesIncome));
        Set<String> defaultExpenseCategory = new HashSet<>();
        defaultExpenseCategory.addAll(Arrays.asList(categoriesExpense));

        // When a key is absent, getStringSet returns the default set built just above.
        Set<String> tempIncomeCategories =
                Splash.settings.getStringSet("incomeCategories", defaultIncomeCategory);
        Set<String> tempExpenseCategories =
                Splash.settings.getStringSet("expenseCategories", defaultExpenseCategory);

        // Copying the sets into lists allows sorting, because set order is arbitrary. For example,
        // the income defaults become "Monthly Salary", "Others", "Passive Income".
        incomeCategories.addAll(tempIncomeCategories);
        expenseCategories.addAll(tempExpenseCategories);
        Collections.sort(incomeCategories);
        Collections.sort(expenseCategories);

        Splash.editor.apply();
        // Writes back the stored currency, or the fallback when none is stored, so the key exists
        // after the first launch.
        Splash.editor.putString("currency", Splash.settings.getString("currency", currency));
        Splash.editor.apply();

        navigationView.bringToFront();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.open_drawer,
                R.string.close_drawer
        );
        drawerLayout.addDrawerListener(toggle);

        header = navigationView.getHeaderView(0);

        toggle.syncState();
        // Returning true marks the item as handled. An unknown id shows an error snackbar and
        // returns false, so the item is not shown as selected.
        navigationView.setNavigationItemSelectedListener(item -> {

            if (item.getItemId() == R.id.incomes_ham_nav) {
                Intent intent = new Intent(this, Statement.class);
                intent.putExtra("index", 0);
                startActivity(intent);
            } else if (item.getItemId() == R.id.expense_ham_nav) {
                Intent intent = new Intent(this, Statement.class);
                intent.putExtra("index", 1);
                startActivity(intent);
            } else if (item.getItemId() == R.id.settings_ham_nav) {
                startActivity(new Intent(this, Settings.class));
            } else if (item.getItemId() == R.id.rate_ham) {
                rateApp();
            } else if (item.getItemId() == R.id.share_ham) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_ham_text));
                sendIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
                startActivity(shareIntent);
            } else if (item.getItemId() == R.id.privacy_ham_nav) {
                startActivity(new Intent(this, PrivacyPolicy.class));
            } else if (item.getItemId() == R.id.terms_ham_nav) {
                startActivity(new Intent(this, TermsConditions.class));
            } else {
                Snackbar.make(view, "Something Went Wrong!!", Snackbar.LENGTH_SHORT).show();
                return false;
            }
            return true;
        });
        navigationView.setCheckedItem(R.id.nav_view);
        imageView_nav_header = header.findViewById(R.id.image_navigation);
        Glide.with(header)
                .load(R.drawable.ic_circle_logo)
                .into(imageView_nav_header);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // This runs before the listener below is installed, so it only marks the item and loads no
        // fragment through that listener.
        bottomNavigationView.setSelectedItemId(R.id.transactions_bottom_nav);
        bottomNavigationView.setBackground(null);

        Calendar calendar = Calendar.getInstance();
        // Worked out once in onCreate as 1 to 12, matching the months_names indexes. The Reports
        // title keeps this month even if the month changes later.
        int month = calendar.get(Calendar.MONTH) + 1;
        bottomNavigationView.setOnItemSelectedListener(item -> {
            // An unmatched id leaves fragment and title_toolbar as they were. On the very first
            // selection they are null, and loadFragment then does nothing.
            switch (item.getItemId()) {
                case R.id.transactions_bottom_nav:
                    fragment = new Transactions();
                    title_toolbar = getResources().getString(R.string.transactions);
                    break;
                case R.id.reports_bottom_nav:
                    fragment = new Reports();
                    title_toolbar = getResources().getString(R.string.reports) + "-" + months_names[month];
                    break;


            }

            loadFragment(fragment, title_toolbar);
            return true;
        });

        fab_add.setBackgroundTintList(getResources().getColorStateList(R.color.secondaryColor));
        // Opens the new-transaction screen. The lists kept here are not refreshed by this call.
        fab_add.setOnClickListener(view -> startActivity(new Intent(this, NewTransaction.class)));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.info_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.info_main_menu) {
            AlertDialog.Builder builderDialogInfo = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogNew);
            builderDialogInfo.setTitle("How to Use");
            builderDialogInfo.setMessage(getResources().getString(R.string.use));
            builderDialogInfo.setPositiveButton("Ok", null);
            AlertDialog alertDialog = builderDialogInfo.create();
            alertDialog.show();

        }

        return super.onOptionsItemSelected(item);
    }

    private void loadFragment(Fragment fragment, String title) {

        // A null fragment is skipped, so neither the container nor the title changes.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_fragment_activity_main, fragment)
                    .commit();
            getSupportActionBar().setTitle(title);
        }
    }

    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        // Builds a URL such as "<base>?id=" followed by this app's package name, from either base.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page off this app's back stack. API 21 and later add
        // NEW_DOCUMENT; older versions add CLEAR_WHEN_TASK_RESET.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

}
