/*
 * Owns the three views passed in and switches between them. showError displays the error layout
 * and hides the info header and plan list; showContent does the reverse. The constructor creates
 * the ErrorPresenter and sets the error layout's type, message and single button before any switch
 * is made.
 */
package com.zy.course.module.clazz.detail.module.error;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.detail.ui.widget.DetailInfoLayout;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.course.ui.widget.common.CommonErrorLayout;

/**
 * Swaps the class detail content (the info header and the plan list) for the network error
 * layout and back.
 */
public class ErrorViewManager extends BaseModuleViewManager<ErrorPresenter> implements ErrorContract.IView {

    private CommonErrorLayout errorLayout;
    private DetailInfoLayout infoLayout;
    private RecyclerView planRecyclerView;

    public ErrorViewManager(Context context, CommonErrorLayout errorLayout, DetailInfoLayout infoLayout, RecyclerView planRecyclerView) {
        super(context);
        presenter = new ErrorPresenter(this);

        this.errorLayout = errorLayout;
        this.infoLayout = infoLayout;
        this.planRecyclerView = planRecyclerView;

        this.errorLayout.showErrorType(2);
        this.errorLayout.setContent("你的网络不给力哦");
        this.errorLayout.setSingleButton("检查网络", new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Each click builds and shows a new NetCheckDialog, using the context kept by the
                // base class.
                new NetCheckDialog(ErrorViewManager.this.context).show();
            }
        });
    }

    /**
     * The constructor calls neither method, so the three views keep their layout visibility until
     * the presenter picks one.
     */
    public void showError() {
        errorLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.GONE);
        planRecyclerView.setVisibility(View.GONE);
    }

    public void showContent() {
        errorLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        planRecyclerView.setVisibility(View.VISIBLE);
    }
}
