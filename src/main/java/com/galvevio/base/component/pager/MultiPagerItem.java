/*
 * One page of MultiViewPager: supplies its view, receives selection and adapter lifecycle calls,
 * and feeds its icon, Lottie file, loop count and title to its tab.
 */
package com.galvevio.base.component.pager;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface MultiPagerItem {

    View getView();

    /**
     * 已经被选中
     */
    void onSelected();

    /**
     * 已经取消选中
     */
    void onDeselected();

    /**
     * PagerItem 被销毁
     */
    void onDestroy();

    /**
     * Called on every adapter instantiation, even when the view is already attached.
     */
    void onAttach();

    Drawable getIcon();

    /**
     * 获取Lottie文件loop次数
     * @return loop次数
     */
    int getLottieLoop();

    /**
     * 获取Lottie文件
     * @return Lottie文件地址
     */
    String getLottieFile();

    String getTitle();
}
