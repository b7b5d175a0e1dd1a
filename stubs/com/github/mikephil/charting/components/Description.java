// Stand-in for the pie chart library, which is not served here: the chart's description; it is not drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
