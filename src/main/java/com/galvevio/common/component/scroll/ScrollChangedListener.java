package com.galvevio.common.component.scroll;

/**
 * Told the new scroll position of an {@link SszScrollView}.
 */
public interface ScrollChangedListener {

    void onScrollChanged(int scrollX, int scrollY);
}
