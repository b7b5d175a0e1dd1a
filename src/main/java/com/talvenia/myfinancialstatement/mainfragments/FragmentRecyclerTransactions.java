/*
 * Fills the shared recycler view of the Transactions screen in one of two modes, chosen by
 * Transactions.dropdown. Position 0 shows the current month's transactions as a list, latest day
 * first, and a tap on a row opens DetailsRecycler with that row's id. Any other position shows a
 * two-column grid of the month names that have transactions, backed by GridRecyclerAdapter.
 * onCreateView reads dates and month rows through its own SqlHelper, builds display copies of the
 * rows, and publishes the adapters, lists and recycler view in static fields. The mode also
 * expands or collapses the cashflow card in Transactions, and onResume needs recyclerAdapter,
 * which onCreateView creates in both modes.
 */
package com.talvenia.myfinancialstatement.mainfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.SqlHelper;
import com.talvenia.myfinancialstatement.activities.DetailsRecycler;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.Splash;
import com.talvenia.myfinancialstatement.adapters.GridRecyclerAdapter;
import com.talvenia.myfinancialstatement.adapters.RecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FragmentRecyclerTransactions extends Fragment implements RecyclerAdapter.OnNoteListener {

    SqlHelper sqlHelper;
    public static final String TAG = "MAINDEBUG";
    /**
     * Static, so it outlives this fragment instance and is reassigned on every onCreateView; in
     * list mode the first instance built there is replaced.
     */
    public static RecyclerAdapter recyclerAdapter;
    public static GridRecyclerAdapter gridRecyclerAdapter;
    /**
     * Distinct month names that have transactions, in the order first met while walking the
     * reversed date list.
     */
    public static ArrayList<String> months;
    public static List<TransactionsRecycler> new_transactions;
    ArrayList<String> dates;
    public static RecyclerView recyclerView;
    public static List<TransactionsRecycler> transactionsList;

    String months_names[] = {"None", "January","February","March","April","May","June","July","August","September","October","November","December"};


    public FragmentRecyclerTransactions() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebinds only the first row; other rows are not refreshed here.
        recyclerAdapter.notifyItemChanged(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_recycler_transactions, container , false);
        sqlHelper = new SqlHelper(getContext());

        recyclerView = mView.findViewById(R.id.recycler_transactions);

        // Get all the transaction dates from the database
        dates = sqlHelper.getIndividualItem("date", "transaction");
        Collections.reverse(dates);
        months = new ArrayList<String>(dates.size());

        for (String date : dates) {
            // The pattern expects day, month and year separated by slashes. A month field of 03
            // gives Calendar.MONTH 2, so months_names[3] is "March".
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            try {
                // Parsing the string date
                Date date_parsed = format.parse(date);
                // Calendar instance for getting date
                Calendar calendar = Calendar.getInstance();
                // Setting the passing date to calendar instance
                calendar.setTime(date_parsed);
                // Getting the month
                int month = calendar.get(Calendar.MONTH);

                // contains keeps each month name once; a month met again is skipped.
                if(!months.contains(months_names[month+1])){
                    months.add(months_names[month+1]);
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getContext() , "Something went Wrong!!!" , Toast.LENGTH_SHORT).show();
            }
        }
        // Get the current month
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

        // The current month's "transaction" rows; each row's type is later checked against
        // "expense".
        new_transactions = sqlHelper.getMonthsWhereMonth("months", months_names[currentMonth+1], "transaction");

        // The reverse runs before the sort. Collections.sort is stable, so rows on the same day
        // keep their reversed order.
        Collections.reverse(new_transactions);
        // Sort the new_transactions by day of month, latest first
        Collections.sort(new_transactions, new Comparator<TransactionsRecycler>() {
            @Override
            public int compare(TransactionsRecycler o1, TransactionsRecycler o2) {
                String[] g1 = o1.date.split("/");
                String[] g2 = o2.date.split("/");
                // Compares only the day field, with g2 before g1, so day 28 sorts before day 3. A
                // first field that is not a number throws NumberFormatException.
                return Integer.compare(Integer.parseInt(g2[0]), Integer.parseInt(g1[0]));
            }
        });

        // This first set of copies sets currency but not id. It backs the adapter left in
        // recyclerAdapter in grid mode; list mode rebuilds both below with ids.
        transactionsList = new ArrayList<>();
        for(TransactionsRecycler transaction : new_transactions){
            TransactionsRecycler new_transaction = new TransactionsRecycler();
            // Any type other than "expense" gets the income icon.
            if(transaction.type.equals("expense")){
                new_transaction.image = R.drawable.expense;
            }else{
                new_transaction.image = R.drawable.income;
            }
            new_transaction.name = transaction.name;
            new_transaction.date = transaction.date;
            new_transaction.price = transaction.price;
            // Takes the "currency" setting, falling back to MainActivity.currency, although
            // RecyclerAdapter displays MainActivity.currency itself.
            new_transaction.currency = Splash.settings.getString("currency" , MainActivity.currency);
            transactionsList.add(new_transaction);
        }
        // Passes this fragment as the listener, so taps on this adapter go to onNoteClick below.
        recyclerAdapter = new RecyclerAdapter(getContext(), transactionsList, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Position 0 selects list mode, and the cashflow card is expanded if it was collapsed.
        if(Transactions.dropdown.getSelectedItemPosition() == 0){
            // Any exception from the static Transactions views is only logged, so the list is
            // still built.
            try {
                if (Transactions.cashflow_card_layout.getVisibility() == View.GONE) {
                    Transactions.cashflow_card_layout.setVisibility(View.VISIBLE);
                    Transactions.expand.setImageResource(R.drawable.ic_baseline_expand_less_24);
                    Transactions.textExpand.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // Rebuilt with each row's id so the click handler below can pass it on.
            transactionsList = new ArrayList<>();
            for(TransactionsRecycler transaction : new_transactions){
                TransactionsRecycler new_transaction = new TransactionsRecycler();
                if(transaction.type.equals("expense")){
                    new_transaction.image = R.drawable.expense;
                }else{
                    new_transaction.image = R.drawable.income;
                }
                new_transaction.name = transaction.name;
                new_transaction.date = transaction.date;
                new_transaction.price = transaction.price;
                new_transaction.id = transaction.id;
                transactionsList.add(new_transaction);
            }
            // The listener reads the static transactionsList at tap time, so it indexes whatever
            // list that field holds then.
            recyclerAdapter = new RecyclerAdapter(getContext(), transactionsList, new RecyclerAdapter.OnNoteListener() {
                @Override
                public void onNoteClick(int position) {
                    Intent i = new Intent(getContext(), DetailsRecycler.class);
                    i.putExtra("id", transactionsList.get(position).id);
                    startActivity(i);
                }
            });
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }else{
            // Two columns, with one month name per cell.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

            try {
                Transactions.cashflow_card_layout.setVisibility(View.GONE);
                Transactions.expand.setImageResource(R.drawable.ic_baseline_expand_more_24);
                Transactions.textExpand.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The grid shows the months list built above; a tapped cell opens GridClickDetails
            // with that month name.
            gridRecyclerAdapter = new GridRecyclerAdapter(getContext(), months);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(gridRecyclerAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        return mView;
    }

    @Override
    public void onNoteClick(int position) {
        Intent i = new Intent(getContext(), DetailsRecycler.class);
        i.putExtra("position", position);
        startActivity(i);
    }
}
