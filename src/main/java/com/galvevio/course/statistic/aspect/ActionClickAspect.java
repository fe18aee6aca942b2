/*
 * Records clicks, debounced clicks and focus gains as "click" actions, using AspectJ advice that
 * runs before listener methods. There are three parallel families of advice:
 * OnClickListener.onClick, DebounceClickListener.onDebounceClick and
 * OnFocusChangeListener.onFocusChange. Each family is split by enclosing scope into page and
 * fragment types, BaseDialog, BasePopupWindow, ViewManager, two adapter types, and a catch-all
 * that leaves out the within() scopes of its siblings. An advice only picks an origin label,
 * "page", "dialog" or "live", and calls handleClickAction. That method works out the page name
 * from the shared BaseAspect state, including the sCurrentDialog that ActionDialogAspect
 * maintains.
 */
package com.galvevio.course.statistic.aspect;

import android.text.TextUtils;
import android.view.View;

import com.galvevio.course.utils.ExceptionUtil;
import com.zy.mvvm.function.database.entity.ActionEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class ActionClickAspect extends BaseAspect {
    // Woven callers reach the aspect through aspectOf(), as ajc's singleton aspects do.
    private static final ActionClickAspect INSTANCE = new ActionClickAspect();

    /**
     * Returns the single instance built eagerly with the class; hasAspect reports true to match.
     */
    public static ActionClickAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    /**
     * args(v, hasFocus) binds the listener's two arguments to the advice parameters of the same
     * names, and + widens the match to every implementing type.
     */
    private static final String POINT_EDIT_FOCUS_CHANGE = "execution(* android.view.View.OnFocusChangeListener+.onFocusChange(..)) && args(v, hasFocus)";
    /**
     * Matches onClick in any OnClickListener implementation; the advices below narrow it with
     * within() by enclosing type.
     */
    private static final String POINT_VIEW_ONCLICK = "execution(* android.view.View.OnClickListener+.onClick(..)) && args(v)";
    private static final String POINT_VIEW_ONDEBOUNCECLICK = "execution(* com.galvevio.course.component.DebounceClickListener.onDebounceClick(..)) && args(v)";

    //  PagerItem 切面
    @Before("execution(* com.galvevio.course.module.main.PagePagerItem+.doOnClick(..)) && args(v)")
    public void onClickFromPagerItem(JoinPoint joinPoint, View v) throws Throwable {
        // Keyed on doOnClick rather than onClick, which is why the catch-all click advice does not
        // need to exclude PagePagerItem.
        handleClickAction(joinPoint, v, "page");
    }

    //  Fragment 切面
    @Before("execution(* com.galvevio.course.module.main.PageFragment+.doOnClick(..)) && args(v)")
    public void onClickFromFragment(JoinPoint joinPoint, View v) throws Throwable {
        handleClickAction(joinPoint, v, "page");
    }

    //  Dialog 切面
    @Before("execution(* android.view.View.OnClickListener+.onClick(..)) && args(v) && within(com.zy.course.ui.dialog.BaseDialog)")
    public void onClickFromDialog(JoinPoint joinPoint, View v) throws Throwable {
        // Dialog clicks take their page from sCurrentDialog, which ActionDialogAspect sets when a
        // dialog is shown.
        handleClickAction(joinPoint, v, "dialog");
    }

    //  PopupWindow 切面
    @Before("execution(* android.view.View.OnClickListener+.onClick(..)) && args(v) && within(com.zy.course.widget.popupwindow.BasePopupWindow)")
    public void cutClickFromPopupWindow(JoinPoint joinPoint, View v) throws Throwable {
        // Popup windows are labelled "page", so their clicks are attributed to sCurrentPage rather
        // than to the popup class.
        handleClickAction(joinPoint, v, "page");
    }

    //  ViewManager 切面
    @Before(POINT_VIEW_ONCLICK + " && within(com.galvevio.course.manager.ViewManager)")
    public void onClickFromViewManager(JoinPoint joinPoint, View v) throws Throwable {
        // Only this origin records "live", and its page is the enclosing class name instead of
        // sCurrentPage.
        handleClickAction(joinPoint, v, "live");
    }

    //  View 切面
    @Before(POINT_VIEW_ONCLICK + " && within(!com.galvevio.course.manager.ViewManager)"
            + " && !within(com.zy.course.ui.dialog.BaseDialog)"
            + " && !within(com.zy.course.widget.popupwindow.BasePopupWindow)"
            + " && !within(com.galvevio.common.arms.adapter.support.AdapterViewBinder)"
            + " && !within(com.chad.library.adapter.base.BaseMultiItemQuickAdapter.*)")
    public void onClickFromView(JoinPoint joinPoint, View v) throws Throwable {
        // This advice never fires inside ViewManager, so those clicks are recorded only as "live".
        // Clicks within dialogs, popup windows or adapters are left to their own advice.
        handleClickAction(joinPoint, v, "page");
    }

    //  AdapterViewBinder 的切面
    @Before(POINT_VIEW_ONCLICK + " && within(com.galvevio.common.arms.adapter.support.AdapterViewBinder)")
    public void onClickFromItemViewBinder(JoinPoint joinPoint, View v) throws Throwable {
        // Adapter-binder clicks are kept out of the catch-all, so they are recorded once, here.
        handleClickAction(joinPoint, v, "page");
    }

    //  MultiItemQuickAdapter Item 中的点击事件
    @Before(POINT_VIEW_ONCLICK + " && within(com.chad.library.adapter.base.BaseMultiItemQuickAdapter.*)")
    public void onClickFromMultiItemQuickAdapter(JoinPoint joinPoint, View v) throws Throwable {
        // The .* pattern matches types nested inside BaseMultiItemQuickAdapter, not the adapter
        // class itself.
        handleClickAction(joinPoint, v, "page");
    }

    //  PagerItem 切面
    @Before("execution(* com.galvevio.course.module.main.PagePagerItem+.doOnDebounceClick(..)) && args(v)")
    public void onDebounceClickFromPagerItem(JoinPoint joinPoint, View v) throws Throwable {
        // The debounced family mirrors the click family above with the same origin labels,
        // matching doOnDebounceClick for pages and fragments.
        handleClickAction(joinPoint, v, "page");
    }

    //  Fragment 切面
    @Before("execution(* com.galvevio.course.module.main.PageFragment+.doOnDebounceClick(..)) && args(v)")
    public void onDebounceClickFromFragment(JoinPoint joinPoint, View v) throws Throwable {
        handleClickAction(joinPoint, v, "page");
    }

    //  Dialog 切面
    @Before("execution(* com.galvevio.course.component.DebounceClickListener.onDebounceClick(..)) && args(v) && within(com.zy.course.ui.dialog.BaseDialog)")
    public void onDebounceClickFromDialog(JoinPoint joinPoint, View v) throws Throwable {
        handleClickAction(joinPoint, v, "dialog");
    }

    //  PopupWindow 切面
    @Before(POINT_VIEW_ONDEBOUNCECLICK + " && within(com.zy.course.widget.popupwindow.BasePopupWindow)")
    public void cutDebounceClickFromPopupWindow(JoinPoint joinPoint, View v) throws Throwable {
        handleClickAction(joinPoint, v, "page");
    }

    //  ViewManager 切面
    @Before(POINT_VIEW_ONDEBOUNCECLICK + " && within(com.galvevio.course.manager.ViewManager)")
    public void onDebounceClickFromViewManager(JoinPoint joinPoint, View v) throws Throwable {
        // As with plain clicks, clicks inside ViewManager are recorded only as "live".
        handleClickAction(joinPoint, v, "live");
    }

    //  View 切面
    @Before(POINT_VIEW_ONDEBOUNCECLICK + " && within(!com.galvevio.course.manager.ViewManager)"
            + " && !within(com.zy.course.ui.dialog.BaseDialog)"
            + " && !within(com.zy.course.widget.popupwindow.BasePopupWindow)"
            + " && !within(com.galvevio.common.arms.adapter.support.AdapterViewBinder)"
            + " && !within(com.chad.library.adapter.base.BaseMultiItemQuickAdapter.*)")
    public void onDebounceClickFromView(JoinPoint joinPoint, View v) throws Throwable {
        // Catch-all for debounced clicks, with the same exclusions as the plain-click catch-all.
        handleClickAction(joinPoint, v, "page");
    }

    //  AdapterViewBinder 的切面
    @Before(POINT_VIEW_ONDEBOUNCECLICK + " && within(com.galvevio.common.arms.adapter.support.AdapterViewBinder)")
    public void onDebounceClickFromItemViewBinder(JoinPoint joinPoint, View v) throws Throwable {
        handleClickAction(joinPoint, v, "page");
    }

    //  MultiItemQuickAdapter Item 中的点击事件
    @Before(POINT_VIEW_ONDEBOUNCECLICK + " && within(com.chad.library.adapter.base.BaseMultiItemQuickAdapter.*)")
    public void onDebounceClickFromMultiItemQuickAdapter(JoinPoint joinPoint, View v) throws Throwable {
        handleClickAction(joinPoint, v, "page");
    }

    //  PagerItem 切面
    @Before(POINT_EDIT_FOCUS_CHANGE + " && within(com.galvevio.course.module.main.PagePagerItem+)")
    public void cutFocusEditFromPagerItem(JoinPoint joinPoint, View v, boolean hasFocus) throws Throwable {
        // Page and fragment focus changes are matched by within() instead of a dedicated method,
        // so the focus catch-all must exclude these two scopes too.
        handleFocusEditAction(joinPoint, v, hasFocus, "page");
    }

    //  Fragment 切面
    @Before(POINT_EDIT_FOCUS_CHANGE + " && within(com.galvevio.course.module.main.PageFragment+)")
    public void cutFocusEditFromFragment(JoinPoint joinPoint, View v, boolean hasFocus) throws Throwable {
        handleFocusEditAction(joinPoint, v, hasFocus, "page");
    }

    //  Dialog 切面
    @Before(POINT_EDIT_FOCUS_CHANGE + " && within(com.zy.course.ui.dialog.BaseDialog)")
    public void cutFocusEditFromDialog(JoinPoint joinPoint, View v, boolean hasFocus) throws Throwable {
        handleFocusEditAction(joinPoint, v, hasFocus, "dialog");
    }

    //  PopupWindow 切面
    @Before(POINT_EDIT_FOCUS_CHANGE + " && within(com.zy.course.widget.popupwindow.BasePopupWindow)")
    public void cutFocusEditFromPopupWindow(JoinPoint joinPoint, View v, boolean hasFocus) throws Throwable {
        handleFocusEditAction(joinPoint, v, hasFocus, "page");
    }

    //  ViewManager 切面
    @Before(POINT_EDIT_FOCUS_CHANGE + " && within(com.galvevio.course.manager.ViewManager)")
    public void cutFocusEditFromViewManager(JoinPoint joinPoint, View v, boolean hasFocus) throws Throwable {
        handleFocusEditAction(joinPoint, v, hasFocus, "live");
    }

    //  View 切面
    @Before(POINT_EDIT_FOCUS_CHANGE + " && within(!com.galvevio.course.manager.ViewManager)"
            + " && !within(com.galvevio.course.module.main.PagePagerItem+)"
            + " && !within(com.galvevio.course.module.main.PageFragment+)"
            + " && !within(com.zy.course.ui.dialog.BaseDialog)"
            + " && !within(com.zy.course.widget.popupwindow.BasePopupWindow)"
            + " && !within(com.galvevio.common.arms.adapter.support.AdapterViewBinder)"
            + " && !within(com.chad.library.adapter.base.BaseMultiItemQuickAdapter.*)")
    public void cutFocusEditFromView(JoinPoint joinPoint, View v, boolean hasFocus) throws Throwable {
        // Every scope matched by a sibling focus advice is excluded, so a listener inside one of
        // them is not recorded a second time here.
        handleFocusEditAction(joinPoint, v, hasFocus, "page");
    }

    //  AdapterViewBinder 切面
    @Before(POINT_EDIT_FOCUS_CHANGE + " && within(com.galvevio.common.arms.adapter.support.AdapterViewBinder)")
    public void cutFocusEditFromItemViewBinder(JoinPoint joinPoint, View v, boolean hasFocus) throws Throwable {
        handleFocusEditAction(joinPoint, v, hasFocus, "page");
    }

    //  MultiItemQuickAdapter 切面
    @Before(POINT_EDIT_FOCUS_CHANGE + " && within(com.chad.library.adapter.base.BaseMultiItemQuickAdapter.*)")
    public void cutFocusEditFromMultiItemQuickAdapter(JoinPoint joinPoint, View v, boolean hasFocus) throws Throwable {
        handleFocusEditAction(joinPoint, v, hasFocus, "page");
    }


    /**
     * Turns one interaction into a saved click ActionEntity. clickFrom chooses how the page is
     * resolved, and any Throwable is reported rather than thrown into the woven listener.
     */
    private void handleClickAction(JoinPoint joinPoint, View v, String clickFrom) {
        try {
            String clazz = getImplementationClazz(joinPoint);
            // Clicks whose implementing class has one of these two names are dropped without being
            // recorded.
            if (clazz.equals("RippleFrameLayoutLayout") || clazz.equals("CommonButton")) {
                return;
            }

            String action_id = getViewTag(v);
            // Example: with sCurrentPage "MainPage", a "dialog" click while sCurrentDialog is
            // "TipDialog" records page "TipDialog"; with sCurrentDialog empty it records the
            // clicked class name. A "live" click also records the clicked class name, and "page"
            // keeps "MainPage".
            String page = sCurrentPage;
            if (clickFrom.equals("dialog")) {
                if (!TextUtils.isEmpty(sCurrentDialog)) {
                    page = sCurrentDialog;
                } else {
                    page = clazz;
                }
            } else if (clickFrom.equals("live")) {
                clickFrom = "live";
                page = clazz;
            }

            ActionEntity actionEntity = new ActionEntity();
            actionEntity.action = "click";
            // The view's fully qualified class name is recorded alongside the implementing class;
            // a null v throws by this point and is reported.
            buildViewData(actionEntity, action_id, v.getClass().getName(), page, clickFrom, clazz);
            actionEntity.location = getCodeLocation(joinPoint);
            saveAction(actionEntity);
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
    }

    private void handleFocusEditAction(JoinPoint joinPoint, View v, boolean hasFocus, String clickFrom) {
        // Only gaining focus counts, and it is recorded as a click with the same origin label;
        // losing focus records nothing.
        if (hasFocus) {
            handleClickAction(joinPoint, v, clickFrom);
        }
    }

}
