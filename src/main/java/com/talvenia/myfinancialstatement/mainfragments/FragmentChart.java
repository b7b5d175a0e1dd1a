/*
 * Builds a pie chart comparing this month's income and expenses. onCreateView looks up the current
 * month's name and asks MainActivity.sqlHelper for that month's "income" and "expense" rows. It
 * sums their text prices as doubles and passes both totals to showPieChart. showPieChart turns the
 * totals into two labelled slices, colours and styles them, and shows each slice as a percentage
 * of the whole. The chart field must be set before showPieChart runs, because showPieChart calls
 * setUsePercentValues on that field rather than on its parameter.
 */
package com.talvenia.myfinancialstatement.mainfragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.activities.MainActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FragmentChart extends Fragment {

    /**
     * Index 0 is filler, so Calendar.MONTH + 1, which runs from 1 to 12, indexes the month name
     * directly.
     */
    String months_names[] = {"None", "January","February","March","April","May","June","July","August","September","October","November","December"};
    PieChart chart;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        // Calendar.MONTH is zero-based, so March gives 2 + 1 = 3, and months_names[3] is "March".
        int month_index = Calendar.getInstance().get(Calendar.MONTH) + 1;

        double total_income = 0;
        double total_expense = 0;

        // Both queries are keyed by the month's English name from months_names. The last argument
        // selects the income or expense rows.
        List<TransactionsRecycler> incomes = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[month_index], "income");
        List<TransactionsRecycler> expenses = MainActivity.sqlHelper.getMonthsWhereMonth("months", months_names[month_index], "expense");

        for(TransactionsRecycler transaction : incomes){
            // price is stored as text and parsed as a double, and the sum keeps its fractions.
            // Prices 10.75 and 20.50 give 31.25. A non-numeric price throws
            // NumberFormatException.
            total_income += Double.parseDouble(transaction.price);
        }
        // Same parse and sum for expenses. With no rows, either total stays 0.
        for(TransactionsRecycler transaction : expenses){
            total_expense += Double.parseDouble(transaction.price);
        }

        // Assigned before showPieChart, which calls setUsePercentValues on this field.
        chart = view.findViewById(R.id.chart);
        showPieChart(chart, total_income, total_expense);
        return view;
    }

    private void showPieChart(PieChart pieChart, double total_income, double total_expense) {
        ArrayList<PieEntry> yvalues = new ArrayList<>();

        // A HashMap gives no key order, so which slice comes first, and which colour each slice
        // gets, does not follow the put order below.
        Map<String,Float> typeAmountMap = new HashMap<>();

        // The totals are narrowed to float for PieEntry, which can lose precision on large sums.
        typeAmountMap.put("Income", (float) total_income);
        typeAmountMap.put("Expense", (float) total_expense);

        Set<String> keys = typeAmountMap.keySet();
        for(String key: keys){
            yvalues.add(new PieEntry(typeAmountMap.get(key), key));
        }

        // The label is null; the legend is disabled below.
        PieDataSet dataSet = new PieDataSet(yvalues, null);

        // Colours go to slices in list order, starting with MATERIAL_COLORS. The map always has
        // exactly two keys, so only the first two colours are used.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for(int c: ColorTemplate.MATERIAL_COLORS)
            colors.add(c);
        for(int c: ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for(int c: ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for(int c: ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for(int c: ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setDrawValues(true);
        pieChart.setData(data);
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        dataSet.setValueTextSize(14f);
        dataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setDrawEntryLabels(true);
        pieChart.setEntryLabelColor(Color.WHITE);
        // With setUsePercentValues(true), each slice's share reaches the formatter as 0 to 100.
        // Dividing by 100 gives a fraction that the percent formatter prints again as a
        // percentage. For income 300 and expense 100, income gives 75, then 0.75, then "75%".
        dataSet.setValueFormatter(new IValueFormatter() {
            private final NumberFormat formatter = NumberFormat.getPercentInstance();

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                value = value / 100;
                return formatter.format(value);
            }
        });
        // Uses the field, not pieChart; both refer to the same chart only because chart was
        // assigned first.
        chart.setUsePercentValues(true);
        // Redraws the chart with the new data.
        pieChart.invalidate();
    }



}
