/*
 * Interface for route parsers that take native route parameters.
 */
package com.zy.mvvm.function.route.page.parser;

import com.galvevio.course.service.net.bean.RouteJsonBean;

/**
 * 支持原生参数
 */
public interface IOriginalNativeParser {

    void parseNativeParams(RouteJsonBean params);
}
