/*
 * Registration screen that collects a child's sex and birthday and sends them to the server. The
 * inner ContentView inflates the layout, stores its views in the outer screen's fields and handles
 * every click, writing choices into the shared userInfo. The next button checks that both values
 * are set, asks for confirmation in a dialog, then calls submitUserInfo. That request runs on a
 * thread pool and reports back on the main thread. On success it leaves this screen for
 * SchoolGradeFragment; on failure it restores the button and shows a toast. The skip view opens
 * SchoolGradeFragment without submitting anything, and every constructor records a page-view
 * event.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.module.main.dialog.DatePickDialog;
import com.galvevio.course.module.main.dialog.SingleContentConfirmDialog;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ProfileBean.UserBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.school.SchoolGradeFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

public class ScreenAboutMe extends Screen {
    /**
     * Non-static inner class so it can set the outer view fields and read userInfo; the
     * constructor must run initViews before bindListeners, which uses the fields initViews
     * assigns.
     */
    private class ContentView extends FrameLayout implements View.OnClickListener, SszViewContract {

        public ContentView(@NonNull Context context) {
            super(context);

            initViews();
            initData();
            bindListeners();
            initExtra();
        }

        public void initViews() {
            // Inflating with a null parent discards the root's layout parameters from XML; the
            // view is then attached by addView at the end of this method.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_about_me, null);

            boyIcon = v.findViewById(R.id.iv_boy);
            girlIcon = v.findViewById(R.id.iv_girl);
            birthdayLayout = v.findViewById(R.id.rl_selectDate);
            nextButton = v.findViewById(R.id.btn_Next);
            skipView = v.findViewById(R.id.tv_jump_out);
            birthdayView = v.findViewById(R.id.tv_birthday);


            nextButton.setSizeAndStyle(1, 1);
            nextButton.setText("");
            // Button state starts at 1, moves to 3 while a submission is in flight, and goes back
            // to 1 when the user cancels or the request fails.
            nextButton.setButtonState(1);

            // Color the skip text from the sixth character on
            String skipString = (String) skipView.getText();
            Spannable spannable = new SpannableString(skipString);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(""));
            // setSpan rejects a start index past the end, so the skip text must be at least five
            // characters long.
            spannable.setSpan(foregroundColorSpan, 5, skipString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            skipView.setText(spannable);
            addView(v);
        }

        public void initData() {

        }

        public void bindListeners() {
            boyIcon.setOnClickListener(this);
            girlIcon.setOnClickListener(this);
            birthdayLayout.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            skipView.setOnClickListener(this);

        }

        public void initExtra() {

        }

        @Override
        public void onClick(View v) {
            // The branches are separate ifs but compare view identity, so each click matches at
            // most one; boy stores sex 0 and girl stores 1, and both log the same event name.
            if (v == boyIcon) {
                boyIcon.setSelected(true);
                girlIcon.setSelected(false);
                userInfo.setSex(0);
                SszStatisticsManager.Click()
                        .setEventClass("login_register")
                        .setEventName("register_info_1_sex")
                        .record();
            }
            if (v == girlIcon) {
                boyIcon.setSelected(false);
                girlIcon.setSelected(true);
                userInfo.setSex(1);
                SszStatisticsManager.Click()
                        .setEventClass("login_register")
                        .setEventName("register_info_1_sex")
                        .record();
            }

            if (v == nextButton) {
                // Sex -1 counts as not chosen, and the birthday stays empty until a date is
                // picked, so both must be set before the dialog appears.
                if (userInfo.getSex() == -1 ||
                        TextUtils.isEmpty(userInfo.getBirthday())) {
                    ToastUtil.Temp.make(getContext(), "生日跟性别不能空", Toast.LENGTH_SHORT).show();
                    return;
                }
                final SingleContentConfirmDialog confirmDialog = new SingleContentConfirmDialog(getContext());
                String sex = "";
                if (userInfo.getSex() == 0) {
                    sex = "";
                } else if (userInfo.getSex() == 1) {
                    sex = "";
                }
                // The dialog shows the dash-formatted birthday stored for the server, not the
                // Chinese-formatted text on screen.
                confirmDialog.setContentText(String.format("请确定孩子性别是「%s」，生日是「%s」，确定后不允许修改。", sex, userInfo.getBirthday()));
                confirmDialog.setCancelText("");
                confirmDialog.setConfirmText("");

                confirmDialog.setCancelClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel leaves userInfo unchanged, so the user can edit and press next
                        // again.
                        nextButton.setButtonState(1);
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.setConfirmClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes and state 3 is set before the request starts; only
                        // onFail or onError set state 1 again, because success leaves the screen.
                        confirmDialog.dismiss();
                        nextButton.setButtonState(3);
                        submitUserInfo(userInfo);
                    }
                });

                confirmDialog.show();
            }

            if (v == birthdayLayout) {
                // A new dialog is made on each tap; a picked date is stored in dash form for the
                // request and shown in Chinese form, and cancelling keeps the previous choice.
                DatePickDialog datePickDialog = new DatePickDialog(getContext());
                datePickDialog.setPickListener(new DatePickDialog.PickListener() {
                    @Override
                    public void onPick(long timestamp) {
                        userInfo.setBirthday(TimeUtil.formatDateDash(timestamp));
                        birthdayView.setText(TimeUtil.formatDateChinese(timestamp));
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                datePickDialog.show();
                SszStatisticsManager.Click()
                        .setEventClass("login_register")
                        .setEventName("register_info_1_birthday")
                        .record();
            }

            if (v == skipView) {
                SszStatisticsManager.Click()
                        .setEventClass("login_register")
                        .setEventName("register_info_1_skip")
                        .record();
                // The screen is popped before the next fragment starts; the cast needs the context
                // to be a FragmentContainerActivity, or it throws ClassCastException.
                popFragment();
                ((FragmentContainerActivity)getContext()).startFragment(SchoolGradeFragment.class);
            }
        }
    }

    /**
     * Shared by the ContentView click handlers and submitUserInfo; it stays in memory and is not
     * saved anywhere until submission.
     */
    public UserBean userInfo = new UserBean();
    private ContentView contentView;
    /**
     * These are assigned by ContentView.initViews, so they stay null until createContentView has
     * run.
     */
    private ImageView boyIcon;
    private ImageView girlIcon;
    private RelativeLayout birthdayLayout;
    private TextView skipView;
    private CommonButton nextButton;
    private TextView birthdayView;

    public ScreenAboutMe(Context context) {
        super(context);

        // Each of the four constructors records the same page-view event, so each instance logs
        // exactly one view.
        recordPageView();
    }

    public ScreenAboutMe(Context context, AttributeSet attrs) {
        super(context, attrs);

        recordPageView();
    }

    public ScreenAboutMe(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        recordPageView();
    }

    public ScreenAboutMe(Context context, IObserver observer) {
        super(context, observer);

        recordPageView();
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdEight;
    }


    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    public void recordPageView() {
        SszStatisticsManager.Page()
                .setEventClass("login_register")
                .setEventName("register_info_1")
                .record();
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "");
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        // The reference is kept so the inner view stays reachable from this screen.
        contentView = new ContentView(getContext());
        return contentView;
    }



    private void submitUserInfo(UserBean userInfo) {
        // The request is subscribed on the thread-pool scheduler and observed on the Android main
        // thread, so every callback below can touch views directly.
        NetService.getInstance()
                .getBusinessService()
                .updateUserSexAndBirthday(userInfo.getSex(), userInfo.getBirthday())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The cast needs the service to deliver a UserInfoResultBean; any other
                        // ResultBean subtype would throw ClassCastException here.
                        onSuccessUserInfo((UserInfoResultBean) resultBean);
                    }

                    protected void onSuccessUserInfo(@NonNull UserInfoResultBean resultBean) {
                        SszStatisticsManager.Click()
                                .setEventClass("login_register")
                                .setEventName("register_info_1_sure_success")
                                .record();
                        // The screen is popped before SchoolGradeFragment starts, and the success
                        // toast is shown afterwards.
                        popFragment();
                        ((FragmentContainerActivity)getContext()).startFragment(SchoolGradeFragment.class);

                        MainToastFactory.getInstance(getContext())
                                .getToast()
                                .withText("")
                                .show();
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        // An empty server message is replaced before it is logged and shown.
                        if (TextUtils.isEmpty(message)) {
                            message = "";
                        }

                        SszStatisticsManager.Click()
                                .setEventClass("login_register")
                                .setEventName("register_info_1_sure_fail")
                                .setKey2("fail_reason", message)
                                .record();

                        // State 1 makes the button usable again, so the user can retry with the
                        // same userInfo.
                        nextButton.setButtonState(1);
                        MainToastFactory.getInstance(getContext())
                                .getToast()
                                .withText(message)
                                .show();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // The base handler runs first; the failure event then records
                        // e.getMessage(), which can be null for some throwables.
                        super.onError(e);
                        MainToastFactory.getInstance(getContext())
                                .getToast()
                                .withText("")
                                .show();
                        nextButton.setButtonState(1);
                        SszStatisticsManager.Click()
                                .setEventClass("login_register")
                                .setEventName("register_info_1_sure_fail")
                                .setKey2("fail_reason", e.getMessage())
                                .record();
                    }
                });
    }


}
