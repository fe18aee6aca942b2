package com.galvevio.course.statistic.aspect;

import android.content.Context;
import android.os.Bundle;

import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.BaseFragment;
import com.zy.mvvm.function.database.entity.ActionEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * Page enter and exit of the app's fragments. The fragment's page name becomes the current page
 * while it is shown, and its clazz ids from the arguments are kept for the actions recorded on
 * it.
 */
@Aspect
public class ActionPageAspect extends BaseAspect {
    // Woven callers reach the aspect through aspectOf(), as ajc's singleton aspects do.
    private static final ActionPageAspect INSTANCE = new ActionPageAspect();

    public static ActionPageAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    private static final String POINT_PAGE_ATTACH = "execution(* com.zy.course.base.BaseFragment.onAttach(..)) && args(context)";
    private static final String POINT_PAGE_HIDDEN_CHANGED = "execution(* com.zy.course.base.BaseFragment.onHiddenChanged(..)) && args(hidden)";
    private static final String POINT_PAGE_DETACH = "execution(* com.zy.course.base.BaseFragment.onDetach(..))";
    private static final String POINT_PAGE_PARAMS = "execution(* com.zy.course.base.BaseFragment.statisticsParams(..)) && args(bundle)";

    @Before(POINT_PAGE_ATTACH)
    public void onPageAttach(JoinPoint joinPoint, Context context) throws Throwable {
        addPageAction(joinPoint, AspectConst.ACTION.PAGE_ENTER);
    }

    /**
     * Hiding a page is its exit; showing it again is a new enter.
     */
    @Before(POINT_PAGE_HIDDEN_CHANGED)
    public void onPageHiddenChanged(JoinPoint joinPoint, boolean hidden) throws Throwable {
        addPageAction(joinPoint, hidden ? AspectConst.ACTION.PAGE_EXIT : AspectConst.ACTION.PAGE_ENTER);
    }

    @After(POINT_PAGE_DETACH)
    public void onPageDetach(JoinPoint joinPoint) throws Throwable {
        addPageAction(joinPoint, AspectConst.ACTION.PAGE_EXIT);
    }

    /**
     * Keeps "clazz_id" and "clazz_plan_id" of the fragment's arguments for its page.
     */
    @Before(POINT_PAGE_PARAMS)
    public void onPageParams(JoinPoint joinPoint, Bundle bundle) throws Throwable {
        try {
            if (bundle == null || !(joinPoint.getThis() instanceof BaseFragment)) {
                return;
            }
            String page = ((BaseFragment) joinPoint.getThis()).getPageName();
            if (bundle.get("clazz_id") != null) {
                sPageClazzDataMap.put(page + "_clazz", String.valueOf(bundle.get("clazz_id")));
            }
            if (bundle.get("clazz_plan_id") != null) {
                sPageClazzDataMap.put(page + "_clazz_plan", String.valueOf(bundle.get("clazz_plan_id")));
            }
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
    }

    private void addPageAction(JoinPoint joinPoint, String action) {
        try {
            if (!(joinPoint.getThis() instanceof BaseFragment)) {
                return;
            }
            String page = ((BaseFragment) joinPoint.getThis()).getPageName();
            // The entered page becomes the current page before the enter is stored, so the
            // action carries its own page data; an exit keeps the page until the next enter.
            if (AspectConst.ACTION.PAGE_ENTER.equals(action)) {
                sCurrentPage = page;
            }
            ActionEntity actionEntity = new ActionEntity();
            actionEntity.action = action;
            actionEntity.action_id = page;
            buildPageData(actionEntity);
            actionEntity.page_id = page;
            actionEntity.location = getCodeLocation(joinPoint);
            saveAction(actionEntity);
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
    }
}
