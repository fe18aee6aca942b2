/*
 * Handles the reply to an attendance record request. On success it casts the result to an
 * attendance record and, when a live-room context exists, opens the sign-in challenge through
 * SignHelper. On failure it shows the server's error message as a toast.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.widget.toast.CommonToast;

final class AttendanceRecordSubscriber extends NetworkSubscriber {


    protected void handleRecord(@NonNull AttendanceRecordResponseBean bean) {
        if (LiveCommonHelper.getContext() == null) {
            return;
        }

        SignHelper.showSignChallenge(bean);
    }

    @Override
    protected void onSuccess(@NonNull ResultBean result) {
        // The cast assumes the request feeding this subscriber yields an
        // AttendanceRecordResponseBean; any other result type throws ClassCastException.
        AttendanceRecordResponseBean bean = (AttendanceRecordResponseBean) result;
        handleRecord(bean);
    }


    @Override
    protected void onFail(int errCode, String errMsg) {
        if (LiveCommonHelper.getContext() != null) {
            (new CommonToast(LiveCommonHelper.getContext())).showText(errMsg);
        }
    }


}
