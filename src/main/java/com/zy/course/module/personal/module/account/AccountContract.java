/*
 * Declares the presenter calls the account page makes: bind, unbind and profile reload.
 */
package com.zy.course.module.personal.module.account;

public class AccountContract
{
    public interface IPresenter
    {
        void bindWechat(String code);

        void unbindWechat();

        void loadProfile();
    }
}
