/*
 * Shows one IM group's notification on a ScreenGroupNotification. initData reads the group id from
 * the "cargo" argument and asks TIMGroupManager for that group's details. The callback shows the
 * first result on the screen. A missing id or an empty result pops the back stack, and an error is
 * passed to sendIMMessage. createEmptyView must run first, because initData and onDestroyView both
 * use the screen it builds.
 */
package com.zy.course.module.im;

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
    protected void initViews(View contentView) {

    }

    /**
     * Relies on createEmptyView having already set screen. getArguments() must be non-null, or
     * this throws.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        Cargo cargo = (Cargo)getArguments().getSerializable("cargo");
        // key 33 carries the group id
        if(cargo != null && cargo.containsKey(33)){
            loadGroupInfo((String)cargo.get(33));
        }else{
            popBackStackSafely();
        }
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenGroupNotification(getContext());
        return screen;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    protected void setupListeners() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases the screen when the view goes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions are cancelled before the screen is told it is hidden.
        screen.unsubscribeAll();
        screen.onHidden();
    }

    private void loadGroupInfo(String groupId){
        // The single id is wrapped in a one-element list, because getGroupInfo takes a list.
        TIMGroupManager.getInstance().getGroupInfo(Arrays.asList(new String[]{groupId}), new SszValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                onGroupInfoLoaded((List<TIMGroupDetailInfo>) o);
            }

            @Override
            public void onError(int i, String s) {
                // Runs the base callback's error handling, then passes the error code and text to
                // the fragment.
                super.onError(i, s);
                GroupNotificationFragment.this.sendIMMessage(i, s);
            }

            public void onGroupInfoLoaded(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                // The base success handling runs before the empty check, so it also receives null
                // and empty results.
                super.onSuccess(timGroupDetailInfos);
                if(timGroupDetailInfos == null || timGroupDetailInfos.isEmpty()){
                    GroupNotificationFragment.this.popBackStackSafely();
                    return;
                }
                // Only one id was requested, so only the first entry is shown.
                GroupNotificationFragment.this.screen.showGroupNotification(timGroupDetailInfos.get(0));
            }
        });
    }
}
