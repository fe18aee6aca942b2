package com.galvevio.common.utils;

public class ColorUtil {
    public static String withAlpha(float alpha, String color) {
        StringBuilder result = new StringBuilder();
        // Alpha runs from 0 to 1. For example, 0.5 gives 128, written "80". An 8-character color
        // (leading hash not counted) loses its first two characters.
        String alphaStr = Integer.toHexString(Math.round(255 * alpha));

        if (alphaStr.length() < 2)
            alphaStr = "0" + alphaStr;

        if (color.contains("#"))
            color = color.substring(1);
        if (color.length() == 8)
            color = color.substring(2, 8);

        result.append('#');
        result.append(alphaStr);
        result.append(color);

        return result.toString();
    }
}
