/*
 * Callback that receives the position selected in a bottom bar.
 */
package com.galvevio.base.ui.listener;

public interface BottomBarListener {
    void onBottomBarSelect(int position);
}
