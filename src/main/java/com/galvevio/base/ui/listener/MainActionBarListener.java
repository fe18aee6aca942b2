/*
 * Adds a no-argument event callback to the action button click callback.
 */
package com.galvevio.base.ui.listener;

public interface MainActionBarListener extends ActionButtonListener {
    void onMainActionBarEvent();
}
