/*
 * Lets the user pick a school through stacked city, school and score pickers, then either saves
 * the school to the user's account or returns it to the calling fragment. ContentScreen holds the
 * pickers and the selection state: picking a city opens the school picker for that city, and
 * picking a school builds a Cargo for the outer onSchoolResult. The action bar title acts as
 * shared state, since each picker sets it when shown and keeps the previous one in savedTitle, and
 * the back button reads it to choose which picker to hide or whether to leave. The public
 * resultMode flag chooses between the network update and an Intent result.
 */
package com.galvevio.course.module.main.screen.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.constant.Grade;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.module.main.screen.person.component.SelectCityView;
import com.galvevio.course.module.main.screen.person.component.SelectSchoolView;
import com.galvevio.course.module.main.screen.person.component.SelectScoreView;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.CityBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SchoolBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.UserMessage;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.function.network.NetworkSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class ScreenFillSchoolInfo extends Screen {

    /**
     * Built by createContentView; the constructor runs initViews before initListeners, which needs
     * the pickers created there, and initViews reads the outer actionBar, so createActionBar must
     * already have run.
     */
    class ContentScreen extends FrameLayout implements SszResetContract, SszViewContract {

        @BindView(R.id.et_school)
        EditText mEtSchool;
        @BindView(R.id.et_score)
        EditText mEtScore;
        @BindView(R.id.tv_ok)
        TextView mTvOk;

        private SelectCityView cityPicker;
        private SelectSchoolView schoolPicker;
        private SelectScoreView scorePicker;
        private CityBean selectedCity;
        private SchoolBean selectedSchool;
        private Grade selectedGrade;
        /**
         * -1 means no score yet; updateOkButtonState needs a value above -1, so a score of 0 still
         * counts as entered.
         */
        private float selectedScoreValue = -1;
        private float selectedScoreExtra;

        public ContentScreen(@NonNull Context context) {
            super(context);

            initViews();
            initData();
            initListeners();
            initExtra();
        }

        @Override
        public void initViews() {
            addView(LayoutInflater.from(getContext()).inflate(R.layout.screen_fill_school_info, null));
            // Runs the ViewBinder, filling mEtSchool, mEtScore and mTvOk and routing their clicks
            // to onViewClicked.
            ButterKnife.bind(this);

            cityPicker = new SelectCityView(getContext());
            cityPicker.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The city picker starts visible, so the screen opens on city selection with the
            // location title set below.
            cityPicker.showView();

            // The current title is kept before it is overwritten so the back handler can restore
            // it.
            savedTitle = actionBar.getTitle();
            actionBar.setTitle(titleSchoolLocation);

            schoolPicker = new SelectSchoolView(getContext());
            schoolPicker.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            schoolPicker.hide();

            scorePicker = new SelectScoreView(getContext());
            scorePicker.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scorePicker.hide();

            // FrameLayout draws children in add order, so the pickers, each filling the parent,
            // cover the form and later pickers draw over earlier ones.
            addView(cityPicker);
            addView(schoolPicker);
            addView(scorePicker);
        }

        @OnClick({R.id.et_school, R.id.et_score, R.id.tv_ok})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.et_school:
                    // Reopens city selection; a city choice then opens the school picker through
                    // the listener in initListeners.
                    cityPicker.showView();

                    savedTitle = actionBar.getTitle();
                    actionBar.setTitle(titleSchoolLocation);
                    break;
                case R.id.et_score:
                    scorePicker.show();

                    savedTitle = actionBar.getTitle();
                    actionBar.setTitle(titleScore);
                    break;
                case R.id.tv_ok:
                    // OK does nothing until updateOkButtonState has marked it selected, which
                    // needs both a grade and a score above -1.
                    if (!mTvOk.isSelected()) {
                        break;
                    }
                    submitScore();
                    break;
            }
        }

        /**
         * Packs the school id, the grade's ordinal plus one (ordinal 2 is sent as 3), the score
         * and the extra value into a Cargo; in this file onSchoolResult reads only key 59.
         */
        private void submitScore() {
            Cargo cargo = Cargo.create();
            cargo.put(59, selectedSchool.getId());
            cargo.put(97, selectedGrade.ordinal() + 1);
            cargo.put(98, selectedScoreValue);
            cargo.put(99, selectedScoreExtra);
            onSchoolResult(cargo);
        }

        /**
         * Called right after a school pick; puts the id and name, and onSchoolResult reads the id
         * back from key 59.
         */
        private void submitSchool() {
            Cargo cargo = Cargo.create();
            cargo.put(59, selectedSchool.getId());
            cargo.put(134, selectedSchool.getName());
            onSchoolResult(cargo);
        }

        @Override
        public void initData() {
        }

        @Override
        public void initListeners() {
            cityPicker.setListener(new SelectCityView.Listener() {
                @Override
                public void onCitySelected(CityBean city) {
                    selectedCity = city;
                    // The city's id tells the school picker which list to show, and the school
                    // title lets the back button hide this picker.
                    schoolPicker.show(selectedCity.getId());
                    savedTitle = actionBar.getTitle();
                    actionBar.setTitle(titleSchool);
                }
            });

            schoolPicker.setListener(new SelectSchoolView.Listener() {
                @Override
                public void onSchoolSelected(SchoolBean school) {
                    // id -1 stands for "school not in the list"
                    if (school.getId() == -1) {
                        // For the sentinel school a confirm dialog appears; the school is stored
                        // and submitted only on confirm, while cancel leaves selectedSchool
                        // unchanged and the picker open.
                        ContentWithTitleConfirmDialog dialog = new ContentWithTitleConfirmDialog(getContext());
                        dialog.setTitle("找不到我的学校");
                        dialog.setContent("可以告诉我们你的学校信息，我们会尽快给你处理");
                        dialog.setCancelText("返回再找找");
                        dialog.setConfirmText("确定");
                        dialog.setCancelClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setConfirmClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedSchool = school;
                                submitSchool();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // A listed school is stored and submitted at once, with no confirmation.
                        selectedSchool = school;
                        submitSchool();
                    }
                }
            });

            scorePicker.setListener(new SelectScoreView.Listener() {
                @Override
                public void onScoreSubmitted(float score, float percentile) {
                    // Both values are stored before the text and button state are refreshed from
                    // them.
                    selectedScoreValue = score;
                    selectedScoreExtra = percentile;
                    updateScoreText();
                    updateOkButtonState();
                }
            });
        }

        @Override
        public void initExtra() {
        }

        private void updateOkButtonState() {
            // Example: grade set and score 0 selects the button; an unset score of -1 or a null
            // grade clears it.
            if (selectedGrade != null && selectedScoreValue > -1) {
                mTvOk.setSelected(true);
            } else {
                mTvOk.setSelected(false);
            }
        }

        private void updateScoreText() {
            // Float concatenation keeps the decimal, so a score of 85 shows as "85.0分".
            mEtScore.setText(selectedScoreValue + "分");
        }
    }

    private ContentScreen contentScreen;
    // when set, the chosen school is handed back to the caller instead of being saved
    public boolean resultMode;

    /**
     * Created in createActionBar; its title is what the back handler uses to tell which picker is
     * on top.
     */
    private CommonActionBar actionBar;
    private final String titleSchoolLocation = "学校所在位置";
    private final String titleSchool = "学校";
    private final String titleScore = "填写真实成绩";
    /**
     * Holds only one earlier title, and each picker opening overwrites it.
     */
    private String savedTitle;

    public ScreenFillSchoolInfo(Context context) {
        super(context);
    }

    public ScreenFillSchoolInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenFillSchoolInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenFillSchoolInfo(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    protected MainActionBar createActionBar() {
        actionBar = new CommonActionBar(activity);
        actionBar.setOnClickBackListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // the title tells which picker is on top; back closes it, or leaves the screen
                if (TextUtils.isEmpty(actionBar.getTitle()) || actionBar.getTitle().equals(titleSchoolLocation)) {
                    popFragment();
                } else {
                    if (actionBar.getTitle().equals(titleSchool)) {
                        // Example: after city then school, savedTitle holds the location title, so
                        // restoring it makes the next back pop the screen.
                        contentScreen.schoolPicker.hide();
                        actionBar.setTitle(savedTitle);
                    } else if (actionBar.getTitle().equals(titleScore)) {
                        contentScreen.scorePicker.hide();
                        actionBar.setTitle(savedTitle);
                    }
                }
            }
        });
        return actionBar;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        // Creating the ContentScreen reads actionBar, so this must run after createActionBar.
        contentScreen = new ContentScreen(getContext());
        return contentScreen;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdTwentyOne;
    }

    private void onSchoolResult(Cargo cargo) {
        // Both submit paths put the school id under key 59, and it is read back as an int.
        int schoolId = (int) cargo.get(59);

        // With resultMode false the id is saved to the account; with it true the whole Cargo goes
        // back under the "schooldata" extra with RESULT_OK and the screen closes.
        if (!resultMode) {
            updateUserSchool(schoolId);
        } else {
            Intent intent = new Intent();
            intent.putExtra("schooldata", cargo);
            ((BaseFragmentActivity) getContext()).getCurrentFragment().setResultToTarget(Activity.RESULT_OK, intent);

            popFragment();
        }
    }

    private void updateUserSchool(int schoolId) {
        // The request runs on the thread-pool scheduler while results are observed on the Android
        // main thread, so popFragment and toasts run on the UI thread.
        NetService.getInstance()
                .getBusinessService().updateUserSchool(schoolId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The result is cast to UserInfoResultBean; on success the screen closes
                        // and a UserMessage.Request goes out on the default EventBus for
                        // subscribers to reload the user.
                        onUserInfoUpdated((UserInfoResultBean) resultBean);
                    }

                    protected void onUserInfoUpdated(@NonNull UserInfoResultBean resultBean) {
                        popFragment();

                        EventBus.getDefault().post(new UserMessage.Request());
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // The server message is shown when present, otherwise a fixed failure
                        // text.
                        showToastTip(TextUtils.isEmpty(msg) ? "学校修改失败，请重试" : msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The superclass handling runs first, then the same fixed failure text is
                        // shown.
                        super.onError(e);
                        showToastTip("学校修改失败，请重试");
                    }
                });
    }
}
