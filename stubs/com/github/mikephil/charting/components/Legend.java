// Stand-in for the pie chart library, which is not served here: the chart's legend; the chart draws one line per entry, its colour and label.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    private boolean wordWrapEnabled;

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }
}
