/*
 * Contract for a class tab page: supplies its view, title and index, and can refresh and release.
 */
package com.zy.course.module.main.shop.component;

import android.view.View;

import com.zy.course.ui.widget.common.CustomerTabLayout;

public interface ClazzPageImp extends CustomerTabLayout.TabTiteImp {
    View getPageView();

    void refreshPage();

    String getPageTitle();

    int getPageIndex();

    void releasePage();
}
