/*
 * Declares the setters a personal-information presenter must provide.
 */
package com.zy.course.module.personal.module.info;

/**
 *
 * 个人信息的contract类
 */

public class UserInfoContract {
    /**
     * Setters only; nothing in this contract reads the values back.
     */
    public interface IPresenter {
        void setGrade(int grade);
        void setUserId(long userId);
        void setIdentity(String identity);
        void setNoDisturbing(boolean noDisturbing);
        void setStatus(int status);
        void setPage(int page);
    }
}
