/*
 * Statement screen with Incomes and Expenses tabs, each swapping in its statement fragment. It
 * sets monthCount to the current month before the first fragment is built, picks the first tab
 * from the index extra and closes on the up arrow.
 */
package com.talvenia.myfinancialstatement.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.statementfragments.FragmentExpenseStatementFragment;
import com.talvenia.myfinancialstatement.statementfragments.FragmentIncomeStatementFragment;

import java.util.Calendar;

/**
 * This month's income and expense statements in two tabs. The "index" extra picks the tab shown
 * first: 0 incomes, 1 expenses.
 */
public class Statement extends AppCompatActivity {
    /**
     * The month shown, 1 to 12; the fragments read it when their views are made.
     */
    public static int monthCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        // Calendar.MONTH counts from 0, so in March it gives 2 and monthCount becomes 3. It is set
        // before showTab so the fragments read this month.
        monthCount = Calendar.getInstance().get(Calendar.MONTH) + 1;
        getSupportActionBar().setTitle("Statement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no extra, the default 0 opens Incomes.
        int index = getIntent().getIntExtra("index", 0);
        TabLayout tabs = findViewById(R.id.tab_layout);
        // The second argument selects the tab, so index 1 selects Expenses instead of the first
        // tab.
        tabs.addTab(tabs.newTab().setText("Incomes"), index == 0);
        tabs.addTab(tabs.newTab().setText("Expenses"), index == 1);
        // The listener comes after the tabs, so the initial selection does not replace the
        // fragment; showTab(index) below fills the container once.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(index);
    }

    private void showTab(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_container, position == 0 ? new FragmentIncomeStatementFragment() : new FragmentExpenseStatementFragment())
                .commit();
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
