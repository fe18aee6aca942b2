/*
 * Holds one dialog reference and three listeners that act on it. A plain click listener dismisses
 * the dialog. A debounced click listener first runs the operation repository's init with the
 * router's context and then dismisses it. A dismiss listener sets the reference back to null. Each
 * listener reaches the dialog only through its own viewManager field, which is never assigned
 * here, so it must point at this manager before the listener fires.
 */
package com.zy.course.module.video.contract.operation;

import android.content.DialogInterface;
import android.view.View;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;

public class OperationViewManager extends BaseViewManager implements OperationContract.IViewManager {

    /**
     * Created outside this class. The listeners below dismiss it, and the dismiss
     * listener sets the field back to null.
     */
    CommonTextContentDialog dialog;

    public OperationViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
    }

    private static class CloseDialogClickListener implements View.OnClickListener {

        OperationViewManager viewManager;

        @Override public void onClick(View v) {
            viewManager.dialog.dismiss();
        }
    }

    private static class InitAndDismissClickListener extends DebounceClickListener {

        OperationViewManager viewManager;

        @Override protected void onDebounceClick(View v) {
            // init runs first, so the dialog is still referenced when dismiss is called on the
            // next line.
            viewManager.routerManager.operationRepository.init(viewManager.routerManager.context);
            viewManager.dialog.dismiss();
        }
    }

    private static class ClearDialogOnDismissListener implements DialogInterface.OnDismissListener {

        OperationViewManager viewManager;

        @Override public void onDismiss(DialogInterface dialogInterface) {
            viewManager.dialog = null;
        }
    }
}
