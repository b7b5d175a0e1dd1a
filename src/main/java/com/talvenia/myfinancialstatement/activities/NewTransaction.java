/*
 * Screen with Income and Expense tabs that puts the matching new-transaction form fragment into
 * the tab container; the up arrow closes it.
 */
package com.talvenia.myfinancialstatement.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.newactivityfragments.ExpenseFragmentNew;
import com.talvenia.myfinancialstatement.newactivityfragments.IncomeFragmentNew;

/**
 * Income and Expense tabs, each holding its new-transaction form; the forms finish this screen.
 */
public class NewTransaction extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        getSupportActionBar().setTitle("New Transaction");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabs = findViewById(R.id.tab_layout);
        tabs.addTab(tabs.newTab().setText("Income"));
        tabs.addTab(tabs.newTab().setText("Expense"));
        // Only a new selection swaps the form; reselecting the shown tab leaves it as it is.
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
        // The listener is attached after the tabs are added, so selecting the first tab fires
        // nothing and the income form has to be put in here.
        showTab(0);
    }

    private void showTab(int position) {
        // replace builds a fresh form each time, so moving between tabs drops what was typed in
        // the tab that was left.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_container, position == 0 ? new IncomeFragmentNew() : new ExpenseFragmentNew())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
