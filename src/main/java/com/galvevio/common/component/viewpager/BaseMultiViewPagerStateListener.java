/*
 * Passes the three ViewPager page-change events, with the same arguments, from the multi-view
 * pager to a listener.
 */
package com.galvevio.common.component.viewpager;

public interface BaseMultiViewPagerStateListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

}
