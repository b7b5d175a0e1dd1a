/*
 * Holds one transaction row in public fields; currency is read from settings when each object is
 * built, falling back to MainActivity.currency.
 */
package com.talvenia.myfinancialstatement.mainfragments;

import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.Splash;

public class TransactionsRecycler {
    public String type;
    public String date;
    public String details;
    public String category;
    public String price;
    public String name;
    public int id;
    public String currency = Splash.settings.getString("currency",MainActivity.currency);
    public int image;
}
