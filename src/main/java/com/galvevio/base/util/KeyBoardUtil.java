/*
 * Shows or hides the soft keyboard for a view through the input method service. Any failure is
 * caught and its stack trace printed.
 */
package com.galvevio.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {
    /**
     * Throws so the utility class cannot be instantiated, even through reflection.
     */
    private KeyBoardUtil() {
        throw new UnsupportedOperationException("KeyBoardUtil cannot be instantiated");
    }


    /**
     * 唤起键盘
     */
    public static void showKeyboard(EditText ext) {
        if (ext == null) {
            return;
        }
        try {
            // The field has to be focusable and hold focus before showSoftInput, which acts on the
            // focused view.
            ext.setFocusable(true);
            ext.setFocusableInTouchMode(true);
            ext.requestFocus();
            InputMethodManager imm = (InputMethodManager) ext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(ext, InputMethodManager.SHOW_FORCED);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /**
     * 隐藏键盘
     */
    public static boolean hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Returns false without hiding when the input method is not active. A null view ends
            // in the catch and also returns false.
            if (imm.isActive()) {
                return imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }
}
