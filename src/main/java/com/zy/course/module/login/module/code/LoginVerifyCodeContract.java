/*
 * Declares the view and presenter roles for the verification-code login screen, with SMS and voice
 * code requests.
 */
package com.zy.course.module.login.module.code;

public class LoginVerifyCodeContract {
    public interface IView {
    }

    public interface IPresenter {
        void requestSmsCode(String phone);

        void requestVoiceCode(String phone);

        void detachView();
    }
}
