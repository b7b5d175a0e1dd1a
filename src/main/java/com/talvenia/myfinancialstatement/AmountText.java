package com.talvenia.myfinancialstatement;

import java.text.DecimalFormat;

/**
 * How the forms read an entered amount and how the screens show a total of amounts.
 */
public class AmountText {

    /**
     * Whether the amount text is a number other than zero; text that is no number, such as a lone
     * ".", is not.
     */
    public static boolean isNonZeroAmount(String amount) {
        try {
            return Double.parseDouble(amount) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A total to two decimal places at most: 300 shows as "300" and 10.7 + 5.6 as "16.3".
     */
    public static String formatTotal(double total) {
        return new DecimalFormat("0.##").format(total);
    }
}
