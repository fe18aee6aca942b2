package com.galvevio.course.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Ratios and percentages as shown or reported by the app. A zero total gives 0.
 */
public class MathUtil {

    /**
     * part / total with the given number of decimals, e.g. (5, 15, 2) gives "0.33".
     */
    public static String formatRatio(int part, int total, int scale) {
        if (total == 0) {
            return BigDecimal.ZERO.setScale(scale).toPlainString();
        }
        return new BigDecimal(part).divide(new BigDecimal(total), scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * part / total in percent, rounded to one decimal, e.g. (5, 14) gives 35.7.
     */
    public static float roundedPercent(int part, int total) {
        if (total == 0) {
            return 0;
        }
        return new BigDecimal(part * 100.0 / total).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * The rounded percentage with a percent sign, e.g. (5, 14) gives "35.7%" and (1, 2) "50%".
     */
    public static String formatPercent(int part, int total) {
        return formatOneDecimal(roundedPercent(part, total)) + "%";
    }

    /**
     * At most one decimal, without a trailing ".0": 85.0 gives "85", 85.46 gives "85.5".
     */
    public static String formatOneDecimal(double value) {
        DecimalFormat format = new DecimalFormat("0.#");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
