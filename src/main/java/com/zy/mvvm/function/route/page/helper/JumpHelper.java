/*
 * Navigation helper reached through a holder-based singleton. jumpWebActivity packs a url and
 * title into a serializable Cargo and starts WebActivity directly. jumpFromPersonalTab turns a
 * personal-tab entry into a RouteJsonBean that it hands to RouteManager. getPreviewMaterialRoute
 * maps a material's file type to a route object and returns it without launching it. The three web
 * URLs are all built on ConstDef.wxHost and also form the login whitelist.
 */
package com.zy.mvvm.function.route.page.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.MaterialBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.base.BaseRoute;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.web.activity.WebActivity;

import java.util.Arrays;
import java.util.List;

public class JumpHelper {

    /**
     * These fields are public and not final, and sWhiteListForLogin copies their values when the
     * class initialises, so reassigning one later leaves the list unchanged.
     */
    public static String URL_PRIVACY_POLICY = ConstDef.wxHost + "/m/privacy";
    public static String URL_USER_AGREEMENT = ConstDef.wxHost + "/m/policy";
    public static String URL_GUOROU_INTRODUCTION = ConstDef.wxHost + "/m";

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> sWhiteListForLogin = Arrays.asList(
            URL_PRIVACY_POLICY,
            URL_USER_AGREEMENT,
            URL_GUOROU_INTRODUCTION);

    protected JumpHelper() {

    }

    public static JumpHelper getInstance() {
        return Holder.instance;
    }

    public void jumpWebActivity(Activity context, String url, String title) {
        try {
            Cargo cargo = Cargo.create();
            // The url and title sit under their own numeric keys, beside two flag values passed as
            // the strings "true" and "false".
            cargo.put(16, url);
            cargo.put(28, title);
            cargo.put(106, "true");
            cargo.put(107, "false");
            Bundle bundle = new Bundle();
            bundle.putSerializable("cargo", cargo);
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtras(bundle);
            // Any failure here, including one from startActivity, is reported through
            // ExceptionUtil and not rethrown, so callers cannot tell whether the page opened.
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * 根据当前页面布局信息执行跳转
     *
     * @param tabBean
     */
    public void jumpFromPersonalTab(FragmentContainerActivity context, ClientConfigResultBean.DataBean.MeConfigBaseBean.PersonalTabBean tabBean) {
        // getType() must not be null, since a switch on a null String throws NullPointerException;
        // unknown types fall to default and do nothing.
        switch (tabBean.getType()) {
            case "rn_page":
                // An RN page is only routed once checkLoginOrRoute returns true, while a "web" tab
                // below is parsed with no login check.
                if (PersonManager.getInstance().checkLoginOrRoute(context)) {
                    RouteJsonBean routeJsonBean = new RouteJsonBean(RouteJsonBean.RouteType.RN_PAGE.getType());
                    routeJsonBean.setParams(tabBean.getParams());
                    RouteManager.getInstance().parseRoute(context, routeJsonBean);
                }
                break;
            case "web":
                RouteJsonBean routeJsonBean = new RouteJsonBean(RouteJsonBean.RouteType.WEB.getType());
                routeJsonBean.setParams(tabBean.getParams());
                RouteManager.getInstance().parseRoute(context, routeJsonBean);
                break;
            default:
                break;
        }
    }

    /**
     * The JVM initialises Holder only on the first call to getInstance, which gives one lazily
     * created, thread-safe instance.
     */
    protected static final class Holder {
        private static final JumpHelper instance = new JumpHelper();
    }

    public BaseRoute getPreviewMaterialRoute(Context context, MaterialBean materialBean,
                                             String parentPage, String parentTab,
                                             String course_id) {
        BaseRoute route;
        // file_type 1, 2 and 3 map to picture, video and PDF routes; any other value, such as 0 or
        // 4, gives OpenUnknowFile with only name, size and url and none of the page, course or id
        // fields.
        switch (materialBean.file_type) {
            case 1:// 图片
                route = new FunctionRoute.OpenPicture(context, materialBean.oss_url, true, parentPage, course_id, course_id, "yuxi_task", materialBean.id);
                break;
            case 2:// 视频
                route = new PageRoute.VideoNormal(context, materialBean.oss_url, materialBean.name, parentPage, parentTab, course_id, "yuxi_task", materialBean.id);
                break;
            case 3:
                route = new FunctionRoute.OpenPdf(context, materialBean.name, materialBean.size,
                        materialBean.oss_url, parentPage, course_id, course_id, "yuxi_task", materialBean.id);
                break;
            default:
                route = new FunctionRoute.OpenUnknowFile(context, materialBean.name, materialBean.size, materialBean.oss_url);
                break;
        }
        // The route is only built here, and the caller decides when to run it.
        return route;
    }
}
