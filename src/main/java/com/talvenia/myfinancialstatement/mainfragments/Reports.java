/*
 * Reports on the current calendar month: it picks the month name from the device calendar, sums
 * that month's income and expense prices from MainActivity.sqlHelper, shows both totals with the
 * stored currency and writes a colored suggestion comparing them. The child host then gets an
 * EmptyFragment when both totals print as "0", or a FragmentChart otherwise. onCreateView does
 * this once on fresh views and wires the two cards to open Statement; onResume repeats it on the
 * same views so the figures follow later changes.
 */
package com.talvenia.myfinancialstatement.mainfragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvenia.myfinancialstatement.AmountText;
import com.talvenia.myfinancialstatement.EmptyFragment;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.Splash;
import com.talvenia.myfinancialstatement.activities.Statement;

import java.util.Calendar;
import java.util.List;

public class Reports extends Fragment {

    TextView income, expense;
    /**
     * Index 0 is filler so that Calendar.MONTH, which counts from 0, plus one lands on the right
     * name: March is MONTH 2, index 3, "March".
     */
    String[] months_names = {"None", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    CardView incomeCard, expenseCard;
    public TextView income_currency, expense_currency;
    TextView suggestion;
    /**
     * The suggestion's colors as inflated, kept so onResume can undo the red once income leads
     * again.
     */
    ColorStateList suggestionColor;
    /**
     * Root inflated in onCreateView; onResume reads its views through it, and the fragment
     * lifecycle runs onCreateView before onResume.
     */
    View view;
    FragmentManager fm;
    FragmentTransaction fragmentTransaction;

    /**
     * Runs after onCreateView and on every return, so the totals, suggestion and child fragment
     * are recomputed for the month current at that time.
     */
    @Override
    public void onResume() {
        super.onResume();
        income_currency = view.findViewById(R.id.currency_edit_reports_income);
        expense_currency = view.findViewById(R.id.currency_edit_reports_expense);
        income_currency.setText(Splash.settings.getString("currency", MainActivity.currency));
        expense_currency.setText(Splash.settings.getString("currency", MainActivity.currency));

        int index = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // The month name, the table "months" and the type choose each list; MainActivity.sqlHelper
        // has to be set before this fragment resumes.
        List<TransactionsRecycler> income_transaction = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[index], "income");
        List<TransactionsRecycler> expense_transaction = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[index], "expense");
        // The totals keep the prices' fractions: 10.7 and 20.6 add up to 31.3, shown to two
        // decimal places. A non-numeric price throws NumberFormatException.
        double income_value = 0, expense_value = 0;
        for (TransactionsRecycler tr : income_transaction) {
            income_value += Double.parseDouble(tr.price);
        }
        for (TransactionsRecycler tr : expense_transaction) {
            expense_value += Double.parseDouble(tr.price);
        }

        income.setText(AmountText.formatTotal(income_value));
        expense.setText(AmountText.formatTotal(expense_value));

        String suggetion_text = "";

        // Equal totals, both zero included, match neither branch, so the text becomes empty and
        // the color stays as the last pass left it.
        if (income_value > expense_value) {
            // Restores the color captured in onCreateView, undoing red set by an earlier pass
            // where expense led.
            suggestion.setTextColor(suggestionColor);
            suggetion_text = "You are on good track, Keep try to invest income and buy Assets from it";
        } else if (expense_value > income_value) {
            suggestion.setTextColor(Color.RED);
            suggetion_text = "Keep try to reduce expense, Keep expense low infront of Income";
        }
        suggestion.setText(suggetion_text);


        // The test reads the displayed text, so it relies on the format printing a zero total as
        // "0". The replace below swaps out whichever child fragment the previous pass put in
        // the host.
        Fragment fragment;
        if (income.getText().toString().equals("0") && expense.getText().toString().equals("0")) {
            fragment = new EmptyFragment();
        } else {
            fragment = new FragmentChart();
        }

        fm = getChildFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_host_reports, fragment);
        fragmentTransaction.commit();
    }

    public Reports() {
        // Required empty public constructor
    }


    /**
     * Inflates the layout, binds the views and captures the suggestion color before anything turns
     * it red, then computes the same totals, suggestion and child fragment as onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_reports, container, false);
        income = view.findViewById(R.id.income_report);
        expense = view.findViewById(R.id.expense_report);
        suggestion = view.findViewById(R.id.suggestion_reports);
        suggestionColor = suggestion.getTextColors();
        income_currency = view.findViewById(R.id.currency_edit_reports_income);
        expense_currency = view.findViewById(R.id.currency_edit_reports_expense);

        income_currency.setText(Splash.settings.getString("currency", MainActivity.currency));
        expense_currency.setText(Splash.settings.getString("currency", MainActivity.currency));


        incomeCard = view.findViewById(R.id.income_card_reports);
        expenseCard = view.findViewById(R.id.expense_card_reports);

        // The cards open Statement with "index" 0 for income and 1 for expense.
        incomeCard.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), Statement.class);
            intent.putExtra("index", 0);
            startActivity(intent);
        });

        expenseCard.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), Statement.class);
            intent.putExtra("index", 1);
            startActivity(intent);
        });

        int index = Calendar.getInstance().get(Calendar.MONTH) + 1;
        List<TransactionsRecycler> income_transaction = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[index], "income");
        List<TransactionsRecycler> expense_transaction = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[index], "expense");
        double income_value = 0, expense_value = 0;
        for (TransactionsRecycler tr : income_transaction) {
            income_value += Double.parseDouble(tr.price);
        }
        for (TransactionsRecycler tr : expense_transaction) {
            expense_value += Double.parseDouble(tr.price);
        }

        income.setText(AmountText.formatTotal(income_value));
        expense.setText(AmountText.formatTotal(expense_value));

        String suggetion_text = "";

        // Freshly inflated views still have their layout color, so unlike onResume this branch
        // needs no color reset.
        if (income_value > expense_value) {
            suggetion_text = "You are on good track, Keep try to invest income and buy Assets from it";
        } else if (expense_value > income_value) {
            suggestion.setTextColor(Color.RED);
            suggetion_text = "Keep try to reduce expense, Keep expense low infront of Income";
        }
        suggestion.setText(suggetion_text);


        Fragment fragment;
        if (income.getText().toString().equals("0") && expense.getText().toString().equals("0")) {
            fragment = new EmptyFragment();
        } else {
            fragment = new FragmentChart();
        }


        // onResume commits its own replace right after this, so on first display the host takes
        // two child fragments in turn and keeps the second.
        fm = getChildFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_host_reports, fragment);
        fragmentTransaction.commit();
        return view;
    }
}
