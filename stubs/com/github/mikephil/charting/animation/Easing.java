// Stand-in for the pie chart library, which is not served here: the easing named by callers; nothing animates.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
