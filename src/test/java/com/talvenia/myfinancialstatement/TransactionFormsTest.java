/*
 * Drives the new-transaction form, the details screen and the edit screen through Robolectric,
 * then checks the rows they leave in SqlHelper's table. openForm, openDetails and openEdit each
 * start from a fresh main screen, and openEdit goes through openDetails, so editing always acts on
 * the first row of the daily list. Refused saves are checked by refused, which also waits out the
 * snackbar so that the next case's snackbar shows. Confirmations are answered by positive, which
 * presses Ok on either an androidx or a platform AlertDialog.
 */
package com.talvenia.myfinancialstatement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talvenia.myfinancialstatement.activities.DetailsRecycler;
import com.talvenia.myfinancialstatement.activities.EditDetails;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.NewTransaction;
import com.talvenia.myfinancialstatement.mainfragments.TransactionsRecycler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The new-transaction forms, the details screen and the editor: add, show, delete, edit. */
public class TransactionFormsTest extends AppTest {
    /**
     * The refusal snackbar's text, compared verbatim.
     */
    static final String MANDATORY = "Please fill all mandatory fields";

    @Test
    public void incomeTabSavesNameAmountDateCategoryAndDetails() {
        NewTransaction form = openForm(0);
        type(form, R.id.name_new_income, "Salary");
        type(form, R.id.amount_new_income, "1200.50");
        type(form, R.id.details_new_income, "March pay");
        form.findViewById(R.id.date_new_income).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so MONTH - 1 selects month MONTH, and the saved date
        // must equal day(5).
        picker.updateDate(YEAR, MONTH - 1, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.save_income_new).performClick();
        idle();

        List<TransactionsRecycler> rows = rows("income");
        assertEquals(1, rows.size());
        TransactionsRecycler row = rows.get(0);
        assertEquals("Salary", row.name);
        // "1200.50" is stored as a number and reads back as "1200.5".
        assertEquals("1200.5", row.price);
        assertEquals(day(5), row.date);
        // No category was picked, so the income tab's default, Monthly Salary, is saved.
        assertEquals("Monthly Salary", row.category);
        assertEquals("March pay", row.details);
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyNameZeroAmountOrALonePointIsRefusedOnBothTabs() {
        // Each pair is a name and an amount: an empty name, a zero amount and a lone "." must each
        // be refused. The cases run on tab 0 (income) and tab 1 (expense), six in all.
        String[][] cases = {{"", "50"}, {"Bonus", "0"}, {"Bonus", "."}};
        String[] tabs = {"income", "expense"};
        for (int tab = 0; tab < 2; tab++) {
            for (String[] values : cases) {
                NewTransaction form = openForm(tab);
                // View ids are looked up by name, for example name_new_expense, so one loop body
                // serves both tabs.
                type(form, id("name_new_" + tabs[tab]), values[0]);
                type(form, id("amount_new_" + tabs[tab]), values[1]);
                form.findViewById(id("save_" + tabs[tab] + "_new")).performClick();
                refused(form, tabs[tab] + " " + values[0] + "/" + values[1]);
            }
        }
        // None of the six refused cases may have written a row.
        assertEquals(0, new SqlHelper(context).getIndividualItem(SqlHelper.ID_COL, SqlHelper.TYPE_TRANSACTION).size());
    }

    @Test
    public void expenseTabSavesTheCategoryPickedInItsDialog() {
        NewTransaction form = openForm(1);
        type(form, R.id.name_new_expense, "Train");
        type(form, R.id.amount_new_expense, "40");
        form.findViewById(R.id.category_new_expense).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        int travel = MainActivity.expenseCategories.indexOf("Travel");
        // Clicking the list item at Travel's index picks it, and Ok confirms the pick, which the
        // category field must then show.
        picker.getListView().performItemClick(null, travel, travel);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Travel", text(form, R.id.category_new_expense));
        form.findViewById(R.id.save_expense_new).performClick();
        idle();

        List<TransactionsRecycler> rows = rows("expense");
        assertEquals(1, rows.size());
        assertEquals("Travel", rows.get(0).category);
        assertEquals("expense", rows.get(0).type);
        assertEquals("Train", rows.get(0).name);
        assertTrue(form.isFinishing());
    }

    @Test
    public void cancelOnEitherTabAsksFirstAndOkClosesWithoutSaving() {
        for (String tab : new String[]{"income", "expense"}) {
            NewTransaction form = openForm(tab.equals("income") ? 0 : 1);
            type(form, id("name_new_" + tab), "Kept?");
            type(form, id("amount_new_" + tab), "10");
            form.findViewById(id("cancel_" + tab + "_new")).performClick();
            idle();
            // The first click only opens a confirmation. Ok then finishes the form without saving
            // anything.
            assertFalse(tab, form.isFinishing());
            positive(ShadowDialog.getLatestDialog());
            assertTrue(tab, form.isFinishing());
        }
        assertEquals(0, new SqlHelper(context).getIndividualItem(SqlHelper.ID_COL, SqlHelper.TYPE_TRANSACTION).size());
    }

    @Test
    public void detailsShowTheRowAndDeleteAsksBeforeRemovingIt() {
        int id = add("expense", "Groceries", "75", day(3), "Food");
        DetailsRecycler details = openDetails();
        // Details show the stored amount as "75.0" and the type in capitals.
        assertEquals("75.0", text(details, R.id.amount_details));
        assertEquals("Groceries", text(details, R.id.name_details));
        assertEquals("EXPENSE", text(details, R.id.type_details));
        assertEquals("Food", text(details, R.id.category_details));
        assertEquals(day(3), text(details, R.id.date_details));

        details.findViewById(R.id.delete_button_details).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(details.isFinishing());
        assertEquals("Groceries", new SqlHelper(context).getValueById(id).name);

        details.findViewById(R.id.delete_button_details).performClick();
        idle();
        positive(ShadowDialog.getLatestDialog());
        assertNull(new SqlHelper(context).getValueById(id).name);
        assertTrue(details.isFinishing());
    }

    @Test
    public void editFromTheDetailsMenuUpdatesTheRow() {
        int id = add("income", "Salary", "100", day(2), "Monthly Salary");
        EditDetails edit = openEdit();
        // The editor is prefilled from the row, with the amount as it reads back, "100.0".
        assertEquals("Salary", text(edit, R.id.name_new_details));
        assertEquals("100.0", text(edit, R.id.amount_new_details));
        type(edit, R.id.name_new_details, "Bonus");
        type(edit, R.id.amount_new_details, "250");
        edit.findViewById(R.id.save_edit).performClick();
        idle();

        // Only the name and amount were changed; type, category and date must stay as they were
        // added.
        TransactionsRecycler row = new SqlHelper(context).getValueById(id);
        assertEquals("Bonus", row.name);
        assertEquals("250.0", row.price);
        assertEquals("income", row.type);
        assertEquals("Monthly Salary", row.category);
        assertEquals(day(2), row.date);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void editRefusesAnEmptyNameZeroAmountOrALonePointAndUpdatesNothing() {
        int id = add("income", "Salary", "100", day(2), "Monthly Salary");
        for (String[] values : new String[][]{{"", "250"}, {"Bonus", "0"}, {"Bonus", "."}}) {
            // The editor is reopened for each case, and after each refusal the stored name and
            // price must be unchanged.
            EditDetails edit = openEdit();
            type(edit, R.id.name_new_details, values[0]);
            type(edit, R.id.amount_new_details, values[1]);
            edit.findViewById(R.id.save_edit).performClick();
            refused(edit, values[0] + "/" + values[1]);
            TransactionsRecycler row = new SqlHelper(context).getValueById(id);
            assertEquals("Salary", row.name);
            assertEquals("100.0", row.price);
        }
    }

    @Test
    public void anEditThatCannotBeSavedKeepsTheScreenOpenWithNoSuccessMessage() {
        add("income", "Salary", "100", day(2), "Monthly Salary");
        EditDetails edit = openEdit();
        // As when Android brings back only this screen: the main screen has set up no helper.
        MainActivity.sqlHelper = null;
        // With the helper null, saving must neither finish the screen nor show the success text.
        type(edit, R.id.name_new_details, "Bonus");
        edit.findViewById(R.id.save_edit).performClick();
        idle();
        assertFalse(edit.isFinishing());
        assertFalse(shows(edit, "Transaction updated Successfully"));
    }

    @Test
    public void editingOnlyTheNameKeepsTheStoredAmount() {
        int id = add("expense", "Car", "12345.67", day(4), "Travel");
        EditDetails edit = openEdit();
        type(edit, R.id.name_new_details, "New car");
        edit.findViewById(R.id.save_edit).performClick();
        idle();
        assertEquals("New car", new SqlHelper(context).getValueById(id).name);
        // Compared as a double within 0.001 rather than as text, so only the value counts, not how
        // it is formatted.
        assertEquals(12345.67, Double.parseDouble(new SqlHelper(context).getValueById(id).price), 0.001);
    }

    @Test
    public void editCancelAndBackAskBeforeLeaving() {
        add("income", "Salary", "100", day(2), "Monthly Salary");
        EditDetails edit = openEdit();
        // Cancel and the back key both ask first. No keeps the editor open, and Ok finishes it.
        edit.findViewById(R.id.cancel_edit).performClick();
        idle();
        assertFalse(edit.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.cancel_edit).performClick();
        idle();
        positive(ShadowDialog.getLatestDialog());
        assertTrue(edit.isFinishing());

        EditDetails back = openEdit();
        back.onBackPressed();
        idle();
        assertFalse(back.isFinishing());
        positive(ShadowDialog.getLatestDialog());
        assertTrue(back.isFinishing());
    }

    /** Main screen, +, then the given tab of the new-transaction screen. */
    private NewTransaction openForm(int tab) {
        MainActivity main = startApp();
        main.findViewById(R.id.fab).performClick();
        NewTransaction form = follow(main, NewTransaction.class);
        // Tab 0 shows on opening, so only other tabs need a select and an idle.
        if (tab > 0) {
            ((TabLayout) form.findViewById(R.id.tab_layout)).getTabAt(tab).select();
            idle();
        }
        return form;
    }

    /** Main screen, then a tap on the first row of the daily list. */
    private DetailsRecycler openDetails() {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.recycler_transactions);
        // The first row's view holder exists only once the list has been laid out, and its click
        // starts DetailsRecycler.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return follow(main, DetailsRecycler.class);
    }

    private EditDetails openEdit() {
        DetailsRecycler details = openDetails();
        shadowOf(details).clickMenuItem(R.id.edit_details);
        // The edit menu item must finish the details screen as it starts EditDetails.
        assertTrue(details.isFinishing());
        return follow(details, EditDetails.class);
    }

    /** The mandatory snackbar shows and the screen stays; then the snackbar times out, as the next one waits for it. */
    private static void refused(Activity screen, String what) {
        idle();
        assertTrue(what, shows(screen, MANDATORY));
        assertFalse(what, screen.isFinishing());
        // Moving the main looper's clock on by five seconds lets the snackbar's timeout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private List<TransactionsRecycler> rows(String type) {
        // Reads this month's rows of one type, selected by the month name MONTHS[MONTH].
        return new SqlHelper(context).getMonthsWhereMonth("months", MONTHS[MONTH], type);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private int id(String name) {
        // Finds an id resource by name at run time; an unknown name gives 0.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** Presses Ok in an alert dialog of either AlertDialog family. */
    private static void positive(android.app.Dialog dialog) {
        // The androidx AlertDialog is not a subclass of android.app.AlertDialog, so each kind
        // needs its own cast to reach getButton. Any other dialog throws ClassCastException.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }
}
