// Stand-in for the pie chart library, which is not served here: a plain pie view, drawn without animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {

    /** Hole radius as a share of the pie radius. */
    private static final float HOLE_RATIO = 0.5f;
    /** Distance of the slice texts from the centre, as a share of the pie radius. */
    private static final float TEXT_RATIO = 0.75f;

    /**
     * This stub never draws the description, whereas the library draws an enabled description's
     * text in a corner of the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
        setUpPaints();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpPaints();
    }

    private void setUpPaints() {
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Nothing animates here; the chart is just redrawn. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        labelPaint.setColor(color);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * The value shown on the slice of entry: its share of the total times 100 (0..100) when
     * percent values are on, else its raw value. A share of a zero total is 0.
     */
    public float valueShown(Entry entry) {
        if (!usePercentValues) {
            return entry.getY();
        }
        float total = total();
        return total == 0f ? 0f : entry.getY() / total * 100f;
    }

    private float total() {
        float total = 0f;
        for (PieEntry entry : data.getDataSet().getValues()) {
            total += entry.getY();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub leaves the view blank, unlike the library, which draws its
        // no-data text.
        if (data == null) {
            return;
        }
        float total = total();
        if (total == 0f) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<PieEntry> entries = dataSet.getValues();

        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        float radius = size / 2f;

        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * 360f;
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            start += sweep;
        }

        // The library also draws a translucent ring around the hole by default; this stub draws
        // only the hole itself.
        if (drawHole) {
            slicePaint.setColor(holeColor);
            canvas.drawCircle(oval.centerX(), oval.centerY(), radius * HOLE_RATIO, slicePaint);
        }

        float textSize = dataSet.getValueTextSize() * getResources().getDisplayMetrics().density;
        valuePaint.setTextSize(textSize);
        valuePaint.setTypeface(dataSet.getValueTypeface());
        labelPaint.setTextSize(textSize);
        start = -90f;
        for (PieEntry entry : entries) {
            float sweep = entry.getY() / total * 360f;
            double middle = Math.toRadians(start + sweep / 2f);
            float x = oval.centerX() + (float) Math.cos(middle) * radius * TEXT_RATIO;
            float y = oval.centerY() + (float) Math.sin(middle) * radius * TEXT_RATIO;
            if (data.isDrawValuesEnabled()) {
                canvas.drawText(valueText(dataSet, entry), x, y, valuePaint);
                y += textSize;
            }
            if (drawEntryLabels && entry.getLabel() != null) {
                canvas.drawText(entry.getLabel(), x, y, labelPaint);
            }
            start += sweep;
        }

        // This legend is a plain top-left column of colour squares and labels that ignores word
        // wrap, unlike the library's legend, which lays out and wraps its entries.
        if (legend.isEnabled()) {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            int labelColor = labelPaint.getColor();
            for (int i = 0; i < entries.size(); i++) {
                float y = (i + 1) * textSize * 1.5f;
                slicePaint.setColor(dataSet.getColor(i));
                canvas.drawRect(0f, y - textSize, textSize, y, slicePaint);
                labelPaint.setColor(legend.getTextColor());
                canvas.drawText(String.valueOf(entries.get(i).getLabel()), textSize * 1.5f, y, labelPaint);
            }
            labelPaint.setColor(labelColor);
            labelPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private String valueText(PieDataSet dataSet, PieEntry entry) {
        float value = valueShown(entry);
        IValueFormatter formatter = dataSet.getValueFormatter();
        if (formatter == null) {
            return String.valueOf(value);
        }
        return formatter.getFormattedValue(value, entry, 0, viewPortHandler);
    }
}
