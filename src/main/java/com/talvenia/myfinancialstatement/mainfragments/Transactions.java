/*
 * Shows this month's income, expense and cashflow totals and hosts a child fragment that lists
 * either this month's transactions or the distinct months found in the transaction table.
 * onCreateView inflates the layout, sets up the listeners, computes the totals and fills the
 * static FragmentRecyclerTransactions.months list. onResume needs the views from onCreateView: it
 * refreshes the currency labels, the months list and the totals, then puts the child fragment
 * chosen by the saved spinner position into the container. The spinner listener sets up
 * FragmentRecyclerTransactions' static recyclerView and lists for the selected mode.
 */
package com.talvenia.myfinancialstatement.mainfragments;

import android.content.Intent;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.talvenia.myfinancialstatement.AmountText;
import com.talvenia.myfinancialstatement.EmptyFragment;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.activities.DetailsRecycler;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.Splash;
import com.talvenia.myfinancialstatement.activities.Statement;
import com.talvenia.myfinancialstatement.adapters.GridRecyclerAdapter;
import com.talvenia.myfinancialstatement.adapters.RecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Transactions extends Fragment {

    View view;

    /**
     * The spinner shows these entries in this order, so position 0 is the daily list and position
     * 1 is the monthly grid; the listener and onResume both test those positions.
     */
    String[] durations = {"Daily(This Month)", "Monthly"};
    /**
     * Index 0 is "None" so that Calendar.MONTH + 1 indexes a name directly: MONTH 0 (January)
     * gives months_names[1], "January".
     */
    String[] months_names = {"None", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    CardView incomeCard, expenseCard;
    ImageView incomeImage, expenseImage;
    /**
     * These views are static, so they hold the views from the most recent onCreateView and are
     * shared by every instance of this fragment.
     */
    public static ImageView expand;
    public static TextView textExpand, currency_income, currency_expense, currency_cashflow;
    TextView cashflow, income, expense;

    public static CardView cashflow_card_layout;

    public static Spinner dropdown;
    ArrayAdapter<String> adapter;

    /**
     * Static so the selection outlives this fragment's view; onPause saves it, and onResume
     * restores it and also uses it to choose the child fragment.
     */
    public static int position_spinner;

    /**
     * Holds this month's transaction rows in reverse query order; the spinner listener's daily
     * branch reads it.
     */
    List<TransactionsRecycler> new_transactions;

    FragmentManager fm;
    FragmentTransaction fragmentTransaction;

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so that onResume can put the spinner back on the same mode.
        position_spinner = dropdown.getSelectedItemPosition();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        dropdown.setSelection(position_spinner);

        // Looked up again so the static fields point at this fragment's current view, and
        // relabelled because the currency setting may have changed while paused.
        currency_income = view.findViewById(R.id.currency_edit_transactions_income);
        currency_expense = view.findViewById(R.id.currency_edit_transactions_expense);
        currency_cashflow = view.findViewById(R.id.currency_edit_transactions_cashflow);

        // Reads the "currency" key from Splash.settings and falls back to MainActivity.currency
        // when the key is absent.
        currency_income.setText(Splash.settings.getString("currency", MainActivity.currency));
        currency_expense.setText(Splash.settings.getString("currency", MainActivity.currency));
        currency_cashflow.setText(Splash.settings.getString("currency", MainActivity.currency));

        // Calendar.MONTH counts from 0, so adding 1 gives an index into months_names: March has
        // MONTH 2, which gives index 3, "March".
        int check_month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        // Fetches the "transaction" rows whose months column equals the current month's name.
        new_transactions = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[check_month], "transaction");
        Collections.reverse(new_transactions);

        ArrayList<String> dates = MainActivity.sqlHelper.getIndividualItem("date", "transaction");   // get all dates from transaction table
        Collections.reverse(dates);

        // A new list is built on each resume, so months whose rows are gone don't carry over.
        FragmentRecyclerTransactions.months = new ArrayList<>(dates.size());   // initial capacity equal to the number of dates

        for (String date : dates) {
            // Dates must be dd/MM/yyyy; a date whose month field is 03 parses to MONTH 2 and is
            // stored as months_names[3].
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date dt = simpleDateFormat.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(dt);
                int month = cal.get(Calendar.MONTH);

                // The contains check keeps only the first occurrence of each month, so the list
                // follows the order of the reversed dates and has at most twelve names.
                if (!(FragmentRecyclerTransactions.months.contains(months_names[month + 1]))) { // duplicates eliminated --> only one type of month comes
                    FragmentRecyclerTransactions.months.add(months_names[month + 1]);   // month + 1 because month index starts from 0(so, January = 0)
                }
            } catch (Exception e) {
                // A date that fails to parse is skipped with a toast, and the loop goes on to the
                // remaining dates.
                e.printStackTrace();
                Toast.makeText(getContext(), "Something went Wrong!!!", Toast.LENGTH_SHORT).show();
            }
        }

        Fragment transaction_fragment;
        // The daily mode needs at least one transaction this month and the monthly mode needs at
        // least one month; otherwise an EmptyFragment placeholder is shown.
        if (position_spinner == 0) {
            if (new_transactions.size() > 0) {
                transaction_fragment = new FragmentRecyclerTransactions();
            } else {
                transaction_fragment = new EmptyFragment();
            }
        } else {
            if (FragmentRecyclerTransactions.months.size() > 0) {
                transaction_fragment = new FragmentRecyclerTransactions();
            } else {
                transaction_fragment = new EmptyFragment();
            }
        }

        fm = getChildFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        // replace removes whatever child fragment is already in the container, so repeated resumes
        // don't stack fragments.
        fragmentTransaction.replace(R.id.nav_host_fragment_transactions_recycler, transaction_fragment);
        fragmentTransaction.commit();

        // The totals cover only the current month's income and expense rows.
        List<TransactionsRecycler> monthly_income_list = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[check_month], "income");
        List<TransactionsRecycler> monthly_expense_list = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[check_month], "expense");

        double income = 0;
        double expense = 0;

        for (TransactionsRecycler transaction : monthly_income_list) {
            // The total keeps the fractions: prices 10.7 and 5.6 give 16.3, shown to two decimal
            // places.
            income += Double.parseDouble(transaction.price);
        }

        for (TransactionsRecycler transaction : monthly_expense_list) {
            // A price that isn't a valid number makes Double.parseDouble throw
            // NumberFormatException, and nothing in this method catches it.
            expense += Double.parseDouble(transaction.price);
        }

        this.income.setText(AmountText.formatTotal(income));
        this.expense.setText(AmountText.formatTotal(expense));
        // Cashflow is income minus expense, so it goes negative when spending is higher: 16.3
        // income and 20 expense give -3.7.
        this.cashflow.setText(AmountText.formatTotal(income - expense));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_transactions, container, false);
        expand = view.findViewById(R.id.expand_transaction);
        textExpand = view.findViewById(R.id.text_expand_transaction);
        cashflow_card_layout = view.findViewById(R.id.cashflow_card_layout);
        // Toggles the cashflow card. The "expand" text shows only while the card is collapsed, and
        // the icon flips between more and less.
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cashflow_card_layout.getVisibility() == View.VISIBLE) {
                    // The transition must start before the visibility change so that the change is
                    // animated rather than instant.
                    TransitionManager.beginDelayedTransition(cashflow_card_layout, new AutoTransition());
                    cashflow_card_layout.setVisibility(View.GONE);
                    textExpand.setVisibility(View.VISIBLE);
                    expand.setImageResource(R.drawable.ic_baseline_expand_more_24);
                } else {
                    TransitionManager.beginDelayedTransition(cashflow_card_layout, new AutoTransition());
                    cashflow_card_layout.setVisibility(View.VISIBLE);
                    textExpand.setVisibility(View.GONE);
                    expand.setImageResource(R.drawable.ic_baseline_expand_less_24);
                }
            }
        });

        currency_income = view.findViewById(R.id.currency_edit_transactions_income);
        currency_expense = view.findViewById(R.id.currency_edit_transactions_expense);
        currency_cashflow = view.findViewById(R.id.currency_edit_transactions_cashflow);

        currency_income.setText(Splash.settings.getString("currency", MainActivity.currency));
        currency_expense.setText(Splash.settings.getString("currency", MainActivity.currency));
        currency_cashflow.setText(Splash.settings.getString("currency", MainActivity.currency));

        cashflow = view.findViewById(R.id.cashflow_transactons_value);
        income = view.findViewById(R.id.income_transactions_value);
        expense = view.findViewById(R.id.expense_transactions_value);

        incomeCard = view.findViewById(R.id.income_cardview_fragment_transactions);
        expenseCard = view.findViewById(R.id.expense_cardview_fragment_transactions);
        incomeImage = view.findViewById(R.id.income_transactions_image);
        expenseImage = view.findViewById(R.id.expense_transactions_image);

        // Glide loads the drawables into the two card images asynchronously.
        Glide.with(view).load(R.drawable.income).into(incomeImage);
        Glide.with(view).load(R.drawable.expense).into(expenseImage);

        int check_month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        // The same month totals as in onResume, so the cards are filled as soon as the view
        // exists; onResume then recomputes them.
        List<TransactionsRecycler> monthly_income_list = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[check_month], "income");
        List<TransactionsRecycler> monthly_expense_list = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[check_month], "expense");

        double income = 0;
        double expense = 0;

        for (TransactionsRecycler transaction : monthly_income_list) {
            income += Double.parseDouble(transaction.price);
        }

        for (TransactionsRecycler transaction : monthly_expense_list) {
            expense += Double.parseDouble(transaction.price);
        }

        this.income.setText(AmountText.formatTotal(income));
        this.expense.setText(AmountText.formatTotal(expense));
        this.cashflow.setText(AmountText.formatTotal(income - expense));

        new_transactions = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[check_month], "transaction");
        Collections.reverse(new_transactions);

        ArrayList<String> dates = MainActivity.sqlHelper.getIndividualItem("date", "transaction");   // get all dates from transaction table
        Collections.reverse(dates);
        // Filled here as well so the spinner listener has the months list when it first fires,
        // before onResume runs.
        FragmentRecyclerTransactions.months = new ArrayList<>(dates.size());   // initial capacity equal to the number of dates

        for (String date : dates) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date dt = simpleDateFormat.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(dt);
                int month = cal.get(Calendar.MONTH);

                if (!(FragmentRecyclerTransactions.months.contains(months_names[month + 1]))) { // duplicates eliminated --> only one type of month comes
                    FragmentRecyclerTransactions.months.add(months_names[month + 1]);   // month + 1 because month index starts from 0(so, January = 0)
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Something went Wrong!!!", Toast.LENGTH_SHORT).show();
            }
        }


        // The income card opens Statement with index 0 and the expense card opens it with index 1.
        incomeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Statement.class);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });

        expenseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Statement.class);
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        });


        dropdown = view.findViewById(R.id.spinner1);
        // The adapter lists durations, so the item positions match the mode checks in the
        // listener.
        adapter = new ArrayAdapter<String>(getContext(), R.layout.new_spinner, durations);
        dropdown.setAdapter(adapter);

        // A Spinner also calls onItemSelected for its initial selection, so this listener sets up
        // the list once when the view is first laid out.
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Monthly mode shows a two-column grid of month names and collapses the cashflow
                // card.
                if (position == 1) {

                    Fragment transaction_fragment;

                    if (FragmentRecyclerTransactions.months.size() > 0) {
                        transaction_fragment = new FragmentRecyclerTransactions();
                    } else {
                        transaction_fragment = new EmptyFragment();
                    }

                    fm = getChildFragmentManager();
                    fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.nav_host_fragment_transactions_recycler, transaction_fragment);
                    fragmentTransaction.commit();

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);

                    try {
                        cashflow_card_layout.setVisibility(View.GONE);
                        expand.setImageResource(R.drawable.ic_baseline_expand_more_24);
                        textExpand.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The grid adapter is given the static months list built earlier, so it shows
                    // the same entries.
                    FragmentRecyclerTransactions.gridRecyclerAdapter = new GridRecyclerAdapter(getContext(), FragmentRecyclerTransactions.months);

                    // The fragment commit above runs later, so recyclerView here is whatever the
                    // static field holds at this moment; any exception is printed and the setup is
                    // skipped.
                    try {
                        FragmentRecyclerTransactions.recyclerView.setLayoutManager(gridLayoutManager);
                        FragmentRecyclerTransactions.recyclerView.setHasFixedSize(true);
                        FragmentRecyclerTransactions.recyclerView.setAdapter(FragmentRecyclerTransactions.gridRecyclerAdapter);
                        FragmentRecyclerTransactions.recyclerView.setItemAnimator(new DefaultItemAnimator());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Daily mode lists the current month's transactions and shows the cashflow
                    // card again.
                    Fragment transaction_fragment;

                    if (new_transactions.size() > 0) {
                        transaction_fragment = new FragmentRecyclerTransactions();
                    } else {
                        transaction_fragment = new EmptyFragment();
                    }

                    fm = getChildFragmentManager();
                    fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.nav_host_fragment_transactions_recycler, transaction_fragment);
                    // commitAllowingStateLoss lets the replace go ahead even after the host's
                    // state has been saved; in that case the change may be lost when state is
                    // restored.
                    fragmentTransaction.commitAllowingStateLoss();

                    if (cashflow_card_layout.getVisibility() == View.GONE) {
                        cashflow_card_layout.setVisibility(View.VISIBLE);
                        expand.setImageResource(R.drawable.ic_baseline_expand_less_24);
                        textExpand.setVisibility(View.GONE);
                    }

                    try {
                        FragmentRecyclerTransactions.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                        // The list is rebuilt from new_transactions. Rows of type "expense" get
                        // the expense image, and every other type gets the income image.
                        FragmentRecyclerTransactions.transactionsList = new ArrayList<>();
                        for (TransactionsRecycler transaction : new_transactions) {
                            // Only name, date, price and id are copied, plus the image; type,
                            // details and category stay unset on the copy.
                            TransactionsRecycler transaction_temp = new TransactionsRecycler();
                            if (transaction.type.equals("expense")) {
                                transaction_temp.image = R.drawable.expense;
                            } else {
                                transaction_temp.image = R.drawable.income;
                            }
                            transaction_temp.name = transaction.name;
                            transaction_temp.date = transaction.date;
                            transaction_temp.price = transaction.price;
                            transaction_temp.id = transaction.id;
                            FragmentRecyclerTransactions.transactionsList.add(transaction_temp);
                        }

                        FragmentRecyclerTransactions.recyclerAdapter = new RecyclerAdapter(getContext(), FragmentRecyclerTransactions.transactionsList, new RecyclerAdapter.OnNoteListener() {
                            @Override
                            public void onNoteClick(int position) {
                                Intent intent = new Intent(getContext(), DetailsRecycler.class);
                                // position indexes transactionsList, the same list handed to this
                                // adapter, and the row's id lets DetailsRecycler find the record.
                                intent.putExtra("id", FragmentRecyclerTransactions.transactionsList.get(position).id);
                                startActivity(intent);
                            }
                        });

                        FragmentRecyclerTransactions.recyclerView.setHasFixedSize(true);
                        FragmentRecyclerTransactions.recyclerView.setAdapter(FragmentRecyclerTransactions.recyclerAdapter);
                        FragmentRecyclerTransactions.recyclerView.setItemAnimator(new DefaultItemAnimator());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        return view;
    }
}
