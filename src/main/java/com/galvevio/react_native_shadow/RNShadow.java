/*
 * React view group whose constructor sets the bg_common_shadow drawable as its background through
 * setTranslucentBackgroundDrawable, so child views draw over it.
 */
package com.galvevio.react_native_shadow;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.facebook.react.views.view.ReactViewGroup;

public class RNShadow extends ReactViewGroup {

    public RNShadow(Context context) {
        super(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.bg_common_shadow);
        this.setTranslucentBackgroundDrawable(drawable);
    }
}
