/*
 * Pairs an empty view interface with a presenter interface covering quick login, banner loading,
 * the cached goto-see entry and view detachment.
 */
package com.zy.course.module.login.module.index;

import android.app.Activity;

import com.galvevio.course.service.net.bean.HomeBannerResultBean;

public class LandingPageContract {
	public interface IView {

	}

	public interface IPresenter {
		void quickLogin(Activity activity);

		HomeBannerResultBean.GotoSee getGotoSee();

		void loadHomeBanner();

		void detachView();
	}
}
