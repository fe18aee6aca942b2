package com.galvevio.course.module.main.screen.liveroom.helper;

import android.content.DialogInterface;
import android.widget.Toast;

import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.zy.course.module.live.widget.dialog.LiveAchievementDialog;
import com.zy.mvvm.utils.ToastUtil;

public class AchievementHelper {

    /**
     * Shows the achievement dialog with the fixed title "离开直播间".
     */
    public static void showLeaveRoomAchievement(GetHonorLogResultBean.Data data,
                                          OnAchievementDialogCallback callback) {
        showAchievementDialog("离开直播间", data, callback);
    }

    public static void showAchievementDialog(String title, GetHonorLogResultBean.Data data,
                                              final OnAchievementDialogCallback callback) {
        // Nothing is shown while no context is set in LiveCommonHelper.
        if (LiveCommonHelper.getContext() != null) {
            final LiveAchievementDialog dialog = new LiveAchievementDialog(LiveCommonHelper.getContext(),
                    title, data, false, new LiveAchievementDialog.OnLeaveClickListener() {
                @Override
                public void onLeaveClick() {
                    // callback must be non-null. Both the leave click and the dismiss call it
                    // without a check.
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
     * Package-private. AchievementHelper$1 calls it on both failure paths.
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
}
