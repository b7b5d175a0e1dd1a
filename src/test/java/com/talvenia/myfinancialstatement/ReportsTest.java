/*
 * Drives the Reports tab and the Statement screen through Robolectric, seeding transactions with
 * the inherited add helper and then starting the app to read back totals, suggestion text,
 * pie-chart slices and list order. openReports selects the reports item in the bottom navigation,
 * and chartHost and tab pull the child fragment currently shown out of the fragment managers.
 * names binds every adapter row itself, and slices and totals both build sorted maps, so chart
 * comparisons do not depend on the order in which slices were added. Each test adds its rows
 * before calling startApp again, so the new screen reads them.
 */
package com.talvenia.myfinancialstatement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talvenia.myfinancialstatement.activities.DetailsRecycler;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.Statement;
import com.talvenia.myfinancialstatement.mainfragments.FragmentChart;
import com.talvenia.myfinancialstatement.statementfragments.FragmentExpenseStatementFragment;
import com.talvenia.myfinancialstatement.statementfragments.FragmentIncomeStatementFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The Reports tab (job 8) and the Statement screen (job 9). */
public class ReportsTest extends AppTest {
    /**
     * GOOD and REDUCE are compared verbatim with the text on screen, so their spelling must match
     * the app's strings character for character.
     */
    static final String GOOD = "You are on good track, Keep try to invest income and buy Assets from it";
    static final String REDUCE = "Keep try to reduce expense, Keep expense low infront of Income";

    @Test
    public void reportsTabShowsThisMonthsTotalsSuggestionAndChartAndItsCardsOpenTheStatement() {
        add("income", "Salary", "100", day(1), "Monthly Salary");
        add("expense", "Food", "30", day(2), "Food");
        // A large expense dated in another month of the same year; the expected expense total of
        // 30 proves the report counts only the current month.
        add("expense", "Old", "500", String.format("01/%02d/%d", OTHER_MONTH, YEAR), "Food");
        MainActivity main = openReports(startApp());
        // The title is "Reports-" followed by the month name found at index MONTH of MONTHS.
        assertEquals("Reports-" + MONTHS[MONTH], main.getSupportActionBar().getTitle());
        assertEquals("100", text(main, R.id.income_report));
        assertEquals("30", text(main, R.id.expense_report));
        assertTrue(shows(main, GOOD));
        assertTrue(chartHost(main) instanceof FragmentChart);
        // totals and slices both return TreeMaps, so equality holds whatever order the chart added
        // its entries in.
        assertEquals(totals("Income", 100f, "Expense", 30f), slices(main.findViewById(R.id.chart)));

        // The income card opens Statement with index 0 and the expense card with index 1; -1 is
        // the default read back if the extra is missing.
        main.findViewById(R.id.income_card_reports).performClick();
        assertEquals(0, follow(main, Statement.class).getIntent().getIntExtra("index", -1));
        main.findViewById(R.id.expense_card_reports).performClick();
        assertEquals(1, follow(main, Statement.class).getIntent().getIntExtra("index", -1));
    }

    @Test
    public void suggestionFollowsTheLargerTotalAndOnlyTwoZeroTotalsShowTheEmptyView() {
        MainActivity main = openReports(startApp());
        // With no rows, both totals are "0", the suggestion is empty and the chart host holds
        // EmptyFragment rather than FragmentChart.
        assertEquals("0", text(main, R.id.income_report));
        assertEquals("", text(main, R.id.suggestion_reports));
        assertTrue(chartHost(main) instanceof EmptyFragment);

        // An expense of 40 against an income of 0 tips the suggestion to REDUCE in red. Adding an
        // income of 40 then makes the totals equal, which empties the suggestion but still shows
        // the chart, so only two zero totals bring the empty view.
        add("expense", "Rent", "40", day(1), "Home and Utilities");
        main = openReports(startApp());
        TextView suggestion = main.findViewById(R.id.suggestion_reports);
        assertEquals(REDUCE, suggestion.getText().toString());
        assertEquals(Color.RED, suggestion.getCurrentTextColor());

        add("income", "Gift", "40", day(2), "Others");
        main = openReports(startApp());
        assertEquals("", text(main, R.id.suggestion_reports));
        assertTrue(chartHost(main) instanceof FragmentChart);
    }

    @Test
    public void totalsKeepFractionsSoTheSuggestionWeighsTheRealSums() {
        // Income is 10.25 + 20.5 = 30.75 against an expense of 30.5. If the amounts were cut to
        // whole numbers, both totals would be 30, a tie that the previous test shows leaves the
        // suggestion empty instead of GOOD.
        add("income", "Tips", "10.25", day(1), "Others");
        add("income", "Tips", "20.5", day(2), "Others");
        add("expense", "Taxi", "30.5", day(3), "Travel");
        MainActivity main = openReports(startApp());
        assertEquals("30.75", text(main, R.id.income_report));
        assertEquals(GOOD, text(main, R.id.suggestion_reports));
    }

    @Test
    public void comingBackToTheReportsTabRefreshesTotalsAndSuggestion() {
        add("expense", "Rent", "50", day(1), "Home and Utilities");
        MainActivity main = openReports(startApp());
        assertEquals(REDUCE, text(main, R.id.suggestion_reports));
        // The user leaves the main screen, saves an income elsewhere and comes back.
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment reports = fm.findFragmentById(R.id.nav_host_fragment_activity_main);
        // Capping the reports fragment at STARTED takes it out of the resumed state, as when the
        // user leaves. Raising it back to RESUMED runs its resume step again, and the assertions
        // check that this step reloads the totals and the suggestion.
        fm.beginTransaction().setMaxLifecycle(reports, Lifecycle.State.STARTED).commitNow();
        add("income", "Salary", "100", day(2), "Monthly Salary");
        fm.beginTransaction().setMaxLifecycle(reports, Lifecycle.State.RESUMED).commitNow();
        idle();
        assertEquals("100", text(main, R.id.income_report));
        assertEquals(GOOD, text(main, R.id.suggestion_reports));
    }

    @Test
    public void drawersIncomesOpenThisMonthsIncomesLatestDayFirstWithOneSlicePerCategory() {
        add("income", "Salary", "300", day(2), "Monthly Salary");
        // add returns the new row's id, which is compared below with the id extra that
        // DetailsRecycler is started with.
        int bonus = add("income", "Bonus", "50", day(20), "Monthly Salary");
        add("income", "Rent in", "70", day(10), "Passive Income");
        add("expense", "Food", "30", day(25), "Food");
        // An income from another month must stay out of both the list and the chart.
        add("income", "Old", "999", String.format("28/%02d/%d", OTHER_MONTH, YEAR), "Others");
        MainActivity main = startApp();
        drawer(main, R.id.incomes_ham_nav);
        Statement statement = follow(main, Statement.class);
        // The drawer's incomes item leaves Statement.monthCount at the current month index MONTH.
        assertEquals(MONTH, Statement.monthCount);
        assertTrue(tab(statement) instanceof FragmentIncomeStatementFragment);
        RecyclerView list = statement.findViewById(R.id.recycler_income_statement);
        // Rows sort latest day first: Bonus on day 20, Rent in on day 10, then Salary on day 2.
        // The expense on day 25 is left out because it is of the other type.
        assertEquals(Arrays.asList("Bonus", "Rent in", "Salary"), names(list));
        // Both Monthly Salary rows merge into one slice, 300 + 50 = 350.
        assertEquals(totals("Monthly Salary", 350f, "Passive Income", 70f), slices(statement.findViewById(R.id.chart_income_statement)));

        // The first row is Bonus, so its click must start DetailsRecycler with Bonus's id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(bonus, follow(statement, DetailsRecycler.class).getIntent().getIntExtra("id", -1));
    }

    @Test
    public void drawersExpensesShowTheExpenseTabFirstAndTheTabsSwitch() {
        add("expense", "Food", "30", day(5), "Food");
        add("expense", "Bus", "12", day(9), "Travel");
        add("expense", "Snack", "5", day(7), "Food");
        add("income", "Salary", "300", day(2), "Monthly Salary");
        MainActivity main = startApp();
        drawer(main, R.id.expense_ham_nav);
        Statement statement = follow(main, Statement.class);
        TabLayout tabs = statement.findViewById(R.id.tab_layout);
        // Opening from the drawer's expenses item selects tab position 1, the expense tab, with no
        // tap from the user.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(tab(statement) instanceof FragmentExpenseStatementFragment);
        // The order is Bus on day 9, Snack on day 7, then Food on day 5, and the Food slice is 30
        // + 5 = 35.
        assertEquals(Arrays.asList("Bus", "Snack", "Food"), names(statement.findViewById(R.id.recycler_expense_statement)));
        assertEquals(totals("Food", 35f, "Travel", 12f), slices(statement.findViewById(R.id.chart_expense_statement)));

        // Selecting tab 0 swaps the container's fragment for the income one, which lists only
        // Salary.
        tabs.getTabAt(0).select();
        idle();
        assertTrue(tab(statement) instanceof FragmentIncomeStatementFragment);
        assertEquals(Arrays.asList("Salary"), names(statement.findViewById(R.id.recycler_income_statement)));
    }

    @Test
    public void manyRowsOnTheSameDaysOpenOnBothTabsLatestDayFirst() {
        // This adds 32 incomes and 32 expenses: even i falls on day 1 and odd i on day 2. With
        // latest day first, the top row must be the first one added on day 2, i = 1.
        for (int i = 0; i < 32; i++) {
            add("income", "In " + i, "1", day(1 + i % 2), "Others");
            add("expense", "Out " + i, "1", day(1 + i % 2), "Food");
        }
        MainActivity main = startApp();
        drawer(main, R.id.expense_ham_nav);
        Statement statement = follow(main, Statement.class);
        assertEquals("Out 1", names(statement.findViewById(R.id.recycler_expense_statement)).get(0));
        ((TabLayout) statement.findViewById(R.id.tab_layout)).getTabAt(0).select();
        idle();
        assertEquals("In 1", names(statement.findViewById(R.id.recycler_income_statement)).get(0));
    }

    /**
     * Switches the bottom navigation to the reports item and idles, so its fragment is attached
     * before any view is looked up.
     */
    private static MainActivity openReports(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.reports_bottom_nav);
        idle();
        return main;
    }

    private static Fragment chartHost(MainActivity main) {
        // The reports screen is the fragment in the main nav host. Its chart area is a child
        // fragment in fragment_host_reports, either EmptyFragment or FragmentChart.
        Fragment reports = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
        return reports.getChildFragmentManager().findFragmentById(R.id.fragment_host_reports);
    }

    private static Fragment tab(Statement statement) {
        // The fragment in tab_container tells which statement tab is showing.
        return statement.getSupportFragmentManager().findFragmentById(R.id.tab_container);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Binds each row as the list would, whether or not the list has room to lay it out.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // Each bound row's name is read from its name_recycler_transactions view, in adapter
            // order.
            names.add(((TextView) row.itemView.findViewById(R.id.name_recycler_transactions)).getText().toString());
        }
        return names;
    }

    private static Map<String, Float> slices(PieChart chart) {
        Map<String, Float> slices = new TreeMap<>();
        for (PieEntry entry : chart.getData().getDataSet().getValues()) {
            // Keys are slice labels, so a repeated label would keep only the last value.
            slices.put(entry.getLabel(), entry.getY());
        }
        return slices;
    }

    private static Map<String, Float> totals(String a, float x, String b, float y) {
        // Builds the expected two-slice map; if a equals b, the second put replaces the first.
        Map<String, Float> totals = new TreeMap<>();
        totals.put(a, x);
        totals.put(b, y);
        return totals;
    }
}
