/*
 * Specializes BaseRouteClassMap to IOriginalFunctionParser types, giving function-route parsers
 * their own map class.
 */
package com.zy.mvvm.function.route.function.base;

import com.zy.mvvm.function.route.base.BaseRouteClassMap;
import com.zy.mvvm.function.route.function.parser.IOriginalFunctionParser;

public class OriginalFunctionMap extends BaseRouteClassMap<IOriginalFunctionParser> {
}
