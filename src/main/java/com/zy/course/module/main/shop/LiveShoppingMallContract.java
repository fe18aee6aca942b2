/*
 * Defines the contract between the shopping mall page and its presenter. The presenter loads
 * products, random user actions and evaluations. The view receives banners, pop-ups, actions,
 * evaluations, products and error text.
 */
package com.zy.course.module.main.shop;

import com.galvevio.course.service.net.bean.EvaluateBannerResultRean;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.service.net.bean.ProductListBean;
import com.galvevio.course.service.net.bean.UserRandomActionResultBean;

public class LiveShoppingMallContract{
    public interface IView{

        void showHomeBanner(HomeBannerResultBean.Data data);

        void showPopUpBanner(HomeBannerResultBean.HomePageBannerBean.PopUpBannerBean popUpBanner);

        void showUserRandomAction(UserRandomActionResultBean.DataBean data);

        void showEvaluates(EvaluateBannerResultRean.DataBean data);

        void showProducts(ProductListBean.DataBean data);

        /**
         * Receives a message that is already formatted for display.
         */
        void showError(String errorMsg);

    }

    public interface IPresenter{

        void loadProducts(int grade);

        void loadUserRandomAction(long uid, int count);

        void loadEvaluates(int size);

    }
}
