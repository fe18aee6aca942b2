/*
 * Returns the decoded first value of key in link's query, or null.
 */
package com.zy.mvvm.utils;

import android.net.Uri;

public class WebUtil {

    public static String getQueryParameter( String link, String key ){
        return Uri.parse( link ).getQueryParameter(key);
    }
}
