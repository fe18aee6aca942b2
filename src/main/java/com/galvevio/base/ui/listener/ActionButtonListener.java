/*
 * Callback for an action button click, given its id and view.
 */
package com.galvevio.base.ui.listener;

import android.view.View;

public interface ActionButtonListener {
    void onActionButtonClick(int id, View view);
}
