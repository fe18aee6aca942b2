/*
 * A profile-completion screen that collects a child's grade and, optionally, school before the
 * user continues. Tapping a row posts an EditProfileMessage request. The picked value comes back
 * through onReceiveEvent, which fills the matching label and the shared userInfo bean. The Next
 * button checks that a grade is set and asks for confirmation, then posts userInfo. A skip link
 * instead opens a confirm dialog that posts a skip message. The views are assigned only when
 * createContentView builds the inner ContentView, so the apply and click methods need that to have
 * happened first.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.graphics.Color;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.course.R;
import com.galvevio.course.constant.Grade;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.dialog.SingleContentConfirmDialog;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.event.EditProfileMessage;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.utils.ToastUtil;

public class ScreenSchoolGrade extends Screen {

    /**
     * Holds the inner layout created in createContentView; the row, button and label fields below
     * are filled from its inflated layout.
     */
    private ContentView contentView;

    private RelativeLayout gradeLayout;
    private RelativeLayout schoolLayout;
    private CommonButton nextButton;
    /**
     * The single bean edited by applyGrade and applySchool and posted whole under key 4 when the
     * user confirms Next.
     */
    public ProfileBean.UserBean userInfo = new ProfileBean.UserBean();
    private TextView skipText;
    private TextView gradeText;
    private TextView schoolText;

    /**
     * Every constructor records the page-view event once, after the superclass constructor
     * returns.
     */
    public ScreenSchoolGrade(Context context)
    {
        super(context);
        recordPageView();
    }

    public ScreenSchoolGrade(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        recordPageView();
    }

    public ScreenSchoolGrade(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        recordPageView();
    }

    public ScreenSchoolGrade(Context context, IObserver observer)
    {
        super(context, observer);
        recordPageView();
    }

    @Override
    protected int getPageId()
    {
        return PageId.pageIdOne;
    }

    // Records the page-view statistic for this registration step.
    private void recordPageView()
    {
        SszStatisticsManager.Page()
                .setEventClass("login_register")
                .setEventName("register_info_2")
                .record();
    }

    /**
     * Only delegates to the superclass; it adds no behaviour of its own.
     */
    @Override
    public IBinder getApplicationWindowToken()
    {
        return super.getApplicationWindowToken();
    }


    @Override
    protected MainActionBar createActionBar()
    {
        return new CommonActionBar(getContext(), "");
    }

    @Override
    protected ViewGroup createContentView()
    {
        contentView = new ContentView(getContext());
        return contentView;
    }

    /**
     * No bottom bar is supplied, so the screen shows only the action bar and the content view.
     */
    @Override
    protected BottomBar createBottomBar()
    {
        return null;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean()
    {
        return null;
    }

    /**
     * Reads the Grade stored under key 4 and shows its label. It stores the grade as ordinal plus
     * one, so the first Grade constant (ordinal 0) is saved as 1. Input that is null or lacks key
     * 4 is ignored and leaves the earlier choice unchanged.
     */
    public void applyGrade(IContainer container) {
        if (container != null && container.containsKey(4)){
            gradeText.setText(((Grade)container.get(4)).getLabel());
            userInfo.setGrade(((Grade)container.get(4)).ordinal()+1);
        }
    }

    /**
     * The label is taken from key 134 and the school id from key 59, cast to Integer. Only key 134
     * is checked, so key 59 is assumed to be present whenever 134 is.
     */
    public void applySchool(IContainer container) {
        if (container != null && container.containsKey(134)){
            schoolText.setText((String) container.get(134));
            userInfo.setSchoolId((Integer)container.get(59));
        }
    }

    // Asks whether to skip completing the profile.
    public void confirmSkip() {
        SingleContentConfirmDialog confirmDialog = new SingleContentConfirmDialog(getContext());
        confirmDialog.setContentText("是否跳过此次资料补全？");
        confirmDialog.setCancelText("");
        confirmDialog.setConfirmText("");
        // Cancelling puts the Next button back into state 1, the same state it is given at
        // creation and on event 31.
        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton.setButtonState(1);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // Confirming posts message 2615 with no payload; the screen itself changes nothing
                // in userInfo.
                EditProfileMessage.post(2615, null);
            }
        });
        confirmDialog.show();
    }

    /**
     * Routes picker results and commands by event id: 3701 school, 3700 grade, 3702 skip dialog,
     * and 31 resets the Next button. Unknown ids do nothing. The method returns false in every
     * case.
     */
    public boolean onReceiveEvent(int event, IContainer args, IContainer result) {
        switch (event) {
            case 3701:
                applySchool(args);
                break;
            case 3700:
                applyGrade(args);
                break;
            case 3702:
                confirmSkip();
                break;
            case 31:
                nextButton.setButtonState(1);
                break;
        }
        return false;
    }

    /**
     * Inner view that builds the layout and handles clicks for the four tappable views. It writes
     * directly into the outer screen's fields.
     */
    class ContentView extends FrameLayout implements View.OnClickListener, SszViewContract {

        /**
         * The order matters because bindListeners attaches listeners to fields that initViews
         * assigns; swapping them would attach to null views.
         */
        public ContentView(@NonNull Context context) {
            super(context);
            initViews();
            initData();
            bindListeners();
            initExtras();
        }

        public void initViews() {
            // Inflated without a parent and attached afterwards with addView, so the layout
            // becomes this FrameLayout's only child.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_school_grade, null);
            gradeLayout = view.findViewById(R.id.rl_selectGrade);
            schoolLayout = view.findViewById(R.id.rl_selectSchool);
            nextButton = view.findViewById(R.id.btn_Next);
            skipText = view.findViewById(R.id.tv_jump_out);
            gradeText = view.findViewById(R.id.tv_grade);
            schoolText = view.findViewById(R.id.tv_school);
            nextButton.setSizeAndStyle(1, 1);
            nextButton.setText("");
            nextButton.setButtonState(1);
            // Recolours the skip text from character index 5 to its end, so that text must be at
            // least five characters long.
            String spanText = (String) skipText.getText();
            Spannable spannable = new SpannableString(spanText);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("")),5, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            skipText.setText(spannable);
            addView(view);
        }

        public void initData() {

        }

        public void bindListeners() {
            schoolLayout.setOnClickListener(this);
            gradeLayout.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            skipText.setOnClickListener(this);
        }

        public void initExtras() {

        }

        /**
         * Each branch compares the clicked view by identity. Row and skip taps post their request
         * first and then record a click statistic.
         */
        @Override
        public void onClick(View v) {
            if (v == gradeLayout) {
                EditProfileMessage.post(2609, null);
                SszStatisticsManager.Click()
                        .setEventClass("login_register")
                        .setEventName("register_info_2_grade")
                        .record();
            }
            if (v == schoolLayout) {
                Cargo cargo = Cargo.create();
                // The school request carries key 133 set to true alongside message 2610.
                cargo.put(133, true);
                EditProfileMessage.post(2610, cargo);
                SszStatisticsManager.Click()
                        .setEventClass("login_register")
                        .setEventName("register_info_2_school")
                        .record();
            }
            if (v == skipText) {
                confirmSkip();
                SszStatisticsManager.Click()
                        .setEventClass("login_register")
                        .setEventName("register_info_2_skip")
                        .record();
            }
            if (v == nextButton) {
                // A grade of -1 is treated as not yet chosen and blocks submission with a toast.
                // The school, by contrast, is optional.
                if (userInfo.getGrade() == -1){
                    ToastUtil.Temp.make(getContext(), "年级不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                SingleContentConfirmDialog confirmDialog = new SingleContentConfirmDialog(getContext());
                // The confirmation text depends on the school id: with schoolId -1 only the grade
                // label appears, otherwise the school label then the grade label.
                confirmDialog.setContentText((userInfo.getSchoolId() == -1?
                        String.format("请确定孩子在读「%s」，确定后不允许修改。",gradeText.getText()):
                        String.format("请确定孩子在读「%s，%s」，确定后不允许修改。",schoolText.getText(),gradeText.getText())));
                confirmDialog.setCancelText("");
                confirmDialog.setConfirmText("");
                confirmDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // Only the confirm path moves the button to state 3 and posts userInfo
                        // under key 4 with message 2614; cancelling just closes the dialog.
                        nextButton.setButtonState(3);
                        Cargo cargo = Cargo.create();
                        cargo.put(4, userInfo);
                        EditProfileMessage.post(2614, cargo);
                        cargo.clear();
                    }
                });
                confirmDialog.show();

            }
        }
    }
}
