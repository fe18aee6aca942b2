/*
 * Shows the achievement dialog through the shared context from LiveCommonHelper and forwards its
 * leave click and its dismissal to a caller's callback. It shows nothing when that context is
 * null. A network subscriber casts a successful response to the honor-log result and shows the
 * dialog with its own title and callback fields. On failure or error it shows a retry toast
 * instead.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import android.content.DialogInterface;
import android.widget.Toast;
import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.module.live.widget.dialog.LiveAchievementDialog;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

public class AchievementHelper {

    public static void showLeaveRoomAchievement(GetHonorLogResultBean.Data data,
                                          OnAchievementDialogCallback callback) {
        showAchievementDialog("离开直播间", data, callback);
    }

    public static void showAchievementDialog(String title, GetHonorLogResultBean.Data data,
                                              final OnAchievementDialogCallback callback) {
        if (LiveCommonHelper.getContext() != null) {
            final LiveAchievementDialog dialog = new LiveAchievementDialog(LiveCommonHelper.getContext(),
                    title, data, false, new LiveAchievementDialog.OnLeaveClickListener() {
                @Override
                public void onLeaveClick() {
                    callback.onClickLeaveButton();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    callback.onDismissDialog();
                }
            });
            dialog.show();
        }
    }

    /**
     * Package-private. HonorLogSubscriber calls it on both failure paths.
     */
    static void showRequestFailedToast() {
        if (LiveCommonHelper.getContext() != null) {
            ToastUtil.Temp.make(LiveCommonHelper.getContext(), "请求数据失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnAchievementDialogCallback {
        void onClickLeaveButton();

        void onDismissDialog();
    }

    /**
     * Its title and callback fields must be assigned before a response arrives, because
     * handleHonorLogSuccess passes them straight to showAchievementDialog.
     */
    private static final class HonorLogSubscriber extends NetworkSubscriber {
        String title;

        AchievementHelper.OnAchievementDialogCallback callback;

        @Override
        protected void onSuccess(@NonNull ResultBean resultBean) {
            // The cast assumes this subscriber is used only for honor-log requests.
            GetHonorLogResultBean getHonorLogResultBean = (GetHonorLogResultBean) resultBean;
            handleHonorLogSuccess(getHonorLogResultBean);
        }

        protected void handleHonorLogSuccess(@NonNull GetHonorLogResultBean getHonorLogResultBean) {
            AchievementHelper.showAchievementDialog(title, getHonorLogResultBean.getData(), callback);
        }

        @Override
        public void onFail(int code, String msg) {
            AchievementHelper.showRequestFailedToast();
        }

        @Override
        public void onError(Throwable e) {
            // The base error handling runs first, and then the same toast as the failure path is
            // shown.
            super.onError(e);
            AchievementHelper.showRequestFailedToast();
        }

    }
}
