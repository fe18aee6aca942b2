/*
 * Horizontal LinearLayout exposing one ImageView, which EntranceImageTarget fills with a loaded
 * bitmap.
 */
package com.zy.course.module.personal.ui.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class PersonalTabEntranceView extends LinearLayout {

    ImageView imageView;

    protected PersonalTabEntranceView() {
        super(null);
    }
}
