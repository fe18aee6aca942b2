/*
 * Thin presenter for the course-list banner strip. It holds no state and forwards show and hide
 * calls to its view manager unchanged, so all display logic lives there.
 */
package com.zy.course.module.clazz.main.module.banner;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.CommonXBannerBean;
import com.zy.course.base.BaseModulePresenter;

import java.util.List;

public class BannerPresenter extends BaseModulePresenter<BannerViewManager> implements BannerContract.IPresenter
{
    public BannerPresenter(BannerViewManager viewManager)
    {
        super(viewManager);
    }

    public void showBanners(@NonNull List<CommonXBannerBean> banners)
    {
        viewManager.showBanners(banners);
    }

    public void hideBanners()
    {
        viewManager.hideBanners();
    }

}
