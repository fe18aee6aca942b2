/*
 * Shows a student tile and a parent tile, and a tap routes to the grade page with identity "1" or
 * "2". The fragment listens on EventBus from initData to onDetach. When message 3700 arrives, it
 * pops back to NetSchoolMainFragment, stores the grade for React Native, notifies React Native and
 * other listeners, and posts a login message. Until then, back presses cannot leave the page
 * normally: a second press within three seconds sends the whole task to the background.
 */
package com.zy.course.module.personal.module.info;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.CommonMessage;
import com.zy.course.event.LoginMessage;
import com.zy.course.event.RecommendGradeMessage;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.personal.ui.widget.PersonalIdentityLayout;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  功能    选择身份页面，用户选择自己的身份
 */

public class SelectIdentityFragment extends BaseActionBarFragment {
    private PersonalIdentityLayout studentLayout;
    private PersonalIdentityLayout parentLayout;
    /**
     * Cleared by message 3700; while it is true, goBack keeps the user on this page.
     */
    private boolean canGoBack = true;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_page_personal_select_identity;
    }

    @Override
    protected void initViews(View saveView) {
        super.initViews(saveView);
        studentLayout = saveView.findViewById(R.id.layout_identity_student);
        parentLayout =  saveView.findViewById(R.id.layout_identity_parent);
        // Both tiles start unselected; a tap marks its own tile and clears the other.
        studentLayout.setSelectState(false);
        studentLayout.setTitle("我是学生");
        studentLayout.setContent("好好学习，天天向上");
        studentLayout.setIdentityImage(0);
        parentLayout.setSelectState(false);
        parentLayout.setTitle("我是家长");
        parentLayout.setContent("言传身教，教育有方");
        parentLayout.setIdentityImage(1);
        studentLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.business.login.choose_status>() {
                    @Override
                    public EventObject.business.login.choose_status build(EventObject.business.login.choose_status eventObject) {
                        eventObject.status = "1";
                        return eventObject;
                    }
                }).record();
                studentLayout.setSelectState(true);
                parentLayout.setSelectState(false);
                // The student tile passes identity "1" to the grade page route.
                RouteManager.getInstance().parseRoute(new PageRoute.UserSelectGrade(context, "1"));
            }
        });

        parentLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.business.login.choose_status>() {
                    @Override
                    public EventObject.business.login.choose_status build(EventObject.business.login.choose_status eventObject) {
                        eventObject.status = "2";
                        return eventObject;
                    }
                }).record();
                studentLayout.setSelectState(false);
                parentLayout.setSelectState(true);
                // The parent tile passes identity "2", the value for which the grade page shows
                // its child-specific title.
                RouteManager.getInstance().parseRoute(new PageRoute.UserSelectGrade(context, "2"));
            }
        });
        // Records a page-view event once the views are set up.
        SszStatisticsManager.Event().build(new Builder<EventObject.business.login.status_page>() {
            @Override
            public EventObject.business.login.status_page build(EventObject.business.login.status_page eventObject) {
                return eventObject;
            }
        }).record();
    }

    @Override
    protected void initData(Bundle saveState) {
        super.initData(saveState);
        // Registered here and unregistered in onDetach, so the 3700 handler runs only in between.
        EventBus.getDefault().register(this);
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
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonMessage commonEvent) {
        if (commonEvent == null) {
            return;
        }

        IContainer data = commonEvent.getData();

        // Codes other than 3700 are ignored.
        if (commonEvent.getCode() == 3700) {
            // Cleared before the pop, so any later goBack uses the default handling.
            canGoBack = false;
            ((FragmentContainerActivity) context).popBackStackUntil(NetSchoolMainFragment.class);

            // The grade arrives under key 59 as posted by SelectGradeFragment; the data must hold
            // an Integer there for the cast.
            int gradeId = (int) data.get(59);
            //存储RN默认使用的年级
            AsyncLocalStorageUtil.setItemImpl(ReactDatabaseSupplier.getInstance(context).get(), "init_grade", String.valueOf(gradeId));
            //通知RN已选择年级
            WritableMap params = Arguments.createMap();
            params.putInt("grade_id", gradeId);
            // Sends the "selected_grade" event to React Native with grade_id set to the same
            // grade.
            LiveRNManager.getsInstance(context).sendEventToRN("selected_grade", params);
            //发送推荐年级事件
            RecommendGradeMessage gradeEvent = new RecommendGradeMessage(gradeId);
            EventBus.getDefault().post(gradeEvent);
            //发送登录事件
            LoginMessage loginEvent = new LoginMessage();
            loginEvent.setCode(1004);
            // Login message code 1004 is posted after the grade event.
            EventBus.getDefault().post(loginEvent);
        }
    }

    @Override
    public void goBack() {
        if (canGoBack) {
            // Example: a press at 10000 ms stores that time. A press at 12000 ms sees 13000 >
            // 12000 and sends the task back, while one at 14000 ms shows the toast again and
            // restarts the window. Because the stored time starts at 0, the first press always
            // shows the toast.
            if (lastBackPressTime + 3000 > System.currentTimeMillis()) {
                try {
                    // With false, Android moves the task only if this activity is the task root.
                    // Any exception ends goBack without further action.
                    getActivity().moveTaskToBack(false);
                } catch (Exception e) {
                    return;
                }
            } else {
                ToastUtil.showToast(context, "再按一次退出示例课堂");
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            // After a grade has been chosen, back uses the base fragment's handling.
            super.goBack();
        }
    }
}
