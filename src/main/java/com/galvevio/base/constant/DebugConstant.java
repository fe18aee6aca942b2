/*
 * Process-wide debug switches, both off once the class loads; setDebugFlags overwrites both
 * together, and FloatingView reads debugInsider to decide on its debug button.
 */
package com.galvevio.base.constant;

public class DebugConstant {

    public static boolean debugInsider = false;
    public static boolean debugVerbose = false;

    static {
        setDebugFlags(false, false);
    }

    public static void setDebugFlags(boolean insider, boolean verbose) {
        debugInsider = insider;
        debugVerbose = verbose;
    }
}
