/*
 * Turns view visibility changes, child views added to or removed from a ViewGroup, and live-room
 * danmaku into show or hide ActionEntity records. Each @Before advice hands its JoinPoint to a
 * private handler. The handler derives a tag, page name and code location through the inherited
 * BaseAspect helpers, fills the entity with buildViewData and passes it to saveAction. Page names
 * come from the shared sCurrentPage and sCurrentDialog fields. Most of the work sits in try blocks
 * that report any Throwable to ExceptionUtil instead of rethrowing it into the intercepted call.
 */
package com.galvevio.course.statistic.aspect;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.react.views.swiperefresh.ReactSwipeRefreshLayout;
import com.galvevio.base.component.pager.MultiBottomBarItemView;
import com.galvevio.course.module.main.dialog.BaseConfirmDialog;
import com.galvevio.course.module.main.screen.liveroom.component.LiveDanmakuView;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.ui.widget.common.BaseCommonItemLayout;
import com.zy.mvvm.function.database.entity.ActionEntity;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class ActionViewAspect extends BaseAspect {
    // Woven callers reach the aspect through aspectOf(), as ajc's singleton aspects do.
    private static final ActionViewAspect INSTANCE = new ActionViewAspect();

    /**
     * Returns the single INSTANCE created when the class loads, so every call gets the same aspect
     * object.
     */
    public static ActionViewAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Answers true unconditionally because INSTANCE exists from class load on.
     */
    public static boolean hasAspect() {
        return true;
    }

    /**
     * args(visibility) binds the int passed to setVisibility to the advice parameter of the same
     * name; with no within limit this matches setVisibility calls anywhere in woven code.
     */
    private static final String POINT_VIEW_SHOW = "call(* android.view.View+.setVisibility(..)) && args(visibility)";
    /**
     * args(child) with a single name matches only the one-argument addView overload.
     */
    private static final String POINT_ADD_VIEW = "call(* android.view.ViewGroup+.addView(..)) && args(child)";
    /**
     * With the advice's View and ViewGroup.LayoutParams parameter types this matches addView(View,
     * LayoutParams) only; the index overload and the three-argument overloads are not caught.
     */
    private static final String POINT_ADD_VIEW_PARAMS = "call(* android.view.ViewGroup+.addView(..)) && args(child, params)";
    /**
     * Matches only removeView with exactly one argument, bound as child.
     */
    private static final String POINT_REMOVE_VIEW = "call(* android.view.ViewGroup+.removeView(..)) && args(child)";
    private static final String POINT_REMOVE_ALL_VIEW = "call(* android.view.ViewGroup+.removeAllViews())";
    /**
     * Binds the danmaku passed to addDanmaku on any IDanmakuView implementation.
     */
    private static final String POINT_ADD_DANMAKU_VIEW = "call(* master.flame.danmaku.controller.IDanmakuView+.addDanmaku(..)) && args(danmaku)";

    /**
     * This pointcut has no within limit, so a setVisibility call made inside a Dialog subclass
     * also matches onDialogViewShow; both advice run and the one call is saved twice, once as page
     * and once as live.
     */
    @Before(POINT_VIEW_SHOW)
    public void onViewShow(final JoinPoint joinPoint, final int visibility) throws Throwable {
        onViewAction(joinPoint, visibility, "page");
    }

    @Before(POINT_VIEW_SHOW+AspectConst.LIMIT_DIALOG)
    public void onDialogViewShow(final JoinPoint joinPoint, final int visibility) throws Throwable {
        onViewAction(joinPoint, visibility, "live");
    }

    @Before(POINT_VIEW_SHOW+AspectConst.LIMIT_DIALOG_BASE)
    public void onBaseDialogViewShow(final JoinPoint joinPoint, final int visibility) throws Throwable {
        onViewAction(joinPoint, visibility, "dialog");
    }

    /**
     * Runs before setVisibility executes, so view.getVisibility() still returns the old value and
     * an equal value means nothing changed: GONE to GONE returns here, VISIBLE to GONE goes on. A
     * target that is not a View keeps an empty tag.
     */
    private void onViewAction(final JoinPoint joinPoint, final int visibility, String dataType) {
        String tag = "";
        if (joinPoint.getTarget() instanceof View) {
            View view = (View) joinPoint.getTarget();

            //visibility没有发生变化则不记录
            if (view.getVisibility() == visibility) {
                return;
            }

            //保存visibility改变view信息
            tag = getViewTag(view);
        }

        onSetVisibilityAction(joinPoint, tag, visibility, dataType);
    }

    private void onSetVisibilityAction(final JoinPoint joinPoint, final String tag, int visibility, String dataType) {
        // getThis() is the object making the call, not the view being changed, so these checks
        // drop calls issued from inside the listed widget and dialog classes.
        try {
            //去除不必要的view
            if (joinPoint.getThis() != null && (joinPoint.getThis() instanceof ReactSwipeRefreshLayout ||
                    joinPoint.getThis() instanceof SwipeRefreshLayout ||
                    joinPoint.getThis() instanceof MultiBottomBarItemView ||
                    joinPoint.getThis() instanceof BaseConfirmDialog ||
                    joinPoint.getThis() instanceof BaseCommonItemLayout)) {
                return;
            }

            //排除指定位置的调用
            String locationToShow = getCodeLocation(joinPoint);
            // Matches by substring, so any code location whose text contains either name is
            // skipped.
            if (locationToShow.contains("BaseDoubleButtonDialog") || locationToShow.contains("OptionView")) {
                return;
            }

            // Only View.VISIBLE counts as shown; INVISIBLE and GONE both record a hide.
            String action = visibility == View.VISIBLE ? AspectConst.ACTION.VIEW_SHOW : AspectConst.ACTION.VIEW_HIDE;
            // Page name by dataType: page keeps sCurrentPage, dialog prefers sCurrentDialog and
            // falls back to the implementing class when that is empty, and live always uses the
            // implementing class.
            String pageName = sCurrentPage;
            if (dataType.equals("dialog")) {
                pageName = sCurrentDialog;
                if (TextUtils.isEmpty(pageName)) {
                    pageName = getImplementationClazz(joinPoint);
                }
            } else if (dataType.equals("live")) {
                pageName = getImplementationClazz(joinPoint);
            }

            ActionEntity actionEntity = new ActionEntity();
            actionEntity.action = action;

            //保存view基本信息
            buildViewData(actionEntity, tag, joinPoint.getTarget() != null ?  joinPoint.getTarget().getClass().getName() : "unknown",
                    pageName, dataType, getImplementationClazz(joinPoint));

            //保存代码位置信息
            actionEntity.location = getCodeLocation(joinPoint);

            //保存数据
            saveAction(actionEntity);

        } catch (Throwable t) {
            ExceptionUtil.report(t);
        }
    }

    @Before(POINT_ADD_VIEW+AspectConst.LIMIT_DIALOG)
    public void onAddViewFromLive(final JoinPoint joinPoint, View child) throws Throwable {
        handleAddOrRemoveView(joinPoint, child, AspectConst.ACTION.VIEW_SHOW);
    }

    @Before(POINT_ADD_VIEW_PARAMS+AspectConst.LIMIT_DIALOG)
    public void onAddViewParamsFromLive(final JoinPoint joinPoint, View child, ViewGroup.LayoutParams params) throws Throwable {
        handleAddOrRemoveView(joinPoint, child, AspectConst.ACTION.VIEW_SHOW);
    }

    @Before(POINT_REMOVE_VIEW+AspectConst.LIMIT_DIALOG)
    public void onRemoveViewFromLive(final JoinPoint joinPoint, View child) throws Throwable {
        handleAddOrRemoveView(joinPoint, child, AspectConst.ACTION.VIEW_HIDE);
    }

    @Before(POINT_REMOVE_ALL_VIEW+AspectConst.LIMIT_DIALOG)
    public void onRemoveAllViewFromLive(final JoinPoint joinPoint) throws Throwable {
        handleRemoveAllView(joinPoint);
    }

    @Before(POINT_ADD_DANMAKU_VIEW+AspectConst.LIMIT_DIALOG)
    public void onAddDanmakuView(final JoinPoint joinPoint, BaseDanmaku danmaku) throws Throwable {
        handleAddDanmakuView(joinPoint, danmaku);
    }

    /**
     * Shared by additions and removals, which differ only in action. The implementing class of the
     * call site serves as both page name and implementation, and dataType is always live. A null
     * child ends in an exception inside the try that is only reported.
     */
    private void handleAddOrRemoveView(final JoinPoint joinPoint, View child, String action) {
        try {
            String locationToShow = getImplementationClazz(joinPoint);

            ActionEntity actionEntity = new ActionEntity();
            actionEntity.action = action;

            String tag = getViewTag(child);

            //保存view基本信息
            buildViewData(actionEntity, tag, child.getClass().getName(), locationToShow, "live", locationToShow);

            //保存代码位置信息
            actionEntity.location = getCodeLocation(joinPoint);

            //保存数据
            saveAction(actionEntity);

        } catch (Throwable t) {
            ExceptionUtil.report(t);
        }
    }

    /**
     * Runs before removeAllViews, so the children are still attached and each gets its own hide
     * record. A group with 3 children yields 3 saved entities, an empty group returns at once, and
     * a target that is not a ViewGroup records nothing.
     */
    private void handleRemoveAllView(final JoinPoint joinPoint) {
        try {
            String locationToShow = getImplementationClazz(joinPoint);

            //判断上报visibility
            String action = AspectConst.ACTION.VIEW_HIDE;

            if (joinPoint.getTarget() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) joinPoint.getTarget();
                int childCount = viewGroup.getChildCount();

                if (childCount <= 0) {
                    return;
                }

                for (int i = 0; i < childCount; i++) {
                    ActionEntity actionEntity = new ActionEntity();
                    actionEntity.action = action;

                    String tag = getViewTag(viewGroup.getChildAt(i));

                    //保存view基本信息
                    buildViewData(actionEntity, tag, viewGroup.getChildAt(i).getClass().getName(),
                            locationToShow, "live", locationToShow);

                    //保存代码位置信息
                    actionEntity.location = getCodeLocation(joinPoint);

                    //保存数据
                    saveAction(actionEntity);
                }
            }
        } catch (Throwable t) {
            ExceptionUtil.report(t);
        }
    }

    /**
     * Only danmaku whose tag is a LiveDanmakuView.DanmakuModel are recorded; a null or other tag
     * returns early. getType() equal to 3 gives the tag danmaku_praise, and any other value gives
     * danmaku_system. Although the pointcut is limited to Dialog subclasses, the record uses
     * sCurrentPage and dataType page.
     */
    private void handleAddDanmakuView(final JoinPoint joinPoint, BaseDanmaku danmaku) {
        try {
            //只记录直播间弹幕
            if (danmaku.tag == null || !(danmaku.tag instanceof LiveDanmakuView.DanmakuModel)) {
                return;
            }

            String tag = ((LiveDanmakuView.DanmakuModel) danmaku.tag).getType() == 3 ? "danmaku_praise" : "danmaku_system";

            ActionEntity actionEntity = new ActionEntity();
            actionEntity.action = AspectConst.ACTION.VIEW_SHOW;

            //保存view基本信息
            buildViewData(actionEntity, tag, joinPoint.getTarget().getClass().getName(),
                    sCurrentPage, "page", getImplementationClazz(joinPoint));

            //保存代码位置信息
            actionEntity.location = getCodeLocation(joinPoint);

            //保存数据
            saveAction(actionEntity);
        } catch (Throwable t) {
            ExceptionUtil.report(t);
        }
    }
}
