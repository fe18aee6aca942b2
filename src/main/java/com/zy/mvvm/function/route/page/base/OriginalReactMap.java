package com.zy.mvvm.function.route.page.base;

import com.zy.mvvm.function.route.base.BaseRouteClassMap;
import com.zy.mvvm.function.route.page.parser.IOriginalReactParser;

/**
 * Route-class map whose entries are typed to IOriginalReactParser.
 */
public class OriginalReactMap extends BaseRouteClassMap<IOriginalReactParser> {
}
