/*
 * Lets a user pick a grade after an identity has been chosen, saves both to the server, then
 * either follows a route from the server or broadcasts the choice. initData reads the identity,
 * and initViews fills the grade list and wires the enter button. A click posts identity and grade
 * as JSON, and only a successful save leads to enterGrowRoute. That request opens the returned
 * route, or it calls notifyGradeSelected when the route is missing or the request fails. A closed
 * web page also ends in notifyGradeSelected, which posts message 3700 with the grade.
 */
package com.zy.course.module.personal.module.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.EnterGrowRouteResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.BaseEventFragment;
import com.zy.course.event.CommonMessage;
import com.zy.course.event.WebMessage;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.course.ui.widget.common.CommonGroupLayout;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 *  功能    选择年级页面
 */

public class SelectGradeFragment extends BaseEventFragment {

    private TextView gradeTitleView;
    private CommonGroupLayout gradeGroupLayout;
    private CommonButton enterButton;

    /**
     * Identity code read from the arguments; it is sent unchanged in the save request.
     */
    private String identity;
    /**
     * Stays -1 until a grade is tapped, then holds the tapped list position, which both the save
     * request and message 3700 carry.
     */
    private int selectedGrade = -1;

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(context);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_page_personal_select_grade;
    }

    @Override
    protected void initViews(View saveView) {
        super.initViews(saveView);
        gradeTitleView = saveView.findViewById(R.id.tv_grade_title);
        gradeGroupLayout = saveView.findViewById(R.id.layout_grade_group);
        enterButton = saveView.findViewById(R.id.btn_enter);
        // Grades come from GradeManager's shared model, so the positions the listener reports
        // index into that model.
        gradeGroupLayout.setModel(GradeManager.getInstance().getGradeModel());
        gradeGroupLayout.setOnSelectItemListener(new CommonGroupLayout.OnSelectItemListener() {
            @Override
            public void onItemSelected(final int position) {
                SszStatisticsManager.Event().build(new Builder<EventObject.business.login.choose_grade>() {
                    @Override
                    public EventObject.business.login.choose_grade build(EventObject.business.login.choose_grade eventObject) {
                        // The event stores the position as text; for example, position 4 becomes
                        // "4".
                        eventObject.grade = String.valueOf(position);
                        return eventObject;
                    }
                }).record();
                selectedGrade = position;
                // Button state 1 replaces the initial state 3 once any grade is tapped.
                enterButton.setButtonState(1);
            }
        });

        // The label comes from the stored function switch. Any throwable while reading it is
        // reported, and a null or empty result falls back to the default label.
        String buttonText = null;
        try {
            buttonText = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch().getIdentityButtonText();
        } catch (Throwable throwable) {
            ExceptionUtil.report(throwable);
        }
        enterButton.setText(TextUtils.isEmpty(buttonText) ? "进入示例课堂" : buttonText);
        enterButton.setSizeAndStyle(1, 1);
        enterButton.setButtonState(3);
        enterButton.setOnClickButtonListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.business.login.choose_grade_click>() {
                    @Override
                    public EventObject.business.login.choose_grade_click build(EventObject.business.login.choose_grade_click eventObject) {
                        return eventObject;
                    }
                }).record();
                // The animation is hidden again in onError or onCompleted of the save request.
                showLoadingAnim();
                Map<String, Object> map = new HashMap<>();
                // Example body: identity "1" and grade 4 give a JSON object with "identity":"1"
                // and "grade":4, with key order set by the HashMap.
                map.put("identity", identity);
                map.put("grade", selectedGrade);
                String json = new Gson().toJson(map);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
                // Work runs on the thread-pool scheduler and callbacks arrive on the main thread,
                // where the toasts and animation calls run.
                NetService.getInstance().getBusinessService().updateUserInfo(requestBody)
                        .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetworkSubscriber() {
                            @Override
                            protected void onSuccess(@NonNull ResultBean bean) {
                                // Nothing in the response is read; a success only starts the
                                // grow-route request.
                                handleUserInfo((UserInfoResultBean) bean);
                            }

                            protected void handleUserInfo(@NonNull UserInfoResultBean bean) {
                                enterGrowRoute();
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMessage) {
                                // On a server failure a toast is shown and the user stays on the
                                // page to try again.
                                ToastUtil.showToast(context, "保存信息失败，请重试！");
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideLoadingAnim();
                                ToastUtil.showToast(context, "保存信息失败，请重试！");
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                hideLoadingAnim();
                            }
                        });
            }
        });
    }

    @Override
    protected void initData(Bundle saveState) {
        super.initData(saveState);
        identity = getArguments().getString("select_identity");
        gradeTitleView.setText(identity.equals("2") ? "请选择孩子的年级" : "请选择您的年级");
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
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A closed web page broadcasts the current grade, which is still -1 if nothing was tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebMessage event) {
        if (event instanceof WebMessage.CloseWebPage) {
            notifyGradeSelected();
        }
    }

    /**
     * The second request runs only after a successful save. Every outcome handled here other than
     * a usable route falls back to notifyGradeSelected.
     */
    private void enterGrowRoute() {
        NetService.getInstance().getBusinessService().requestEnterGrowRoute()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        handleEnterGrowRoute((EnterGrowRouteResultBean) bean);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage) {
                        notifyGradeSelected();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                       notifyGradeSelected();
                    }
                });
    }

    /**
     * Sends the grade under Cargo key 59 with code 3700, which are the key and code
     * SelectIdentityFragment checks.
     */
    private void notifyGradeSelected() {
        Cargo cargo = Cargo.create();
        cargo.put(59, selectedGrade);
        CommonMessage.post(3700, cargo);
    }

    protected void handleEnterGrowRoute(@NonNull EnterGrowRouteResultBean bean) {
        // A null anywhere in the data, enterGuorou or route chain counts as no route.
        if (bean.getData() == null ||
                bean.getData().getEnterGuorou() == null ||
                bean.getData().getEnterGuorou().getRoute() == null) {
            notifyGradeSelected();
        } else {
            // Opens the page named by the returned route instead of posting message 3700.
            RouteManager.getInstance().parseRoute(context, bean.getData().getEnterGuorou().getRoute());
        }
    }
}
