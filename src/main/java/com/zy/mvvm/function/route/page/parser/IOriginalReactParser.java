/*
 * Interface for route parsers that name an RN module and read its route parameters.
 */
package com.zy.mvvm.function.route.page.parser;

import com.galvevio.course.service.net.bean.RouteJsonBean;

/**
 * RN模块参数路由解析器接口
 */
public interface IOriginalReactParser {

    String getReactModule();

    void parseReactParams(RouteJsonBean params);
}
