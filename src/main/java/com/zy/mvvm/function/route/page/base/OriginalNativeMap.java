package com.zy.mvvm.function.route.page.base;

import com.zy.mvvm.function.route.base.BaseRouteClassMap;
import com.zy.mvvm.function.route.page.parser.IOriginalNativeParser;

/**
 * Route-class map whose entries are typed to IOriginalNativeParser.
 */
public class OriginalNativeMap extends BaseRouteClassMap<IOriginalNativeParser> {
}
