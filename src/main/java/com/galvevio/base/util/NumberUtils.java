/*
 * Rounds a float to a given number of decimals by formatting it to text and parsing it back.
 */
package com.galvevio.base.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {

    public static float formatDecimal(float value, int decimalCount) {
        StringBuilder format = new StringBuilder("###########");
        for (int i = 0; i < decimalCount; i++) {
            if (i == 0) {
                format.append(".");
            }
            format.append("#");
        }

        // Locale.US keeps the decimal separator a '.', so Float.valueOf can parse the text:
        // 3.14159 with 2 decimals becomes "3.14", and with 0 decimals no point is added.
        DecimalFormat decimalFormat = new DecimalFormat(format.toString(), new DecimalFormatSymbols(Locale.US));
        return Float.valueOf(decimalFormat.format(value));
    }
}
