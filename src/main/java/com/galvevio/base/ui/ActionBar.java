/*
 * Action bar whose buttons are ActionButton; its constructor passes the context and listener
 * straight to BaseActionBar.
 */
package com.galvevio.base.ui;

import android.content.Context;

import com.galvevio.base.component.actionbar.BaseActionBar;
import com.galvevio.base.ui.listener.ActionBarListener;

public class ActionBar extends BaseActionBar<ActionButton> {

    public ActionBar(Context context, ActionBarListener listener) {
        super(context, listener);
    }
}
