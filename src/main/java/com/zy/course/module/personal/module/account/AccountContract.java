package com.zy.course.module.personal.module.account;

public class AccountContract
{
    public interface IPresenter
    {
        void unbindWechat2();

        void loadProfile();
    }
}
