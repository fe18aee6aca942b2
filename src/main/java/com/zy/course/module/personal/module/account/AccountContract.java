package com.zy.course.module.personal.module.account;

public class AccountContract
{
    public interface IPresenter
    {
        void bindWechat2(String code);

        void unbindWechat2();

        void loadProfile();
    }
}
