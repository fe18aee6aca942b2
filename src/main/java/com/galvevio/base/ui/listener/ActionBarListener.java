/*
 * Callback for an action bar item click, given its position and view.
 */
package com.galvevio.base.ui.listener;

import android.view.View;

public interface ActionBarListener {
    void onActionBarItemClick(int position, View view);
}
