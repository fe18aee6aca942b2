/*
 * Declares an empty view interface and a presenter interface for token, account and quick login,
 * login-state checks and view detachment.
 */
package com.zy.course.module.login.module.index;

import android.app.Activity;

public class LoginIndexContract {
	public interface IView {
	}

	public interface IPresenter {
		void loginWithToken(String token);

		void loginWithAccount(String account);

		void checkLoginState();

		void quickLogin(Activity activity);

		void detachView();
	}
}
