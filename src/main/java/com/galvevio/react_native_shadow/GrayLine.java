/*
 * Frame view that inflates layout_gray into itself when built from code. It offers only the single
 * Context constructor.
 */
package com.galvevio.react_native_shadow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class GrayLine extends FrameLayout {

    public GrayLine(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_gray, this);
    }


}
