/*
 * Central navigation helper, reached through one shared instance, that opens web pages, login
 * screens and personal-tab entries. The openUrl variants each add one argument and funnel into
 * openWebPage, which packs title, url, type and the WeChat-user-info flag into a Cargo for
 * openCargo. openCargo builds fragment arguments and either starts WebFragment in the current
 * container activity or launches a new FragmentContainerActivity. Personal-tab items become routes
 * handed to RouteManager, and a weakly held stack tracks React Native activities through
 * pushActivity, peekActivity and popActivity.
 */
package com.zy.mvvm.function.jump;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.course.module.login.module.code.LoginVerifyCodeFragment;
import com.zy.course.module.login.module.forget.LoginResetPasswordFragment;
import com.zy.course.module.login.module.index.LoginIndexFragment;
import com.zy.course.module.login.module.password.LoginPasswordFragment;
import com.zy.course.module.react.ReactNativeActivity;
import com.zy.course.module.web.WebFragment;
import com.zy.mvvm.utils.TextUtil;

public class JumpManager {
    
    // 通过静态内部类实现单例模式
    protected JumpManager() {
    }
    
    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization guarantees the instance is created exactly once, even across threads.
     */
    protected static final class Holder {
        private static final JumpManager instance = new JumpManager();
    }
    
    public static JumpManager getInstance() {
        return Holder.instance;
    }
    
    /**
     * Entries are held weakly, so a pushed activity can still be garbage-collected and
     * peekActivity may then return null.
     */
    private ReactActivityStack activityStack = new ReactActivityStack();
    
    public void pushActivity(ReactNativeActivity reactNativeActivity) {
        activityStack.push(reactNativeActivity);
    }
    
    public ReactNativeActivity peekActivity() {
        return activityStack.peek();
    }
    
    /**
     * The popped activity is discarded; on an empty stack the call does nothing, because pop
     * swallows the exception.
     */
    public void popActivity() {
        activityStack.pop();
    }
    
    /**
     * 跳转到h5页面
     *
     * @param context 上下文
     * @param url     链接地址
     */
    public void openUrl(Context context, String url) {
        openUrlWithTitle(context, null, url);
    }
    
    /**
     * 跳转到h5页面
     *
     * @param context 上下文
     * @param title   标题
     * @param url     链接地址
     */
    public void openUrlWithTitle(Context context, String title, String url) {
        openUrlWithTitleAndType(context, title, url, null);
    }
    
    /**
     * 跳转到h5页面
     *
     * @param context 上下文
     * @param title   标题
     * @param url     链接地址
     * @param type    类型
     */
    public void openUrlWithTitleAndType(Context context, String title,
        String url, String type) {
        openWebPage(context, title, url, type, null);
    }
    
    public void openWebPage(Context context, String title, String url,
        String type, String needWxUserInfo) {
        String safeTitle = title;
        // Whenever TextUtil.isEmpty reports the title empty, an empty string is stored instead of
        // the original value.
        if (TextUtil.isEmpty(title)) {
            safeTitle = "";
        }
        Cargo cargo = Cargo.obtain();
        // openCargo reads keys 16 and 28 back as title and url; keys 106 and 107 travel only
        // inside the serialized cargo.
        cargo.put(16, safeTitle);
        cargo.put(28, url);
        cargo.put(106, type);
        cargo.put(107, needWxUserInfo);
        openCargo(context, cargo);
    }
    
    public void openCargo(Context context, IContainer abstractCargo) {
        try {
            // Any IContainer that is not a Cargo throws ClassCastException here, which is caught
            // and reported below, so nothing opens.
            Cargo cargo = ((Cargo) abstractCargo).copy();
            Bundle bundle = new Bundle();
            // The whole cargo is passed as well, so the fragment can still reach the type and flag
            // entries that are not copied out as separate strings.
            bundle.putSerializable("cargo", cargo);
            // WebFragment reads its url and title from these argument names.
            bundle.putString("url", (String) cargo.get(28));
            bundle.putString("title", (String) cargo.get(16));
            // When the caller is already a container activity, the web fragment opens inside it
            // instead of in a new activity.
            if (context instanceof FragmentContainerActivity) {
                ((FragmentContainerActivity) context).startFragment(WebFragment.class, bundle);
            } else {
                Intent intent = new Intent(context, FragmentContainerActivity.class);
                // The extra names the fragment class the new container should show, and its key is
                // used exactly as written.
                intent.putExtra("fragement_name", WebFragment.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Every failure is reported instead of thrown, so the caller gets no signal that the
            // page did not open.
            ExceptionUtil.report(e);
        }
    }
    
    /**
     * Each login opener passes the bundle unchanged as the fragment's arguments.
     */
    public void openLoginIndex(BaseFragmentActivity baseFragmentActivity, Bundle bundle) {
        baseFragmentActivity.startFragment(LoginIndexFragment.class, bundle);
    }
    
    public void openLoginVerifyCode(BaseFragmentActivity baseFragmentActivity, Bundle bundle) {
        baseFragmentActivity.startFragment(LoginVerifyCodeFragment.class, bundle);
    }
    
    public void openLoginPassword(BaseFragmentActivity baseFragmentActivity, Bundle bundle) {
        baseFragmentActivity.startFragment(LoginPasswordFragment.class, bundle);
    }
    
    public void openLoginResetPassword(BaseFragmentActivity baseFragmentActivity, Bundle bundle) {
        baseFragmentActivity.startFragment(LoginResetPasswordFragment.class, bundle);
    }
    
    public void openPersonalTab(FragmentContainerActivity activity,
        ClientConfigResultBean.DataBean.MeConfigBaseBean.PersonalTabBean item) {
        // Only "web" and "rn_page" are handled, and any other type is silently ignored; a null
        // type throws NullPointerException from the string switch.
        switch (item.getType()) {
            case "web":
                // The two cases differ only in route type, and the item's params are forwarded
                // unchanged.
                RouteJsonBean webRouteJsonBean = new RouteJsonBean(RouteJsonBean.RouteType.WEB.getType());
                webRouteJsonBean.setParams(item.getParams());
                RouteManager.getInstance().parseRoute(activity, webRouteJsonBean);
                break;
            case "rn_page":
                RouteJsonBean rnPageRouteJsonBean = new RouteJsonBean(RouteJsonBean.RouteType.RN_PAGE.getType());
                rnPageRouteJsonBean.setParams(item.getParams());
                RouteManager.getInstance().parseRoute(activity, rnPageRouteJsonBean);
                break;
        }
    }
    
}
