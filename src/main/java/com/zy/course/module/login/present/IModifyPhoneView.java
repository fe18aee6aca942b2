/*
 * Callbacks ModifyPhonePresent uses to report a sent code, a tip, or a failed phone update.
 */
package com.zy.course.module.login.present;

public interface IModifyPhoneView {
    void onSmsSent();

    void showTip(String msg);

    void showPhoneUpdateError(String msg);
}
