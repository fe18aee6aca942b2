/*
 * Declares the presenter operations for the clazz list page: marking a red point read, loading
 * banners, teacher replies and a prompt, and loading, requesting, filtering and paging the clazz
 * list, with several results returned through MyClazzPresenter.OnRequestCallback.
 */
package com.zy.course.module.clazz.main;

import com.galvevio.course.service.net.bean.MyClazzListResultBean;
import com.galvevio.course.service.net.bean.MyClazzPromptResultBean;

/**
 * Contract holder for this module.
 */
public class MyClazzContract {

    public interface IPresenter {

        void readRedPoint(String redPoint);

        void loadBanner();

        void loadTeacherReply();

        void loadPrompt(MyClazzPresenter.OnRequestCallback<MyClazzPromptResultBean> callback);

        void loadClazzList(MyClazzPresenter.OnRequestCallback<MyClazzListResultBean> callback);

        void requestClazzList(MyClazzPresenter.OnRequestCallback<MyClazzListResultBean> callback);

        void applyFilter(boolean loadMoreEnabled);

        void loadMoreClazzList();

        void filterClazzList(int status, int subject, int type, int grade, String searchKeyword);
    }

}
