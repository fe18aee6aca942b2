/*
 * Records dialog show and dismiss events and keeps the shared current-dialog name that click
 * tracking reads. Advice runs before BaseDialog.statisticsDialogShow and statisticsDialogDismiss,
 * and both hand off to addDialogAction. On show it sets sCurrentDialog to the dialog's simple
 * class name, on hide it clears it, and then it saves an ActionEntity whose action_id is that
 * class name.
 */
package com.galvevio.course.statistic.aspect;

import android.app.Dialog;

import com.galvevio.course.utils.ExceptionUtil;
import com.zy.mvvm.function.database.entity.ActionEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class ActionDialogAspect extends BaseAspect {
    // Woven callers reach the aspect through aspectOf(), as ajc's singleton aspects do.
    private static final ActionDialogAspect INSTANCE = new ActionDialogAspect();

    public static ActionDialogAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    private static final String POINT_FRAGMENT_ENTER = "execution(* com.zy.course.ui.dialog.BaseDialog.statisticsDialogShow(..)) && args(dialog)";
    private static final String POINT_FRAGMENT_EXIT = "execution(* com.zy.course.ui.dialog.BaseDialog.statisticsDialogDismiss(..)) && args(dialog)";

    @Before(POINT_FRAGMENT_ENTER)
    public void onDialogShow(JoinPoint joinPoint, Dialog dialog) throws Throwable {
        addDialogAction(joinPoint, dialog, "dialog_show");
    }

    @Before(POINT_FRAGMENT_EXIT)
    public void onPageExit(JoinPoint joinPoint, Dialog dialog) throws Throwable {
        addDialogAction(joinPoint, dialog, "dialog_hide");
    }

    private void addDialogAction(JoinPoint joinPoint, Dialog dialog, String action) {
        try {
            // The simple name is used, so dialog classes that share a simple name in different
            // packages are recorded identically.
            String clazz = dialog.getClass().getSimpleName();

            // Only one dialog name is held: showing B over A and then dismissing B leaves it
            // empty, so later dialog clicks in A fall back to the clicked class name in
            // ActionClickAspect.
            if (action.equals("dialog_show")) {
                sCurrentDialog = clazz;
            } else {
                sCurrentDialog = "";
            }
            ActionEntity actionEntity = new ActionEntity();
            actionEntity.action = action;
            actionEntity.action_id = clazz;
            buildPageData(actionEntity);
            actionEntity.location = getCodeLocation(joinPoint);
            saveAction(actionEntity);
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
    }

}
