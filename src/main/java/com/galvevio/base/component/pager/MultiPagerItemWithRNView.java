/*
 * Page base that adds a public slot for a React Native root view.
 */
package com.galvevio.base.component.pager;

import com.facebook.react.ReactRootView;

public abstract class MultiPagerItemWithRNView implements MultiPagerItem {

    public ReactRootView reactRootView;
}
