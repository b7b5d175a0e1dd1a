/*
 * Checks SqlHelper's transactions table directly, without any screen. addRows inserts three rows
 * in order: a March income, a March expense and an April expense. The type and month filters,
 * deletes, updates and reads by id are then asserted on those rows. Read methods return either
 * column values as strings or TransactionsRecycler rows, which names reduces to their name fields.
 */
package com.talvenia.myfinancialstatement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvenia.myfinancialstatement.mainfragments.TransactionsRecycler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The transactions table: type and month filters, delete, update and read by id. */
public class SqlHelperTest extends AppTest {
    /**
     * Built from the inherited context when the test instance is created, before any test method
     * runs.
     */
    SqlHelper db = new SqlHelper(context);

    private void addRows() {
        startApp(); // the launcher opens the preferences that every row read uses
        // Arguments in the order used here are type, name, amount, date, month name, details and
        // category.
        db.addNewTransaction("income", "Salary", "100", "01/03/2026", "March", "", "Monthly Salary");
        db.addNewTransaction("expense", "Food", "12.50", "02/03/2026", "March", "lunch", "Food");
        db.addNewTransaction("expense", "Taxi", "8", "05/04/2026", "April", "", "Travel");
    }

    private List<String> names(List<TransactionsRecycler> rows) {
        List<String> names = new ArrayList<>();
        for (TransactionsRecycler row : rows) {
            names.add(row.name);
        }
        return names;
    }

    @Test
    public void typeAndMonthFiltersWhereTransactionMeansEveryType() {
        addRows();
        // getIndividualItem returns one column's values for the given type, in insertion order.
        assertEquals(Arrays.asList("Food", "Taxi"), db.getIndividualItem(SqlHelper.NAME_COL, SqlHelper.TYPE_EXPENSE));
        // TYPE_TRANSACTION matches every type, so all three rows come back.
        assertEquals(3, db.getIndividualItem(SqlHelper.NAME_COL, SqlHelper.TYPE_TRANSACTION).size());
        assertEquals(Arrays.asList("Food"), names(db.getMonthsWhereMonth("months", "March", "expense")));
        assertEquals(Arrays.asList("Salary", "Food"), names(db.getMonthsWhereMonth("months", "March", "transaction")));
        List<TransactionsRecycler> march = db.getMonthsWhereMonth("months", "March", "income");
        assertEquals(R.drawable.income, march.get(0).image);
        // An amount stored as "100" reads back as "100.0", and the empty details read back as
        // "This is Empty".
        assertEquals("100.0", march.get(0).price);
        assertEquals("This is Empty", march.get(0).details);
        // A month with no rows gives an empty list rather than null.
        assertEquals(0, db.getMonthsWhereMonth("months", "May", "transaction").size());
    }

    @Test
    public void rowDeleteAndUpdateTouchOnlyTheirId() {
        addRows();
        // The ids come back in insertion order, so ids.get(0) is Salary's, which the delete
        // removes.
        List<String> ids = db.getIndividualItem(SqlHelper.ID_COL, SqlHelper.TYPE_TRANSACTION);
        db.rowDelete(Integer.parseInt(ids.get(0)));
        assertEquals(Arrays.asList("Food", "Taxi"), db.getIndividualItem(SqlHelper.NAME_COL, SqlHelper.TYPE_TRANSACTION));

        // The id is passed as text, and the type can change too: the expense Food becomes the
        // income Refund, while the third row, Taxi, stays as it was.
        db.updateTransaction(ids.get(1), "income", "Refund", "20", "03/04/2026", "April", "back", "Others");
        TransactionsRecycler updated = db.getValueById(Integer.parseInt(ids.get(1)));
        assertEquals("Refund", updated.name);
        assertEquals("income", updated.type);
        assertEquals("20.0", updated.price);
        assertEquals("back", updated.details);
        assertEquals("Taxi", db.getValueById(Integer.parseInt(ids.get(2))).name);
        // An unknown id still returns a row object, with a null name.
        assertNull(db.getValueById(999).name);
    }

    @Test
    public void deletesByTypeAndByMonthAndType() {
        addRows();
        // Only expenses in March go, so Taxi in April stays. tableDeleteType then removes every
        // remaining expense.
        db.tableDeleteByMonthByType("expense", "March");
        assertEquals(Arrays.asList("Salary", "Taxi"), db.getIndividualItem(SqlHelper.NAME_COL, SqlHelper.TYPE_TRANSACTION));
        db.tableDeleteType("expense");
        assertEquals(Arrays.asList("Salary"), db.getIndividualItem(SqlHelper.NAME_COL, SqlHelper.TYPE_TRANSACTION));
    }
}
