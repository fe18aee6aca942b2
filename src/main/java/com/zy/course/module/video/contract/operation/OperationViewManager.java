package com.zy.course.module.video.contract.operation;

import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;

public class OperationViewManager extends BaseViewManager implements OperationContract.IViewManager {

    /**
     * Created outside this class. The listeners in this package dismiss it, and the dismiss
     * listener sets the field back to null.
     */
    CommonTextContentDialog dialog;

    public OperationViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
    }
}
