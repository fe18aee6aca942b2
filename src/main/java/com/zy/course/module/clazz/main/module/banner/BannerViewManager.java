/*
 * Owns the course-list banner widget and turns presenter calls into visibility and data changes on
 * it.
 */
package com.zy.course.module.clazz.main.module.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.CommonXBannerBean;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.main.ui.widget.MyCourseBanners;

import java.util.List;

public class BannerViewManager extends BaseModuleViewManager<BannerPresenter> implements BannerContract.IView
{
    private MyCourseBanners banners;

    public BannerViewManager(Context context, MyCourseBanners banners)
    {
        super(context);
        this.presenter = new BannerPresenter(this);

        this.banners = banners;
    }

    /**
     * Shows the widget before setting its data. An empty list still leaves the widget visible, so
     * callers must use hideBanners to hide it.
     */
    public void showBanners(@NonNull List<CommonXBannerBean> bannerList)
    {
        banners.setVisibility(View.VISIBLE);
        banners.setData(bannerList);
    }

    /**
     * Hides the widget without clearing its last banner data.
     */
    public void hideBanners()
    {
        banners.setVisibility(View.GONE);
    }

}
