/*
 * Thin wrappers over TextUtils for null-aware equality and emptiness, plus loading a font from the
 * app assets.
 */
package com.zy.mvvm.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class TextUtil {

    public static boolean isEqual( CharSequence a, CharSequence b ){
        return TextUtils.equals(a,b);
    }

    public static boolean isEmpty( @Nullable CharSequence str ){
        return TextUtils.isEmpty(str);
    }

    public static Typeface getBebasTypeface(Context context){
        // Each call builds a new Typeface from assets, and a missing file throws.
        return Typeface.createFromAsset( context.getAssets(), "fonts/Bebas-Regular.ttf");
    }

}
