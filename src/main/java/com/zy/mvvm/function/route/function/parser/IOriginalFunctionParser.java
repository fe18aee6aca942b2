/*
 * Contract for objects that read their parameters from a RouteJsonBean.
 */
package com.zy.mvvm.function.route.function.parser;

import com.galvevio.course.service.net.bean.RouteJsonBean;

public interface IOriginalFunctionParser {

    void parseParams(RouteJsonBean routeJsonBean);

}
