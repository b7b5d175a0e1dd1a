/*
 * Stores transactions in a single SQLite table whose rows hold a type, name, amount, date, a
 * months value, a category and details. Callers write through addNewTransaction, updateTransaction
 * and the delete methods. They read either one column as raw strings or whole rows as
 * TransactionsRecycler objects. The insert, update and read methods close the database before
 * returning. The readers take columns by position in create-statement order: id 0, type 1, name 2,
 * amount 3, date 4, months 5, category 6, details 7.
 */
package com.talvenia.myfinancialstatement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvenia.myfinancialstatement.mainfragments.TransactionsRecycler;

import java.util.ArrayList;

public class SqlHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade, which drops the table and every
     * stored transaction.
     */
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = "account";
    public static final String TABLE_NAME_TRANSACTIONS = "transactions";
    public static final String ID_COL = "id";
    public static final String TYPE_COL = "type";
    public static final String NAME_COL = "name";
    public static final String AMOUNT_COL = "amount";
    public static final String DATE_COL = "date";
    public static final String DETAILS_COL = "details";
    public static final String CATEGORY_COL = "category";
    public static final String MONTHS_COL = "months";
    public static final String TYPE_EXPENSE = "expense";
    public static final String TYPE_INCOME = "income";
    /**
     * Passed as the type argument to getIndividualItem or getMonthsWhereMonth, this value turns
     * off the filter on the type column, so rows of every type are returned.
     */
    public static final String TYPE_TRANSACTION = "transaction";

    public SqlHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; "if not exists" lets createDb reuse
        // the same statement on an existing database without error.
        String create = "create table if not exists " + TABLE_NAME_TRANSACTIONS + " (" +
                ID_COL + " integer primary key autoincrement," + TYPE_COL + " text, " + NAME_COL + " text," + AMOUNT_COL + " real," + DATE_COL + " text,"
                + MONTHS_COL + " text," + CATEGORY_COL + " text," + DETAILS_COL + " text)";
        db.execSQL(create);
    }

    /**
     * Builds the same schema as onCreate on demand, leaving an existing table and its rows
     * untouched.
     */
    public void createDb() {
        SQLiteDatabase db = this.getWritableDatabase();
        String create = "create table if not exists " + TABLE_NAME_TRANSACTIONS + " (" +
                ID_COL + " integer primary key autoincrement," + TYPE_COL + " text, " + NAME_COL + " text," + AMOUNT_COL + " real," + DATE_COL + " text,"
                + MONTHS_COL + " text," + CATEGORY_COL + " text," + DETAILS_COL + " text)";
        db.execSQL(create);
    }

    public void rowDelete(int id) {
        // Because id is the autoincrement primary key, this removes at most one row; an id with no
        // row deletes nothing.
        String query = "delete from " + TABLE_NAME_TRANSACTIONS+" where " + ID_COL + "=" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
    }

    public void tableDeleteType(String type){
        // Removes every row whose type equals the bound value, across all months.
        String query = "delete from " + TABLE_NAME_TRANSACTIONS +" where "+ TYPE_COL +"=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query, new Object[]{type});
    }

    public void tableDeleteByMonthByType(String type,String months){
        // Both conditions must match, so only rows of that type in that months value are removed.
        String query = "delete from "+ TABLE_NAME_TRANSACTIONS +" where "+ TYPE_COL +"=? and "+ MONTHS_COL +" =?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query, new Object[]{type, months});
    }

    /**
     * Returns the named column's value from each matching row, keeping duplicates; all rows are
     * read when type is TYPE_TRANSACTION, otherwise only rows of that type, and no match gives an
     * empty list.
     */
    public ArrayList<String> getIndividualItem(String collum, String type){
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        if (type.equals(TYPE_TRANSACTION)){
            cursor = db.rawQuery("select * from "+TABLE_NAME_TRANSACTIONS,null);
        }else {
            cursor = db.rawQuery("select * from "+TABLE_NAME_TRANSACTIONS + " where "+TYPE_COL+"=?",new String[]{type});
        }
        int columnIndex = cursor.getColumnIndex(collum);
        cursor.moveToFirst();
        // The count check stops the do-while from reading a row on an empty result, since the loop
        // body runs once before moveToNext is tested.
        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            do {
                arrayList.add(cursor.getString(columnIndex));
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return arrayList;
    }

    // searchtype is a column name and goes into the query text; search is bound as a value
    public ArrayList<TransactionsRecycler> getMonthsWhereMonth(String searchtype, String search, String type){
        ArrayList<TransactionsRecycler> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        if (type.equals(TYPE_TRANSACTION)){
            cursor= db.rawQuery("select * from "+TABLE_NAME_TRANSACTIONS+" where "+ searchtype +"=?", new String[]{search});
        }else {
            cursor= db.rawQuery("select * from "+TABLE_NAME_TRANSACTIONS+" where "+ TYPE_COL +"=? and " + searchtype +"=?", new String[]{type, search});
        }
        cursor.moveToFirst();
        // As in getIndividualItem, the count check guards the do-while against an empty cursor.
        if (cursor.getCount()>0){
            cursor.moveToFirst();
            do {
                TransactionsRecycler recycler = new TransactionsRecycler();
                recycler.type = cursor.getString(1);
                // The icon follows the type filter argument, not the row's type, so with
                // TYPE_TRANSACTION the image field is left unset.
                if (type.equals("income")) {
                    recycler.image = R.drawable.income;
                }else if(type.equals("expense")){
                    recycler.image = R.drawable.expense;
                }
                recycler.id = cursor.getInt(0);
                recycler.name = cursor.getString(2);
                // The real column comes back as a double, so a stored 10 becomes "10.0" and 12.5
                // becomes "12.5".
                recycler.price = String.valueOf(cursor.getDouble(3));
                recycler.date = cursor.getString(4);
                recycler.category = cursor.getString(6);
                // Empty details are replaced by the placeholder text before the object reaches the
                // screen.
                if (cursor.getString(7).equals("")){
                    recycler.details = "This is Empty";
                }else {
                    recycler.details = cursor.getString(7);
                }
                // The duplicate check relies on TransactionsRecycler's equals, so only rows that
                // compare equal to one already added are skipped.
                if (!arrayList.contains(recycler)) {
                    arrayList.add(recycler);
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return arrayList;
    }


    /**
     * Reads every row and copies the fields of the one whose id matches; if none matches, the
     * returned object keeps its initial field values. The id and image fields are not filled here.
     */
    public TransactionsRecycler getValueById(int idDetails){
        TransactionsRecycler recycler = new TransactionsRecycler();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor= db.rawQuery("select * from "+TABLE_NAME_TRANSACTIONS,null);
        cursor.moveToFirst();
        if (cursor.getCount()>0){
            cursor.moveToFirst();
            do {
                if (cursor.getInt(0)==idDetails){
                    recycler.type = cursor.getString(1);
                    recycler.name = cursor.getString(2);
                    recycler.price = String.valueOf(cursor.getDouble(3));
                    recycler.date = cursor.getString(4);
                    recycler.category = cursor.getString(6);
                    if (cursor.getString(7).equals("")){
                        recycler.details = "This is Empty";
                    }else {
                        recycler.details = cursor.getString(7);
                    }
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return recycler;
    }

    public void addNewTransaction(String type, String name, String amount,String date, String months, String details, String category){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TYPE_COL,type);
        values.put(NAME_COL,name);
        // The amount arrives as text, and the real column's type affinity stores numeric text such
        // as "12.5" as a number.
        values.put(AMOUNT_COL,amount);
        values.put(MONTHS_COL,months);
        values.put(DETAILS_COL,details);
        values.put(CATEGORY_COL,category);
        values.put(DATE_COL,date);
        // No id is supplied, so the autoincrement key assigns the next one.
        db.insert(TABLE_NAME_TRANSACTIONS,null,values);
        db.close();
    }

    public void updateTransaction(String id,String type, String name, String amount, String date, String months, String details, String category){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TYPE_COL,type);
        values.put(NAME_COL,name);
        values.put(AMOUNT_COL,amount);
        values.put(MONTHS_COL,months);
        values.put(DETAILS_COL,details);
        values.put(CATEGORY_COL,category);
        values.put(DATE_COL,date);
        // The id is matched as a bound string, and all seven data columns are overwritten, so
        // callers must pass every value, not just the changed ones.
        db.update(TABLE_NAME_TRANSACTIONS,values,"id = ?", new String[]{id});
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all data: the table is dropped and then recreated by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TRANSACTIONS);
        onCreate(db);
    }
}
