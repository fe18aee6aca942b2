/*
 * NavigationBar variant that swaps in the lighter_back drawable for its back image; its
 * constructor passes null for both parent arguments.
 */
package com.galvevio.base.ui;

import android.graphics.drawable.Drawable;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.zy.course.R;

public class LighterNavigationBar extends NavigationBar {
    @Override
    protected Drawable getBackDrawable() {
        return ResourcesManager.getInstance().getDrawable(R.mipmap.lighter_back);
    }

    protected LighterNavigationBar() {
        super(null, null);
    }
}
