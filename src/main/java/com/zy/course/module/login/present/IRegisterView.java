/*
 * Callbacks RegisterPresent uses; both failure methods receive a Cargo with the code at key 70 and
 * the message at key 40.
 */
package com.zy.course.module.login.present;

import com.galvevio.base.model.IContainer;

public interface IRegisterView {
    void onSmsSent();
    void onSmsFailed(IContainer data);
    void onVerifySuccess();
    void onRegisterFailed(IContainer data);
}
