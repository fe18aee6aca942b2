/*
 * Defines how the product page and its loader talk: loadInsideProduct(moduleId) answers through
 * showData or showError(isNetError).
 */
package com.zy.course.module.main.shopInside;

import com.galvevio.course.service.net.bean.LiveShopInsideResultBean;

public class LiveShoppingInsideContract {
    public interface IView {
        void showData(LiveShopInsideResultBean.DataBean data);
        void showError(boolean isNetError);
    }
    public interface IPresenter {
        void loadInsideProduct(String moduleId);
    }

}
