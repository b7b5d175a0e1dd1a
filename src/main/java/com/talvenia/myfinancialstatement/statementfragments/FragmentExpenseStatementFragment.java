/*
 * Shows one month's expense transactions as a list sorted by day, with a pie chart of the total
 * for each category. onCreateView picks the month name from months_names using
 * Statement.monthCount and queries MainActivity.sqlHelper for "expense" rows. It copies each row
 * into a display row and, in the same pass, sums prices per category into prices. The rows go to a
 * RecyclerAdapter and the totals go to showPieChart, so the list and the chart come from the same
 * query. MainActivity.sqlHelper must already be set when this view is created.
 */
package com.talvenia.myfinancialstatement.statementfragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.activities.DetailsRecycler;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.activities.Splash;
import com.talvenia.myfinancialstatement.activities.Statement;
import com.talvenia.myfinancialstatement.adapters.RecyclerAdapter;
import com.talvenia.myfinancialstatement.mainfragments.TransactionsRecycler;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentExpenseStatementFragment extends Fragment {

    AppCompatButton deleteAll;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    RecyclerView recyclerView;
    RecyclerAdapter recyclerAdapter;
    ScrollView scrollView;
    PieChart chart;
    Map<String, Double> prices;

    /**
     * Index 0 is a filler so month numbers 1 to 12 map straight to names; for example, a
     * monthCount of 3 selects "March". A monthCount outside 0 to 12 throws
     * ArrayIndexOutOfBoundsException in onCreateView.
     */
    String[] months_names = {"None", "January", "February", "March",
            "April", "May" , "June" , "July" ,"August" , "September", "October" ,
            "November", "December"};

    /**
     * new_transactions is the raw query result. transactionsList holds the display copies in
     * sorted order and is the list the click handler indexes.
     */
    List<TransactionsRecycler> transactionsList, new_transactions;
    /**
     * Distinct category names in the order they are first seen. Each contains check is linear in
     * the number of categories.
     */
    ArrayList<String> categories;
    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_expense_statement2, container, false);

        scrollView = view.findViewById(R.id.scroll_expense);
        // Posting defers the scroll until the view has been attached and laid out, so fullScroll
        // works on measured content and the page opens at its top.
        scrollView.post(new Runnable() {

            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        categories = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recycler_expense_statement);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        prices = new HashMap<String, Double>();

        // The month is passed by name, not number, and the type filter is the literal "expense".
        new_transactions = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[Statement.monthCount],"expense");
        // Latest day of the month first
        Collections.sort(new_transactions, new Comparator<TransactionsRecycler>() {
            @Override
            public int compare(TransactionsRecycler o1, TransactionsRecycler o2) {
                // Only the text before the first "/" is compared, so each date must start with a
                // numeric day; anything else throws NumberFormatException and aborts onCreateView.
                // For example, "15/..." sorts before "3/..." because 15 > 3 returns -1.
                String[] o1_extracted = o1.date.split("/");
                String[] o2_extracted = o2.date.split("/");
                if (Integer.parseInt(o1_extracted[0]) > Integer.parseInt(o2_extracted[0])) {
                    return -1;
                } else {
                    // Equal days return 0. Collections.sort is stable, so transactions on the same
                    // day keep the order the query returned them in.
                    return Integer.parseInt(o1_extracted[0]) == Integer.parseInt(o2_extracted[0]) ? 0 : 1;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        transactionsList = new ArrayList<TransactionsRecycler>();
        for (TransactionsRecycler transactionRecycler : new_transactions) {

            // A fresh object is built for each row, so setting image here leaves the queried
            // objects unchanged.
            TransactionsRecycler transaction = new TransactionsRecycler();
            // The icon follows the row's own type; any value other than "expense" gets the income
            // icon.
            if (transactionRecycler.type.equals("expense")) {
                transaction.image = R.drawable.expense;
            } else {
                transaction.image = R.drawable.income;
            }

            transaction.name = transactionRecycler.name;

            transaction.category = transactionRecycler.category;

            if(!categories.contains(transaction.category)){
                categories.add(transaction.category);
            }

            // The running total keeps the fractions: 10.7, then adding 5.6 gives 16.3.
            if(prices.get(transactionRecycler.category) == null){
                // A missing key means this is the first transaction of that category. A
                // non-numeric price makes Double.parseDouble throw NumberFormatException, and a
                // null price throws NullPointerException; either one ends onCreateView.
                prices.put(transactionRecycler.category,Double.parseDouble(transactionRecycler.price));
            }else{
                prices.put(transactionRecycler.category,prices.get(transactionRecycler.category) + Double.parseDouble(transactionRecycler.price));
            }
            transaction.date = transactionRecycler.date;
            transaction.price = transactionRecycler.price;
            transaction.id = transactionRecycler.id;

            transactionsList.add(transaction);

        }

        // The click position is used as an index into transactionsList, the same list handed to
        // the adapter. The "id" extra tells DetailsRecycler which transaction to open.
        recyclerAdapter = new RecyclerAdapter(getContext(), transactionsList, (position) -> {
            Intent intent = new Intent(getContext(), DetailsRecycler.class);
            intent.putExtra("id", transactionsList.get(position).id);
            startActivity(intent);
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        chart = view.findViewById(R.id.chart_expense_statement);

        // The chart is built only after the loop, because prices holds complete per-category
        // totals only once every row has been added.
        showPieChart(chart, prices);


        return view;
    }


    /**
     * Makes one slice per map entry, labelled with its category, and shows the slices as shares of
     * the whole. HashMap iteration order is unspecified, so slice order and each category's colour
     * do not follow the list order. For example, totals of Food 30 and Rent 10 appear as 75% and
     * 25%.
     */
    private void showPieChart(PieChart pieChart, Map<String, Double> prices) {

        ArrayList<PieEntry> entries = new ArrayList<>();

        for(String key : prices.keySet()){
            entries.add(new PieEntry(prices.get(key).floatValue(), key));
        }

        PieDataSet pieDataSet = new PieDataSet(entries, null);

        ArrayList<Integer> colors = new ArrayList<>();

        // The five template palettes plus holo blue are joined into one list, which the data set
        // hands out to slices in order.
        for (int c : ColorTemplate.MATERIAL_COLORS) colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        pieDataSet.setColors(colors);

        PieData pieData = new PieData(pieDataSet);

        pieData.setDrawValues(true);

        pieChart.setData(pieData);

        Description description = pieChart.getDescription();
        description.setEnabled(false);


        Legend legend = pieChart.getLegend();
        legend.setWordWrapEnabled(true);

        // The slices grow in over 1400 ms on an ease-in-out curve.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        pieDataSet.setValueTextSize(13f);
        pieDataSet.setValueTypeface(Typeface.DEFAULT_BOLD);

        pieChart.setDrawHoleEnabled(true);

        // In dark mode the hole is black and the legend text white. In light mode only the hole
        // colour is set, so the legend text keeps its default colour.
        if (Splash.isDarkModeOn) {
            pieChart.setHoleColor(Color.BLACK);
            pieChart.getLegend().setTextColor(Color.WHITE);
        } else {
            pieChart.setHoleColor(Color.WHITE);
        }

        // Category names are not drawn on the slices; they appear only in the legend, which wraps
        // long lists.
        pieChart.setDrawEntryLabels(false);

        // The percent NumberFormat multiplies by 100 itself, so the value is divided first: a
        // share of 75 becomes 0.75 and prints as 75% in the default locale.
        pieDataSet.setValueFormatter(new IValueFormatter() {

            private final NumberFormat formatter = NumberFormat.getPercentInstance();  // use default format

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // values arrive as percentages (0-100)
                return formatter.format( value / 100);
            }
        });
        // With percent values on, the chart passes each slice's share of the total to the
        // formatter, not the raw category sum.
        chart.setUsePercentValues(true);
        // Forces a redraw so the data and styling set above are shown.
        pieChart.invalidate();
    }
}
