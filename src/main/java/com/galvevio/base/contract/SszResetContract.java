package com.galvevio.base.contract;

/**
 * Set-up steps of a view that can be set up again (reset); it has the view steps as well.
 */
public interface SszResetContract extends SszViewContract {

    default void onInitData() {
    }

    default void onInitView() {
    }

    default void onInitListener() {
    }

    default void initStatus() {
    }

    default void clearTip() {
    }
}
