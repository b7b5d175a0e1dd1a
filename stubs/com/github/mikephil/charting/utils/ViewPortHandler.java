// Stand-in for the pie chart library, which is not served here: empty; the chart passes one instance to value formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
