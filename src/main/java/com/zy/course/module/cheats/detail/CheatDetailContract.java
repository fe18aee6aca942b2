/*
 * Defines what the cheat detail screen must provide to its presenter: callbacks for loaded
 * screenshots, load failures and finished deletions.
 */
package com.zy.course.module.cheats.detail;

import com.galvevio.course.service.net.bean.CheatsDetailResultBean;

import java.util.ArrayList;
import java.util.List;

public class CheatDetailContract {
    public interface IPresenter {

    }

    public interface IView{
        void showScreenshots(List<CheatsDetailResultBean.DataBean.ScreenshotsBean> screenshotsBeans, boolean hadPlayBack,boolean hasMore);

        void showLoadError(boolean isNetError);

        void onDeleteSuccess(ArrayList<Integer> ids);
    }
}
