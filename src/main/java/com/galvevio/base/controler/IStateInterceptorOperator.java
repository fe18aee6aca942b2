package com.galvevio.base.controler;

/**
 * 给状态拦截器使用的接口
 */

public interface IStateInterceptorOperator {

}
