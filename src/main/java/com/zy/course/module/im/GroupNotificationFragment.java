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

/**
 * Shows one group's notification. It closes when no group id is passed or the lookup returns no
 * group.
 */
public class GroupNotificationFragment extends IMFragment {

    private ScreenGroupNotification screen;

    @Override
    protected void initView(View contentView) {

    }

    /**
     * Relies on createContentView having already set screen. getArguments() must be non-null, or
     * this throws.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.onCreate();
        screen.onShow();
        Cargo cargo = (Cargo)getArguments().getSerializable("cargo");
        // key 33 carries the group id
        if(cargo != null && cargo.containsKey(33)){
            loadGroupInfo((String)cargo.get(33));
        }else{
            close();
        }
    }

    /**
     * Builds the view in code, so getLayoutId returns 0.
     */
    @Override
    protected View createContentView() {
        screen = new ScreenGroupNotification(getContext());
        return screen;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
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
     * Hides the screen before destroying it, the reverse of onShow then onCreate.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen.onHide();
        screen.onDestroy();
    }

    /**
     * Requests exactly one group id, so a non-empty result holds that group at index 0.
     */
    private void loadGroupInfo(String groupId){
        TIMGroupManager.getInstance().getGroupInfo(Arrays.asList(new String[]{groupId}), new SszValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                onGroupInfoLoaded((List<TIMGroupDetailInfo>) o);
            }

            // Runs the callback's base error handling first, then shows the code and message on
            // this fragment.
            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                GroupNotificationFragment.this.showError(i, s);
            }

            // Calls super.onSuccess here because this class overrides onSuccess to reach this
            // method.
            public void onGroupInfoLoaded(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                super.onSuccess(timGroupDetailInfos);
                if(timGroupDetailInfos == null || timGroupDetailInfos.isEmpty()){
                    GroupNotificationFragment.this.close();
                    return;
                }
                GroupNotificationFragment.this.screen.setGroupInfo(timGroupDetailInfos.get(0));
            }
        });
    }
}
