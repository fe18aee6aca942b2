/*
 * A singleton that turns a route description, given as JSON text or an already parsed
 * RouteJsonBean, into a route object and runs it. For the RN_PAGE type it builds a React page from
 * the "module" param: either a class registered in PageRoute.sOriginalReactMap or a generic
 * PageRoute.React. Any other type string is looked up first in the native page map, then in the
 * function map. Each registered class is created reflectively through its Context constructor,
 * fills itself from the bean, and goes to parseRoute(BaseRoute). There, page routes open a
 * fragment and function routes run execute. Every Throwable is reported through ExceptionUtil
 * rather than thrown to the caller.
 */
package com.zy.mvvm.function.route;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.rn.RNManager;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.rn.ReactNativeFragment;
import com.zy.mvvm.function.route.base.BaseRoute;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.route.function.base.BaseFunctionRoute;
import com.zy.mvvm.function.route.function.parser.IOriginalFunctionParser;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.route.page.annotation.PageParam;
import com.zy.mvvm.function.route.page.base.BasePageRoute;
import com.zy.mvvm.function.route.page.parser.IOriginalNativeParser;
import com.zy.mvvm.function.route.page.parser.IOriginalReactParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteManager {

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees a single instance, even across threads.
     */
    protected static final class Holder {
        private static final RouteManager instance = new RouteManager();
    }

    protected RouteManager() {
    }

    public static RouteManager getInstance() {
        return Holder.instance;
    }

    public void parseRoute(Context context, @NonNull String body) {
        // A bean that comes back null is reported with the same "null type" message as a bean
        // whose type is missing.
        RouteJsonBean bean = CustomGson.getInstance().fromJson(body, RouteJsonBean.class);
        if (bean != null) {
            parseRoute(context, bean);
        } else {
            SszStatisticsManager.ErrorReport().ReactNative()
                    .setEventName("error_rn_js")
                    .setErrorMessage("null type").record();
        }
    }

    public void parseRoute(Context context, RouteJsonBean jsonBean) {
        if (jsonBean.getType() == null) {
            SszStatisticsManager.ErrorReport().ReactNative()
                    .setEventName("error_rn_js")
                    .setErrorMessage("null type").record();
            return;
        }
        try {
            RouteJsonBean.RouteType routeType = RouteJsonBean.RouteType.getTypeByString(jsonBean.getType());
            BaseRoute route = null;
            switch (routeType) {
                case RN_PAGE:
                    // An RN_PAGE route without params, or without a "module" key, builds nothing
                    // and ends silently.
                    if (jsonBean.getParams() != null) {
                        if (jsonBean.getParams().containsKey("module")) {
                            // String.valueOf turns non-string values into text; a null value
                            // becomes "null".
                            String module = String.valueOf(jsonBean.getParams().get("module"));
                            if (PageRoute.sOriginalReactMap.containsKey(module)) {
                                // getConstructor finds only a public constructor taking exactly
                                // Context. A registered class without one throws
                                // NoSuchMethodException, which the outer catch reports, dropping
                                // the route. Both the registered classes and PageRoute.React must
                                // implement IOriginalReactParser for the cast below.
                                route = (BaseRoute) PageRoute.sOriginalReactMap.get(module)
                                        .getConstructor(Context.class)
                                        .newInstance(context);
                            } else {
                                route = new PageRoute.React(context, module);
                            }
                            // Only a value equal to the string "1" matches. The back stack is
                            // popped to the main fragment before the new page opens, which needs
                            // the route's context to be a BaseFragmentActivity. Otherwise a
                            // ClassCastException aborts the route through the outer catch.
                            if (jsonBean.getParams().containsKey("pop_to_home")
                                    && jsonBean.getParams().get("pop_to_home").equals("1")) {
                                ((BaseFragmentActivity) route.getContext()).popBackStackUntil(NetSchoolMainFragment.class);
                            }
                            ((IOriginalReactParser) route).parseReactParams(jsonBean);
                            parseRoute(route);
                        }
                    }
                    break;
                default:
                    // The native page map is checked before the function map, so a type registered
                    // in both opens the page.
                    if (PageRoute.sOriginalNativeMap.containsKey(jsonBean.getType())) {
                        route = (BaseRoute) PageRoute.sOriginalNativeMap.get(jsonBean.getType())
                                .getConstructor(Context.class)
                                .newInstance(context);
                        // A failure in the route's own param parsing is reported, but the route is
                        // still dispatched with whatever it managed to fill.
                        try {
                            ((IOriginalNativeParser) route).parseNativeParams(jsonBean);
                        } catch (Throwable e) {
                            ExceptionUtil.report(e);
                        }
                        parseRoute(route);
                    } else if (FunctionRoute.sOriginalFunctionMap.containsKey(jsonBean.getType())) {
                        route = (BaseRoute) FunctionRoute.sOriginalFunctionMap.get(jsonBean.getType())
                                .getConstructor(Context.class)
                                .newInstance(context);
                        // As with page routes, a parse failure does not stop the function from
                        // executing.
                        try {
                            ((IOriginalFunctionParser) route).parseParams(jsonBean);
                        } catch (Throwable e) {
                            ExceptionUtil.report(e);
                        }
                        parseRoute(route);
                    }
                    break;
            }
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * A route that is neither a page route nor a function route is ignored.
     */
    public void parseRoute(BaseRoute route) {
        if (route instanceof BasePageRoute) {
            jumpPage((BasePageRoute) route);
        } else if (route instanceof BaseFunctionRoute) {
            ((BaseFunctionRoute) route).execute();
        }
    }

    private void jumpPage(@NonNull BasePageRoute pageRoute) {
        try {
            if ((pageRoute instanceof IOriginalReactParser)) {
                // The generic React Native fragment is used when the page class is
                // ReactNativeFragment itself, or when RNManager says the module runs in React
                // Native. Otherwise control falls through to the native path below.
                IOriginalReactParser reactParser = (IOriginalReactParser) pageRoute;
                //使用通用 React Native 页面展示
                if (pageRoute.getPageClass().equals(ReactNativeFragment.class) || RNManager.getInstance(LiveApplicationLike.application).isUseRN(reactParser.getReactModule())) {
                    Cargo cargo = Cargo.create();
                    cargo.put(25, reactParser.getReactModule());
                    cargo.put(21, pageRoute.mParams);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cargo", cargo);
                    ((BaseFragmentActivity) pageRoute.getContext()).startFragment(ReactNativeFragment.class, bundle);
                    return;
                }
            }
            Bundle bundle = new Bundle();
            List<Field> fields = new ArrayList<>();
            Class clazz = pageRoute.getClass();
            // Walks up the class hierarchy to Object so that inherited @PageParam fields are
            // included. Subclass fields are collected first, so when a superclass field uses the
            // same key its value is put later and wins.
            while (clazz != null && !clazz.getName().toLowerCase().equals("java.lang.object")) {
                fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
                clazz = clazz.getSuperclass();
            }
            for (Field field : fields) {
                // Needed to read private and protected fields declared on the route classes.
                field.setAccessible(true);
                if (field.get(pageRoute) != null) {
                    if (field.isAnnotationPresent(PageParam.class)) {
                        String key = field.getAnnotation(PageParam.class)
                                .value();
                        String value = field.get(pageRoute).toString();
                        // For these three keys a decimal string is cut to an integer. For example,
                        // "123.0" becomes "123" and "12.7" becomes "12" through Double.intValue. A
                        // non-numeric value containing a dot throws NumberFormatException, which
                        // is reported, and the value is kept unchanged.
                        if (key.equals("clazz_plan_id")
                                || key.equals("clazz_id")
                                || key.equals("productId")) {
                            try {
                                if (value.contains(".")) {
                                    value = String.valueOf(Double.valueOf(value).intValue());
                                }
                            } catch (Throwable e) {
                                ExceptionUtil.report(e);
                            }
                        }
                        // Every value goes into the Bundle as a string built with toString,
                        // whatever the field's type.
                        bundle.putString(key, value);
                    }
                }
            }
            ((BaseFragmentActivity) pageRoute.getContext()).startFragment(pageRoute.getPageClass(), bundle);
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
    }

}
