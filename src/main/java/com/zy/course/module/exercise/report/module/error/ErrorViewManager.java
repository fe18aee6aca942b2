/*
 * Sets up the exercise report's error layout and switches it and the refresh layout between
 * visible and gone. The constructor creates the paired ErrorPresenter, gives the supplied error
 * layout its type, message and two buttons, and keeps both layouts for later toggling. The left
 * button asks the report presenter, through ExerciseReportRouter, to reload; the right button
 * opens a network check dialog. Each show or hide call changes one layout only, so callers pair
 * them.
 */
package com.zy.course.module.exercise.report.module.error;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lmy.smartrefreshlayout.ReactSmartRefreshLayout;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.exercise.report.ExerciseReportPresenter;
import com.zy.course.module.exercise.report.ExerciseReportRouter;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.course.ui.widget.common.CommonErrorLayout;

public class ErrorViewManager extends BaseModuleViewManager<ErrorPresenter> implements ErrorContract.IView {

    private ReactSmartRefreshLayout refreshLayout;
    private CommonErrorLayout errorLayout;

    public ErrorViewManager(Context context, CommonErrorLayout errorLayout, ReactSmartRefreshLayout refreshLayout) {
        super(context);

        presenter = new ErrorPresenter(this);

        this.errorLayout = errorLayout;
        this.errorLayout.showErrorType(2);
        this.errorLayout.setContent("你的网络不给力哦");
        // A left click reloads the report and a right click opens the network check dialog.
        this.errorLayout.setButtonGroup("重新加载", "检查网络", new CommonErrorLayout.OnClickButtonGroupListener() {
            @Override
            public void onLeftClick(View v) {
                // Routed through the shared router, so this module never holds the
                // ExerciseReportPresenter itself; true is passed here, while a pull-to-refresh
                // passes false.
                ExerciseReportRouter.getInstance().dispatch(new BaseModuleRouter.Task<ExerciseReportPresenter>() {
                    @Override
                    public void accept(ExerciseReportPresenter presenter) {
                        presenter.loadReport(true);
                    }
                });
            }

            @Override
            public void onRightClick(View v) {
                // The outer-class context is needed inside the anonymous listener, and a new
                // dialog is built on every click.
                NetCheckDialog netCheckDialog = new NetCheckDialog(ErrorViewManager.this.context);
                netCheckDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                });
                netCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                netCheckDialog.show();
            }
        });

        // Assigned last, so hideRefreshLayout and showRefreshLayout work only after the
        // constructor has returned.
        this.refreshLayout = refreshLayout;
    }

    public void hideRefreshLayout() {
        refreshLayout.setVisibility(View.GONE);
    }

    public void showRefreshLayout() {
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the error layout changes; the refresh layout keeps its visibility until
     * hideRefreshLayout is called.
     */
    public void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void hideErrorLayout() {
        errorLayout.setVisibility(View.GONE);
    }
}
