/*
 * Formats numbers into strings with DecimalFormat, using half-even rounding. For example,
 * formatMoney(1234.5) gives "1,234.50" and formatCredit(2.5) gives "2". A non-number argument
 * throws IllegalArgumentException.
 */
package com.seldevex.assistant.util;

import java.text.DecimalFormat;

public class MoneyUtils {

    public static String formatCredit(Object credit) {
        DecimalFormat df = new DecimalFormat("#####");
        return df.format(credit);
    }

    public static String formatMoney(Object money) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        return df.format(money);
    }

    /**
     * Prints at most two decimals and drops trailing zeros, so 3.10 gives "3.1" and 3.0 gives "3".
     */
    public static String formatMoneyOnePoint(Object money) {
        DecimalFormat numberFormat = new DecimalFormat("#.##");
        return numberFormat.format(money);
    }

}
