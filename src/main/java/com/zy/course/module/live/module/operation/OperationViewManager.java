/*
 * Owns the screen side of the operation entrance. It creates its presenter, which in turn creates
 * the model, holds the entrance view only weakly, and wires the icon tap to presenter.handleRoute.
 * The presenter drives it through the show, hide and dialog methods. At most one confirmation
 * dialog exists at a time, because its dismiss listener clears the field so the next showDialog
 * can build a new one.
 */
package com.zy.course.module.live.module.operation;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.live.widget.view.LiveInteractionEntranceView;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;

import java.lang.ref.WeakReference;

public class OperationViewManager extends BaseViewManager implements OperationContract.IView {
    /**
     * Held weakly so this manager does not keep the view alive; every view call goes through
     * getView and is skipped once the view is gone.
     */
    private WeakReference<LiveInteractionEntranceView> viewRef;
    private OperationContract.IPresenter presenter;
    private CommonTextContentDialog dialog;

    public OperationViewManager(Context context, LiveInteractionEntranceView view) {
        super(context);
        // setup runs last because it needs both the presenter and the view reference set.
        presenter = new OperationPresenter(this);
        viewRef = new WeakReference<>(view);
        setup();
    }

    private LiveInteractionEntranceView getView() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get();
        }
        return null;
    }

    @Override
    protected void setup() {
        if (getView() != null) {
            // A tap calls handleRoute, which does nothing while the model holds no route link.
            getView().iconView.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    presenter.handleRoute(context);
                }
            });
        }
    }

    public void showIcon(String imgUrl) {
        if (getView() != null) {
            getView().showImage(imgUrl);
        }
    }

    public void showCount(String imgUrl) {
        if (getView() != null) {
            // Used when the link's icon changes after it was first shown; only the image is
            // refreshed.
            getView().showImageWithoutTips(imgUrl);
        }
    }

    public void hideEntrance() {
        if (getView() != null) {
            getView().deactivate();
            getView().resetIcon();
        }
    }

    public void showDialog(LiveHeartBeatResultBean.DataBean.RouteLinkBean linkBean) {
        // While a dialog is open, further calls are ignored, so the dialog keeps the first link's
        // title and button text.
        if (dialog == null) {
            dialog = new CommonTextContentDialog(context, linkBean.getAlert_title());
            dialog.setTitle("提示");
            dialog.setAssistText("取消");
            dialog.setAssistClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setMainText(linkBean.getConfirm_btn_text());
            dialog.setMainClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    // handleRoute reads the link stored in the model at tap time, which may be
                    // newer than the linkBean whose texts the dialog shows.
                    presenter.handleRoute(context);
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // OperationViewManager.this is required because the callback parameter named
                    // dialog shadows the field; clearing it lets a later showDialog create a new
                    // dialog.
                    OperationViewManager.this.dialog = null;
                }
            });
            dialog.show();
        }
    }

    public void dismissDialog() {
        // Dismissing fires the listener set in showDialog, which nulls the field.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
