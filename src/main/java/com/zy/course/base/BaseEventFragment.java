/*
 * Adds event-driven page control on top of the action bar layout. A hidden CommonErrorLayout is
 * appended after the content, and the fragment is registered with the default EventBus from
 * initData until onDestroyView, with handlers running on the main thread. Loading and module
 * messages only take effect when the page class they carry is this fragment's class or one of its
 * superclasses, while every registered fragment shows toast messages.
 */
package com.zy.course.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zy.course.event.BasePageMessage;
import com.zy.course.event.LoadingMessage;
import com.zy.course.event.ModuleMessage;
import com.zy.course.event.ToastMessage;
import com.zy.course.ui.dialog.other.LoadingAnimWithBackgroundDialog;
import com.zy.course.ui.widget.common.CommonErrorLayout;
import com.zy.mvvm.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseEventFragment extends BaseActionBarFragment {

    /**
     * Created on the first showLoadingAnim call and kept for later shows; hideLoadingAnim does not
     * discard it.
     */
    private LoadingAnimWithBackgroundDialog loadingAnimDialog;

    protected CommonErrorLayout errorLayout;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        errorLayout = new CommonErrorLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(layoutParams);
        errorLayout.setVisibility(View.GONE);
        // Added after the action bar and content, and starts hidden. Subclasses decide when to
        // make it visible.
        rootLayout.addView(errorLayout);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        // Registration happens in initData, which runs after the view exists. It is undone in
        // onDestroyView, so a recreated view registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasePageMessage event) {

        if (event instanceof LoadingMessage) {
            // isAssignableFrom matches the carried class and its subclasses. For example, a
            // message that targets BaseEventFragment reaches every subclass, while one that
            // targets a concrete page reaches only that page and its subclasses.
            if (event.getPageClass().isAssignableFrom(getClass())) {
                LoadingMessage loadingMessage = (LoadingMessage) event;
                // state 0 hides the loading animation, state 1 shows it
                if (loadingMessage.getState() == 0) {
                    hideLoadingAnim();
                }
                else if (loadingMessage.getState() == 1) {
                    showLoadingAnim();
                }
            }
        }
        else if (event instanceof ToastMessage) {
            // Toasts skip the page-class check, so every registered fragment shows them.
            showEventToast(((ToastMessage) event).getText());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ModuleMessage event) {

        if(event.getPageClass().isAssignableFrom(getClass())) {
            if(event.getTask() != null) {
                // The task runs on the main thread because of the subscription's thread mode.
                event.getTask().run();
            }
        }
    }

    protected void showLoadingAnim() {
        if(loadingAnimDialog == null) {
            loadingAnimDialog = new LoadingAnimWithBackgroundDialog(context);
        }
        // show is called on each request, including when the dialog already exists.
        loadingAnimDialog.show();
    }

    protected void hideLoadingAnim() {
        if(loadingAnimDialog != null) {
            // The dialog is dismissed but kept, so the next showLoadingAnim reuses the same
            // instance.
            loadingAnimDialog.dismiss();
        }
    }

    protected void showEventToast(String text) {
        ToastUtil.showToast(context, text);
    }

}
