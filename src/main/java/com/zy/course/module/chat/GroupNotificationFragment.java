/*
 * Shows one group's notification. The group id comes from cargo key 33, the group's info is
 * requested from the IM SDK, and the first returned entry goes to
 * ScreenGroupNotification.showGroupNotification. If the id is missing or the SDK returns no
 * entries, the fragment pops itself off the back stack. An SDK error is forwarded to sendIMMessage
 * and leaves the page open.
 */
package com.zy.course.module.chat;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.module.main.screen.groupnotification.ScreenGroupNotification;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.zy.course.base.IMFragment;

import java.util.Arrays;
import java.util.List;

public class GroupNotificationFragment extends IMFragment {

    private ScreenGroupNotification screen;

    @Override
    protected void initViews(View targetView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        // A missing cargo or key leaves the page immediately, so loadGroupInfo only runs with an
        // id.
        if (cargo != null && cargo.containsKey(33)) {
            loadGroupInfo((String) cargo.get(33));
        } else {
            popBackStackSafely();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenGroupNotification(getContext());
        return screen;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen.unsubscribeAll();
        screen.onHidden();
    }

    private void loadGroupInfo(String groupId) {
        TIMGroupManager.getInstance()
                .getGroupInfo(Arrays.asList(groupId), new SszValueCallBack<List<TIMGroupDetailInfo>>() {
                    @Override
                    public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfo) {
                        handleGroupInfo(timGroupDetailInfo);
                    }

                    @Override
                    public void onError(int code, String text) {
                        super.onError(code, text);
                        sendIMMessage(code, text);
                    }

                    public void handleGroupInfo(List<TIMGroupDetailInfo> timGroupDetailInfo) {
                        // Runs the base SszValueCallBack success handling, which the overriding
                        // onSuccess does not call.
                        super.onSuccess(timGroupDetailInfo);
                        // Pops the page when there is no group entry. The return keeps the screen
                        // from being touched after that.
                        if (timGroupDetailInfo == null || timGroupDetailInfo.isEmpty()) {
                            popBackStackSafely();
                            return;
                        }
                        // Only the first entry is shown, since the request names a single group.
                        screen.showGroupNotification(timGroupDetailInfo.get(0));
                    }
                });
    }

}
