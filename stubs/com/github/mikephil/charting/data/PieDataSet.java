// Stand-in for the pie chart library, which is not served here: the slices of a pie and how they look.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    /** Slice colour used when no colours are set. */
    private static final int DEFAULT_COLOR = Color.GRAY;

    private final List<PieEntry> values;
    private List<Integer> colors = new ArrayList<>();
    private float valueTextSize = 12f;
    private Typeface valueTypeface = Typeface.DEFAULT;
    private IValueFormatter valueFormatter;

    /** The label would only name the set in a legend, which is not drawn, so it is not kept. */
    public PieDataSet(List<PieEntry> values, String label) {
        this.values = values;
    }

    public List<PieEntry> getValues() {
        return values;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** Colour of slice index, cycling through the colour list. */
    public int getColor(int index) {
        if (colors.isEmpty()) {
            return DEFAULT_COLOR;
        }
        return colors.get(index % colors.size());
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
