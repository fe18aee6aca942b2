/*
 * Keeps one Context for the process and resolves strings, dimensions, drawables and colors against
 * it, and converts dp and sp to pixels. getInstance creates the holder lazily without locking, and
 * setContext must run before the getters give real values.
 */
package com.galvevio.base.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * Process-wide holder for a Context given through setContext. Before that, the getters return null
 * or 0, getDrawable throws, and dpToPx/spToPx dereference the null context.
 */
public class ResourcesManager {
    private Context context;
    private static ResourcesManager instance;

    private ResourcesManager() {

    }

    public static ResourcesManager getInstance() {
        if (instance == null) {
            instance = new ResourcesManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getString(@StringRes int id) {
        if (context != null) {
            return context.getResources().getString(id);
        }
        return null;
    }

    public int getDimension(@DimenRes int id) {
        if (context != null) {
            // Truncates the float dimension toward zero, so 12.7px becomes 12, unlike dpToPx,
            // which rounds.
            return (int) context.getResources().getDimension(id);
        }
        return 0;
    }

    public Drawable getDrawable(@DrawableRes int id) {
        if (context == null) {
            throw new IllegalArgumentException("mContext尚未初始化");
        }
        return context.getResources().getDrawable(id);
    }

    public int getColor(@ColorRes int id) {
        if (context != null) {
            return context.getResources().getColor(id);
        }
        return 0;
    }

    public int dpToPx(float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * scale + 0.5f);
    }

    public int spToPx(float sp) {
        // Uses scaledDensity so the result follows the user's font scale, with the same rounding
        // as dpToPx.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
