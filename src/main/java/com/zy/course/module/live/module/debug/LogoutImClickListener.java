/*
 * Debug-menu action that logs the current user out of the IM SDK and, once the logout succeeds,
 * shows a toast through the manager's context.
 */
package com.zy.course.module.live.module.debug;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;
import com.zy.mvvm.utils.ToastUtil;

class LogoutImClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    final DebugViewManager manager;
    
    LogoutImClickListener(final DebugViewManager manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public void onClick() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            // Errors are ignored, so a failed logout gives no feedback.
            @Override
            public void onError(final int n, final String s) {
            }
            
            @Override
            public void onSuccess() {
                ToastUtil.showToast(manager.context, "IM退出成功");
            }
        });
    }
}
