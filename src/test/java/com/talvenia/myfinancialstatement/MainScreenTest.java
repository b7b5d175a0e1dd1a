/*
 * Robolectric tests of the main screen. Each test seeds rows through AppTest.add and starts the
 * app from its launcher with startApp. It then checks views, the static lists the main fragments
 * fill, toasts, dialogs and started intents. Screens reached by a tap are built with follow, which
 * also checks the started activity's class; others are built directly from an Intent with the
 * extra they need. The rate-prompt tests count starts within one test, so they rely on each test
 * beginning with fresh preferences.
 */
package com.talvenia.myfinancialstatement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talvenia.myfinancialstatement.activities.DetailsRecycler;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.NewTransaction;
import com.talvenia.myfinancialstatement.mainfragments.FragmentRecyclerTransactions;
import com.talvenia.myfinancialstatement.mainfragments.GridClickDetails;
import com.talvenia.myfinancialstatement.mainfragments.Transactions;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

/** The main screen: start, totals, the daily list, the monthly grid, back, rate prompt, push, ads. */
public class MainScreenTest extends AppTest {

    @Test
    public void startShowsThisMonthsTotalsOnTheTransactionsTab() {
        // Two rows are this month and a 500 expense is in another month. The totals 100, 30 and 70
        // show the other month is left out, and ₹ is the currency shown on a fresh start.
        add("income", "Salary", "100", day(1), "Monthly Salary");
        add("expense", "Food", "30", day(2), "Food");
        add("expense", "Old", "500", String.format("01/%02d/%d", OTHER_MONTH, YEAR), "Food");
        MainActivity main = startApp();
        assertEquals("Transactions", main.getSupportActionBar().getTitle());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
        assertTrue(shown instanceof Transactions);
        assertEquals("100", text(main, R.id.income_transactions_value));
        assertEquals("30", text(main, R.id.expense_transactions_value));
        assertEquals("70", text(main, R.id.cashflow_transactons_value));
        assertEquals("₹", text(main, R.id.currency_edit_transactions_income));
    }

    @Test
    public void totalsKeepFractionsAndCashFlowCanBeNegative() {
        add("income", "A", "10.7", day(1), "Others");
        add("income", "B", "5.6", day(1), "Others");
        add("expense", "C", "40", day(1), "Food");
        MainActivity main = startApp();
        // 10.7 + 5.6 as doubles is not exactly 16.3, and the two-decimal format shows 16.3. Cash
        // flow 16.3 - 40 shows as -23.7 with its sign.
        assertEquals("16.3", text(main, R.id.income_transactions_value));
        assertEquals("-23.7", text(main, R.id.cashflow_transactons_value));
    }

    @Test
    public void dailyListShowsLatestDayFirstAndATapOpensThatRow() {
        // Rows are stored on days 3, 20 and 10 in that order; the list shows them latest day
        // first, 20, 10, 3.
        add("expense", "Rent", "50", day(3), "Home and Utilities");
        int salary = add("income", "Salary", "100", day(20), "Monthly Salary");
        add("expense", "Lunch", "5", day(10), "Food");
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.recycler_transactions);
        assertEquals(Arrays.asList("Salary", "Lunch", "Rent"), names());

        // Back to the daily list from the grid, then a tap on the first row.
        Spinner spinner = main.findViewById(R.id.spinner1);
        // Moving to the grid and back rebuilds the daily list, so the RecyclerView is looked up
        // again below before a row is tapped.
        spinner.setSelection(1);
        idle();
        spinner.setSelection(0);
        idle();
        list = main.findViewById(R.id.recycler_transactions);
        // The holder exists only for a laid-out row, which the idle above has produced.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailsRecycler details = follow(main, DetailsRecycler.class);
        // The started details screen carries the tapped row's id, which is the one add returned
        // for Salary.
        assertEquals(salary, details.getIntent().getIntExtra("id", -1));
        assertEquals("Salary", text(details, R.id.name_details));
    }

    /**
     * Reads the static list the daily fragment fills, in adapter order, instead of the row views.
     */
    private static java.util.List<String> names() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.talvenia.myfinancialstatement.mainfragments.TransactionsRecycler row : FragmentRecyclerTransactions.transactionsList) {
            names.add(row.name);
        }
        return names;
    }

    @Test
    public void monthlyGridOpensAMonthWithItsListsTotalsAndChart() {
        int salary = add("income", "Salary", "300", day(5), "Monthly Salary");
        add("expense", "Food", "100", day(6), "Food");
        add("expense", "Old", "70", String.format("01/%02d/%d", OTHER_MONTH, YEAR), "Food");
        MainActivity main = startApp();
        ((Spinner) main.findViewById(R.id.spinner1)).setSelection(1);
        idle();
        RecyclerView grid = main.findViewById(R.id.recycler_transactions);
        // Only two months have rows, so the grid has two tiles, and grid mode hides the cash-flow
        // card.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, FragmentRecyclerTransactions.months.size());
        assertEquals(View.GONE, main.findViewById(R.id.cashflow_card_layout).getVisibility());

        // Tile order follows the months list, so this month's tile is found by name rather than
        // assumed.
        int tile = FragmentRecyclerTransactions.months.indexOf(MONTHS[MONTH]);
        // The tap goes to the tile's infoText view.
        grid.findViewHolderForAdapterPosition(tile).itemView.findViewById(R.id.infoText).performClick();
        GridClickDetails month = follow(main, GridClickDetails.class);
        assertEquals("300", text(month, R.id.income_total_month));
        assertEquals("100", text(month, R.id.expense_total_month));
        // 300 - 100 = 200; the other month's 70 is not counted.
        assertEquals("200", text(month, R.id.cashflow_total_month));
        PieChart chart = month.findViewById(R.id.chart_grid);
        assertEquals(2, chart.getData().getDataSet().getValues().size());

        RecyclerView incomes = month.findViewById(R.id.income_recycler);
        // The income list starts collapsed. After it is expanded, idle lays it out so row 0 has a
        // holder.
        assertEquals(View.GONE, incomes.getVisibility());
        month.findViewById(R.id.expand_more_income).performClick();
        assertEquals(View.VISIBLE, incomes.getVisibility());
        idle();
        incomes.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(salary, follow(month, DetailsRecycler.class).getIntent().getIntExtra("id", -1));
    }

    @Test
    public void aMonthWhoseAmountsAddUpToLessThanOneStaysOpenWithItsFractions() {
        // The totals 0.25 and 0.5 both fall below one. The month still opens, and cash flow is
        // 0.25 - 0.5 = -0.25.
        add("income", "Interest", "0.25", day(5), "Others");
        add("expense", "Fee", "0.5", day(6), "Others");
        MainActivity main = startApp();
        // The month screen is built directly with the month name as its name extra, skipping the
        // grid.
        Intent open = new Intent(main, GridClickDetails.class).putExtra("name", MONTHS[MONTH]);
        GridClickDetails month = org.robolectric.Robolectric.buildActivity(GridClickDetails.class, open).setup().get();
        assertFalse(month.isFinishing());
        assertEquals("0.25", text(month, R.id.income_total_month));
        assertEquals("-0.25", text(month, R.id.cashflow_total_month));
    }

    @Test
    public void expandSectionsCycleThroughListEmptyTextAndCollapsed() {
        add("income", "Salary", "300", day(5), "Monthly Salary");
        MainActivity main = startApp();
        Intent open = new Intent(main, GridClickDetails.class).putExtra("name", MONTHS[MONTH]);
        GridClickDetails month = org.robolectric.Robolectric.buildActivity(GridClickDetails.class, open).setup().get();
        View expenses = month.findViewById(R.id.expense_Recycler);
        View noExpense = month.findViewById(R.id.expense_text);
        // With no expense rows, the first tap shows the empty text in place of the list and the
        // second tap hides it again.
        month.findViewById(R.id.expand_more_expense).performClick();
        assertEquals(View.GONE, expenses.getVisibility());
        assertEquals(View.VISIBLE, noExpense.getVisibility());
        month.findViewById(R.id.expand_more_expense).performClick();
        assertEquals(View.GONE, noExpense.getVisibility());
    }

    @Test
    public void monthNamesComeFromTheDatesOnceEachAndABadDateIsSkipped() {
        // A is in another month of this year and C is in that same month a year earlier, so the
        // month is listed once. D's date has no month part and brings the error toast instead.
        add("expense", "A", "1", String.format("02/%02d/%d", OTHER_MONTH, YEAR), "Food");
        add("expense", "B", "1", day(1), "Food");
        add("expense", "C", "1", String.format("09/%02d/%d", OTHER_MONTH, YEAR - 1), "Food");
        new SqlHelper(context).addNewTransaction("expense", "D", "1", "not a date", "", "", "Food");
        startApp();
        // In January OTHER_MONTH is February and the expected list still puts it first, so the
        // order is that of the rows, not the calendar.
        assertEquals(Arrays.asList(MONTHS[OTHER_MONTH], MONTHS[MONTH]), FragmentRecyclerTransactions.months);
        assertEquals("Something went Wrong!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceLeavesTheMainScreen() {
        MainActivity main = startApp();
        // The first back shows a toast and keeps the screen open; the second finishes it.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratePromptComesOnTheFifthStartAndNotAfterItIsDeclined() {
        for (int i = 0; i < 4; i++) {
            startApp();
        }
        // Four starts only raise the saved count to 4.
        assertNull(ShadowDialog.getLatestDialog());
        startApp();
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // No thanks sets the done flag. ShadowDialog.reset clears the latest-dialog record, so a
        // null after the next start means no new prompt.
        prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowDialog.reset();
        startApp();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePromptsRateOpensTheStorePage() {
        MainActivity main = null;
        for (int i = 0; i < 5; i++) {
            main = startApp();
        }
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The fifth start showed the prompt and main is that start's activity, so the store intent
        // is recorded on it.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void startSubscribesToTheNotificationTopic() throws Exception {
        startApp();
        // Reads the instance's private topics field by reflection and expects notification among
        // them.
        Field topics = FirebaseMessaging.class.getDeclaredField("topics");
        topics.setAccessible(true);
        assertTrue(((Set<?>) topics.get(FirebaseMessaging.getInstance())).contains("notification"));
    }

    @Test
    public void adsNeverFillAndTheScreensGoOn() {
        int id = add("income", "Salary", "100", day(1), "Monthly Salary");
        MainActivity main = startApp();
        // The fab opens the new-transaction screen, whose income form holds the save button.
        main.findViewById(R.id.fab).performClick();
        NewTransaction form = follow(main, NewTransaction.class);
        assertNotNull(form.findViewById(R.id.save_income_new));
        Intent open = new Intent(main, DetailsRecycler.class).putExtra("id", id);
        DetailsRecycler details = org.robolectric.Robolectric.buildActivity(DetailsRecycler.class, open).setup().get();
        idle();
        AdView banner = details.findViewById(R.id.adView);
        // Under Robolectric the banner receives no ad, so the AdView has no children, and the back
        // button still finishes the screen.
        assertEquals(0, banner.getChildCount());
        details.findViewById(R.id.back_button_details).performClick();
        assertTrue(details.isFinishing());
    }
}
