/*
 * Runnable that shows a network error tips dialog for a BaseFragment, using the fragment's
 * netErrorDialog and netDialogShowing fields as shared state. fragment and errorType must be set
 * before run. A run does nothing while a NetCheckDialog is showing or while a tips dialog already
 * exists. Clicking in the tips dialog reports to ActionClickAspect and then opens a
 * NetCheckDialog, whose show and dismiss events switch netDialogShowing on and off. Dismissing the
 * tips dialog clears the shared reference so that a later run can show it again.
 */
package com.zy.course.base;

import android.content.DialogInterface;
import android.view.View;

import com.galvevio.course.statistic.aspect.ActionClickAspect;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.course.ui.dialog.other.NetErrorTipsDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NetErrorTipsTask implements Runnable {

    BaseFragment fragment;

    int errorType;

    @Override
    public void run() {
        // The flag is true from the moment the NetCheckDialog appears until it is dismissed, so
        // runs during that time return at once.
        if(fragment.netDialogShowing == true){
            return;
        }
        // Only one tips dialog exists per fragment at a time. A run while it is present does
        // nothing.
        if(fragment.netErrorDialog == null) {
            fragment.netErrorDialog = new NetErrorTipsDialog(fragment.context, errorType, new View.OnClickListener() {
                // join point descriptor used by the click statistics aspect
                private final JoinPoint.StaticPart onClickStaticPart = initJoinPoint();

                private JoinPoint.StaticPart initJoinPoint() {
                    Factory factory = new Factory("BaseFragment.java", getClass());
                    // "1" is the public modifier value for onClick.
                    return factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zy.course.base.BaseFragment$1$1", "android.view.View", "v", "", "void"), 210);
                }

                @Override
                public void onClick(View v) {
                    // A new join point is made for each click, and the aspect hears about the
                    // click before the check dialog opens.
                    JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
                    try {
                        ActionClickAspect.aspectOf().onClickFromFragment(point, v);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    // Each click creates a new NetCheckDialog. The flag set in its listeners is
                    // what stops further tips while one is open.
                    NetCheckDialog dialog = new NetCheckDialog(fragment.context);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            fragment.netDialogShowing = true;
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            fragment.netDialogShowing = false;
                        }
                    });
                    dialog.show();
                }
            });
            fragment.netErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference on dismiss lets the next run build a fresh tips
                    // dialog with the current errorType.
                    fragment.netErrorDialog = null;
                }
            });
            // The dialog is only shown when it has just been created. A dialog that already exists
            // is never shown again by this task.
            fragment.netErrorDialog.showTips();
        }

    }

    // 不声明受检异常地重新抛出
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // As in BaseFragment, E is inferred as RuntimeException, which lets the click listener
        // rethrow aspect failures without declaring them.
        throw (E) thrown;
    }
}
