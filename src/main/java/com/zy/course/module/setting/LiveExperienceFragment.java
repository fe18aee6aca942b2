/*
 * Runs the live experience screen. It fetches experience info from the network and passes it to
 * the screen, relays EventBus like and dialog messages to it, and asks for confirmation before
 * leaving unless the screen allows it. The EventBus subscription lives from initViews to
 * onDestroyView, which also clears the static LiveCommonHelper context and MicConnectHelper
 * connecting state. A dialog message whose Cargo key 64 holds 1 shows a praise dialog for the
 * current person, and closing that dialog feeds a key 64 value of 2019 back to the screen.
 */
package com.zy.course.module.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.base.event.DialogMessage;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentsElem;
import com.galvevio.course.module.main.dialog.SingleContentConfirmDialog;
import com.galvevio.course.module.main.screen.ScreenLiveExperience;
import com.galvevio.course.module.main.screen.liveroom.helper.BonusHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.MicConnectHelper;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LiveExperienceInfoResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.LikeMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LiveExperienceFragment extends BaseFragment {
    private ScreenLiveExperience liveExperienceScreen;

    @Override
    protected void initViews(View view) {
        // Paired with the unregister in onDestroyView; both must run once per view so events reach
        // only a live screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        liveExperienceScreen.reportPageScene();
        liveExperienceScreen.checkStatistic();
        loadExperienceInfo();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        liveExperienceScreen = new ScreenLiveExperience(getContext());
        return liveExperienceScreen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        liveExperienceScreen.unsubscribeAll();
        liveExperienceScreen.onHidden();
        EventBus.getDefault().unregister(this);
        // Clears static helper state so it does not outlive this view.
        LiveCommonHelper.clearContext();
        MicConnectHelper.clearConnecting();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void loadExperienceInfo() {
        // The request runs on the shared thread-pool scheduler and its result is observed on the
        // main thread, so the callbacks below can touch the screen directly.
        NetService.getInstance().getApiService().getLiveExperienceInfo()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        // The result is cast to LiveExperienceInfoResultBean, so this call must
                        // return that type.
                        bindResult((LiveExperienceInfoResultBean) result);
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                    }

                    protected void bindResult(@NonNull LiveExperienceInfoResultBean resultBean) {
                        Cargo cargo = Cargo.create();
                        // The screen receives only the response's data, under Cargo key 4.
                        cargo.put(4, resultBean.getData());
                        liveExperienceScreen.onTestReady(cargo);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LikeMessage likeMessage) {
        Cargo cargo = (Cargo) likeMessage.getData();
        // Only code 4001 is handled; other like codes are dropped.
        switch (likeMessage.getCode()) {
            case 4001:
                liveExperienceScreen.onLikeConnectSuccess();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DialogMessage dialogMessage) {
        Cargo cargo = (Cargo) dialogMessage.getData();
        // Only type -11 is passed on, and its payload must be a Cargo.
        switch (dialogMessage.getType()) {
            case -11:
                handleContainer(cargo);
                break;
        }
    }

    private void handleContainer(IContainer cargo) {
        try {
            // Key 64 is unboxed to int; a missing or non-Integer value throws, and the catch below
            // reports it instead of crashing.
            switch ((int) cargo.get(64)) {
                case 1:
                    // Emits one value on the thread pool and completes on the main thread, so
                    // showPraiseDialog runs on the main thread after that hop; onNext has nothing
                    // to do.
                    Observable.just(true)
                            .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {

                                }

                                @Override
                                public void onCompleted() {
                                    showPraiseDialog();
                                }
                            });
                    break;
                default:
                    // Every other value is forwarded to the screen unchanged.
                    liveExperienceScreen.onLiveEvent(cargo);
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    public void showPraiseDialog() {
        // The praise list holds a single entry built from PersonManager's avatar URL and real
        // name.
        List<PraiseStudentElem> list = new ArrayList<>();
        PraiseStudentElem student = new PraiseStudentElem();
        student.setAvatar_url(PersonManager.getInstance().getAvatarUrl());
        student.setStudent_name(PersonManager.getInstance().getRealName());
        list.add(student);
        PraiseStudentsElem elem = new PraiseStudentsElem(list);
        BonusHelper.showPraiseStudentsWithDismiss(elem, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After the dialog closes, the screen gets a Cargo whose key 64 holds 2019,
                // through the same onLiveEvent path as other events.
                Cargo cargo = Cargo.create();
                cargo.put(64, Integer.valueOf(2019));
                liveExperienceScreen.onLiveEvent(cargo);
            }
        });
    }

    @Override
    public void goBack() {
        // When the screen allows leaving, the fragment pops at once; otherwise only the confirm
        // button of the dialog pops it.
        if (liveExperienceScreen.canLeaveRoom) {
            popBackStackSafely();
        } else {
            SingleContentConfirmDialog dialog = new SingleContentConfirmDialog(getContext());
            dialog.setContentText("确定要离开课堂吗");
            dialog.setCancelText("");
            dialog.setConfirmText("");
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    popBackStackSafely();
                }
            });
            dialog.show();
        }
    }
}
