package com.galvevio.common.permission.request;

/**
 * request may prompt the user, while check only reports the current state.
 */
public interface Request<T extends Request> {

    /**
     * <strong>
     * 请求权限
     * </strong>
     */
    void request();

    /**
     * <strong>
     * 看是否有赋予权限
     * </strong>
     */
    void check();
}
