/*
 * Hosts a ScreenSchoolGrade view and reacts to EventBus messages for choosing a grade and a school
 * and for saving them. Code 2609 opens a grade dialog, and the chosen grade comes back as a
 * GradeMessage with code 2613. Code 2610 starts FillSchoolInfoFragment for request 10000, whose
 * "schooldata" result is passed to the screen. Code 2614 sends grade and school id to the server
 * and closes the page on success. EventBus registration happens in initData and ends in
 * onDestroyView, so events are handled only while the view exists.
 */
package com.zy.course.module.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.main.dialog.GradeSelectDialog;
import com.galvevio.course.module.main.screen.person.ScreenSchoolGrade;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.EditProfileMessage;
import com.zy.course.event.GradeMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class SchoolGradeFragment extends BaseFragment {


    /**
     * Created in createEmptyView and used by every handler below, so it must be set before
     * initData registers for events.
     */
    private ScreenSchoolGrade screen;

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // Paired with the unregister in onDestroyView; without it the fragment would keep
        // receiving events after its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenSchoolGrade(getContext());
        return screen;
    }

    @Override
    protected void initViews(View rootView) {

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
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the dialog, fragment and toast calls here can touch the UI
     * directly; the casts assume the host activity is a FragmentContainerActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditProfileMessage event) {
        int code = event.getCode();
        Cargo cargo = (Cargo) event.getData();
        switch (code) {
            case 2609:
                ((FragmentContainerActivity) getActivity()).showDialog(GradeSelectDialog.class,
                        null, null);
                break;
            // Forwards the event's cargo under "cargo", where FillSchoolInfoFragment reads key 133
            // from it; 10000 is the request code that onActivityResult matches.
            case 2610:
                Bundle bundle = new Bundle();
                bundle.putSerializable("cargo", cargo);
                ((FragmentContainerActivity) getActivity()).startFragmentForResult(FillSchoolInfoFragment.class, bundle, 10000);
                break;
            // Cargo key 4 holds the user being edited; a grade of -1 means none was chosen, so a
            // toast is shown and no request is sent.
            case 2614:
                if(cargo!=null&&cargo.containsKey(4))
                {
                    ProfileBean.UserBean userBean = (ProfileBean.UserBean)cargo.get(4);
                    if(userBean.getGrade().intValue()!=-1){
                        updateUserGrade(userBean);
                    }else {
                        showToast("年级不能为空");
                    }
                }
                break;
            case 2615:
                popBackStackSafely();
                break;
        }
    }

    /**
     * Only code 2613 is handled; its cargo carries the grade that the screen displays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GradeMessage event) {
        if(2613==event.getCode()) {
            Cargo cargo = (Cargo) event.getData();
            screen.applyGrade(cargo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Accepts only a successful result for request 10000, and only if the returned cargo
        // contains key 134, so a cancelled school pick leaves the screen unchanged.
        if(requestCode==10000&&result==Activity.RESULT_OK){
            Cargo cargo = (Cargo) data.getSerializableExtra("schooldata");
            if(cargo!=null&&cargo.containsKey(134))
            {
                screen.applySchool(cargo);
            }
        }
    }




    /**
     * Sends the user's grade and school id on a pool thread and handles the reply on the main
     * thread. Success records a statistic, closes the page and shows a toast; failure and error
     * both send event 31 to the screen and record a fail statistic with the reason.
     */
    private void updateUserGrade(ProfileBean.UserBean user) {

        NetService.getInstance().getBusinessService().updateUserGradeAndSchool(user.getGrade(),user.getSchoolId())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        // The cast assumes this request always answers with a UserInfoResultBean.
                        UserInfoResultBean resultBean = (UserInfoResultBean) result;
                        onUpdateSuccess(resultBean);
                    }
                    protected void onUpdateSuccess(@NonNull UserInfoResultBean resultBean) {
                        SszStatisticsManager.Click().setEventClass("login_register")
                                .setEventName("register_info_2_sure_success").record();
                        popBackStackSafely();
                        showToast("修改成功");
                    }

                    @Override
                    protected void onFail(int errorCode, String msg) {
                        // The server's message is preferred; the fixed text is used only when msg
                        // is null or empty.
                        String errorMsg = "修改失败，请重试";
                        if (!TextUtils.isEmpty(msg)) {
                            errorMsg = msg;
                        }
                        screen.onReceiveEvent(31,null,null);
                        SszStatisticsManager.Click().setEventClass("login_register").setEventName("register_info_2_sure_fail")
                                .setKey2("fail_reason", errorMsg).record();
                        showToast(errorMsg);
                    }

                    @Override public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showToast("修改失败，请重试");
                        screen.onReceiveEvent(31,null,null);
                        SszStatisticsManager.Click().setEventClass("login_register").setEventName("register_info_2_sure_fail")
                                .setKey2("fail_reason", throwable.getMessage()).record();
                    }
                });
    }

    /**
     * Back navigation is handed to the screen instead of closing the page directly.
     */
    @Override
    public void goBack() {
        screen.confirmSkip();
    }
}
