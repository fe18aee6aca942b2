/*
 * Callback with no arguments that runs on a navigation click.
 */
package com.galvevio.base.ui.listener;

public interface NavigationBarListener {
    void onNavigationClick();
}
