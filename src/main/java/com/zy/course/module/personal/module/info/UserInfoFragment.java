/*
 * Shows the signed-in user's profile fields as tappable rows and routes each edit either to a
 * picker dialog or to another page. The data goes through UserInfoContract.IPresenter, and the
 * screen is redrawn when a UserMessage.Response event arrives on the main thread. Each response
 * compares the pending coin rewards with those stored from the previous response to toast coins
 * just earned, then shows a coin hint or the stored value in each row. The profile field holds a
 * stored snapshot that checkSchoolChange compares against, and it is only set once the user picks
 * a grade here. Most taps also record statistics events.
 */
package com.zy.course.module.personal.module.info;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.constant.Grade;
import com.galvevio.course.module.main.dialog.ProfileNoEditDialog;
import com.galvevio.course.module.main.dialog.SingleContentTipDialog;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.statistic.utils.SszStatisticsTimeUtil;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.base.BaseEventFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.UserMessage;
import com.zy.course.module.personal.ui.widget.UserInfoRewardProgressLayout;
import com.zy.course.ui.dialog.common.CommonDateSelectDialog;
import com.zy.course.ui.dialog.common.CommonItemSingleSelectDialog;
import com.zy.course.ui.dialog.common.CommonItemSingleSelectDialog.ItemBarBean;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.dialog.other.PhotoEditDialog;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Rows start with titles only; their contents are filled in by the first UserMessage.Response, so
 * until then only the identity row shows a value.
 */
public class UserInfoFragment extends BaseEventFragment {
    private ConstraintLayout rewardLayout;
    private TextView rewardCoinView;
    private UserInfoRewardProgressLayout rewardProgressLayout;

    private CommonSingleItemLayout avatarItem;
    private CommonSingleItemLayout realNameItem;
    private CommonSingleItemLayout nickNameItem;
    private CommonSingleItemLayout sexItem;
    private CommonSingleItemLayout birthdayItem;
    private CommonSingleItemLayout gradeItem;
    private CommonSingleItemLayout schoolItem;
    private CommonSingleItemLayout identityItem;

    private UserInfoContract.IPresenter presenter;

    /**
     * Latest user from a response; stays null until the first response with a non-null profile and
     * user arrives.
     */
    private ProfileBean.UserBean user;
    /**
     * Per-field edit permissions from the latest response; while null, every guarded row takes its
     * editing branch.
     */
    private ProfileBean.UserBean.PersonalInfoService personalInfoService;

    /**
     * Reward type to coin amount for rewards still pending in the last response; the next response
     * sums these to find coins just earned.
     */
    private Map<String, Integer> coinChanges;
    /**
     * Slot count of the reward progress bar; progress shown is this minus the number of pending
     * rewards.
     */
    private int rewardCapacity;

    private PhotoFactory photoFactory;

    /**
     * Time the birthday dialog was shown, or -1 while no timing is in progress.
     */
    private long dialogShowTime;

    /**
     * Stored profile snapshot used by checkSchoolChange as the "old" grade; null until a grade is
     * picked in this fragment.
     */
    private ProfileBean profile;

    /**
     * presenter is created here, before the views exist, so click handlers can call it as soon as
     * initViews has run.
     */
    public UserInfoFragment() {
        super();
        presenter = new UserInfoPresenter();
        coinChanges = new HashMap<>();
        rewardCapacity = 7;
        dialogShowTime = -1;
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "个人信息");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        rewardLayout = view.findViewById(R.id.layout_reward);
        rewardCoinView = view.findViewById(R.id.tv_reward_coin);
        rewardProgressLayout = view.findViewById(R.id.layout_reward_progress);

        avatarItem = view.findViewById(R.id.item_avatar);
        realNameItem = view.findViewById(R.id.item_real_name);
        nickNameItem = view.findViewById(R.id.item_nick_name);
        sexItem = view.findViewById(R.id.item_sex);
        birthdayItem = view.findViewById(R.id.item_birthday);
        gradeItem = view.findViewById(R.id.item_grade);
        schoolItem = view.findViewById(R.id.item_school);
        identityItem = view.findViewById(R.id.item_identity);

        avatarItem.setTitle("头像");
        avatarItem.showDivider();
        realNameItem.setTitle("真实姓名");
        realNameItem.showDivider();
        nickNameItem.setTitle("昵称");
        nickNameItem.showDivider();
        sexItem.setTitle("性别");
        sexItem.showDivider();
        birthdayItem.setTitle("生日");
        birthdayItem.showDivider();
        gradeItem.setTitle("年级");
        gradeItem.showDivider();
        schoolItem.setTitle("学校");
        schoolItem.showDivider();
        identityItem.setTitle("身份");
        identityItem.setContent("未选择");
        identityItem.showDivider();


        // Every row uses DebounceClickListener so a quick double tap does not open two dialogs or
        // routes.
        avatarItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                SszStatisticsManager
                        .Click()
                        .setEventClass("personal_center")
                        .setEventName("personal_modify_avatar")
                        .record();

                showAvatarPicker();
            }
        });

        realNameItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                SszStatisticsManager
                        .Click()
                        .setEventClass("personal_center")
                        .setEventName("personal_modify_username")
                        .record();

                // The dialog blocks editing only when the permissions are known and forbid it;
                // with no response yet, the edit route opens.
                if(null != personalInfoService && !personalInfoService.isRealNameStatus()) {

                    new ProfileNoEditDialog(context, 2).show();
                }else {
                    RouteManager
                            .getInstance()
                            .parseRoute(new PageRoute.UserModifyRealName(context));
                }
            }
        });

        nickNameItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                SszStatisticsManager
                        .Click()
                        .setEventClass("personal_center")
                        .setEventName("personal_modify_nickname")
                        .record();

                RouteManager
                        .getInstance()
                        .parseRoute(new PageRoute.UserModifyNickName(context));
            }
        });

        sexItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                SszStatisticsManager
                        .Click()
                        .setEventClass("personal_center")
                        .setEventName("personal_modify_gender")
                        .record();

                // Same permission rule as the real-name row: a null service falls through to the
                // picker.
                if(null != personalInfoService && !personalInfoService.isSexStatus()) {

                    new ProfileNoEditDialog(getContext(), 1).show();
                }else {

                    // One scan event is built per tap and recorded once, with status "0" on cancel
                    // or "1" on confirm.
                    final ActionScan scan = SszStatisticsManager
                            .Scan()
                            .setEventClass("personal_center")
                            .setEventName("personal_modify_gender_duration");

                    // Ids 0 and 1 here match the display rule in the response handler, where sex 1
                    // shows as female and anything else as male.
                    List<ItemBarBean> lst = new ArrayList<>();
                    lst.add(new ItemBarBean(0, "男"));
                    lst.add(new ItemBarBean(1, "女"));

                    final CommonItemSingleSelectDialog singleSelectDialog = new CommonItemSingleSelectDialog(context, "选择性别", lst);
                    singleSelectDialog.setOnSelectItemListener(new CommonItemSingleSelectDialog.OnSelectItemListener() {
                        @Override
                        public void onCancel() {

                            ((ActionScan)scan.setKey2("status","0")).record();
                        }

                        @Override
                        public void onItemSelected(ItemBarBean bean) {
                            // Asks for a second confirmation because the message says the value
                            // cannot be changed once set; "返回修改" reopens the same selection
                            // dialog.
                            final CommonNotificationDialog dialog = new CommonNotificationDialog(context, "", "性别一经设置，将不能修改。请确认你的操作。");
                            dialog.showDoubleButton("返回修改", "确定", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                                @Override
                                public void onLeftClick(View v) {
                                    singleSelectDialog.show();
                                }

                                @Override
                                public void onRightClick(View v) {

                                    ((ActionScan)scan.setKey2("status","1")).record();

                                    // The chosen id (0 or 1) goes to presenter.setGrade.
                                    presenter.setGrade(bean.getId());
                                }
                            });
                            dialog.show();
                        }
                    });
                    singleSelectDialog.show();
                }
            }
        });

        birthdayItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                SszStatisticsManager
                        .Click()
                        .setEventClass("personal_center")
                        .setEventName("personal_modify_birthday")
                        .record();

                // A null service allows editing here too; otherwise the no-edit dialog replaces
                // the date picker.
                if(null != personalInfoService && !personalInfoService.isBirthdayStatus()) {

                    new ProfileNoEditDialog(getContext(), 3).show();
                }else {

                    final CommonDateSelectDialog dateDialog = new CommonDateSelectDialog(context);
                    dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            // Starts the duration timer each time the dialog appears, including
                            // when it is reshown after "返回修改".
                            dialogShowTime = System.currentTimeMillis();
                        }
                    });

                    dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // Records the duration only when a start time was set, then resets to
                            // -1 so one showing is logged once.
                            if(dialogShowTime != -1) {

                                SszStatisticsManager
                                        .Scan()
                                        .setEventClass("personal_center")
                                        .setEventName("personal_modify_birthday_duration")
                                        .setKey1("time", SszStatisticsTimeUtil.getTimeOnPage(dialogShowTime))
                                        .record();

                                dialogShowTime = -1;
                            }
                        }
                    });

                    dateDialog.setOnDateSelectListener(new CommonDateSelectDialog.OnDateSelectListener() {
                        @Override
                        public void onCancel() {

                            SszStatisticsManager
                                    .Click()
                                    .setEventClass("personal_center")
                                    .setEventName("personal_modify_birthday_cancel")
                                    .record();
                        }

                        @Override
                        public void onDateSelected(final long datetime) {

                            SszStatisticsManager
                                    .Click()
                                    .setEventClass("personal_center")
                                    .setEventName("personal_modify_birthday_affirm")
                                    .record();

                            // Second confirmation, like the sex row; the left button logs a
                            // re-cancel and reopens the date dialog, so the show and dismiss
                            // timing runs again.
                            final CommonNotificationDialog dialog = new CommonNotificationDialog(getContext(), "", "生日一经设置，将不能修改。请确认你的操作。");
                            dialog.showDoubleButton("返回修改", "确定", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                                @Override
                                public void onLeftClick(View v) {

                                    SszStatisticsManager
                                            .Click()
                                            .setEventClass("personal_center")
                                            .setEventName("personal_modify_birthday_re_cancel")
                                            .record();

                                    dateDialog.show();
                                }

                                @Override
                                public void onRightClick(View v) {

                                    SszStatisticsManager
                                            .Click()
                                            .setEventClass("personal_center")
                                            .setEventName("personal_modify_birthday_re_affirm")
                                            .record();

                                    // The selected date in milliseconds goes to
                                    // presenter.setUserId.
                                    presenter.setUserId(datetime);
                                }
                            });
                            dialog.show();
                        }
                    });
                    dateDialog.show();
                }
            }
        });

        gradeItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                SszStatisticsManager
                        .Click()
                        .setEventClass("personal_center")
                        .setEventName("personal_modify_grade")
                        .record();

                // A null service lets the grade dialog open.
                if(personalInfoService != null && !personalInfoService.isGradeStatus()) {

                    new ProfileNoEditDialog(getContext(), 5).show();
                }else {
                    // -1 is passed as the preselected grade, and the listener treats -1 as nothing
                    // chosen.
                    GradeManager
                            .getInstance()
                            .showGradeDialog((BaseFragmentActivity) context, -1, new GradeManager.OnSelectGradeListener() {
                                @Override
                                public void onGradeSelected(int grade) {

                                    if(grade != -1) {

                                        // Takes the stored profile before the grade is sent, so
                                        // checkSchoolChange can compare the old grade with the
                                        // grade in the next response.
                                        profile = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getProfile();
                                        presenter.setStatus(grade);
                                    }
                                }
                            });
                }
            }
        });

        schoolItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                // Logs status "2" when school editing is forbidden, "0" when a grade is required
                // first and "1" when the school page opens.
                if(null != personalInfoService && !personalInfoService.isSchoolNameStatus()) {

                    SszStatisticsManager
                            .Click()
                            .setEventClass("personal_center")
                            .setEventName("personal_modify_school")
                            .setKey2("status", "2")
                            .record();

                    new ProfileNoEditDialog(getContext(), 4).show();
                }else {

                    // Default -1 covers both a null user, whose getGrade throws, and a null grade,
                    // whose unboxing throws; both are swallowed below.
                    int grade = -1;

                    try {
                        grade = user.getGrade();
                    }catch (Exception e) {}

                    // A null user skips the tip and opens the school page even though grade stayed
                    // -1; a known user without a grade, for example getGrade() returning null,
                    // gets "请先选择年级".
                    if(null != user && grade == -1) {

                        SszStatisticsManager
                                .Click()
                                .setEventClass("personal_center")
                                .setEventName("personal_modify_school")
                                .setKey2("status", "0")
                                .record();

                        SingleContentTipDialog dialog = new SingleContentTipDialog(context);
                        dialog.setContentText("请先选择年级");
                        dialog.setMessage("确定");
                        dialog.show();
                    }else {

                        SszStatisticsManager
                                .Click()
                                .setEventClass("personal_center")
                                .setEventName("personal_modify_school")
                                .setKey2("status", "1")
                                .record();

                        RouteManager
                                .getInstance()
                                .parseRoute(new PageRoute.FillSchoolInfo(context));
                    }
                }
            }
        });

        identityItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                // Ids 1 and 2 match the mapping used to display identity in the response handler.
                List<ItemBarBean> lst = new ArrayList<>();
                lst.add(new ItemBarBean(1, "学生"));
                lst.add(new ItemBarBean(2, "家长"));

                CommonItemSingleSelectDialog dialog = new CommonItemSingleSelectDialog(context, "选择身份", lst);
                dialog.setOnSelectItemListener(new CommonItemSingleSelectDialog.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(ItemBarBean bean) {
                        // The chosen identity id goes to presenter.setPage; the row is only
                        // updated when a later response arrives.
                        presenter.setPage(bean.getId());
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The photo factory needs the attached context, so it is built in initData, not the
        // constructor.
        photoFactory = new PhotoFactory(context);

        // Calls presenter.setNoDisturbing(false) on first load.
        presenter.setNoDisturbing(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Calls setNoDisturbing(false) again whenever the fragment is shown after being hidden.
        if(!hidden) {

            presenter.setNoDisturbing(false);
        }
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
     * Any UserMessage.Request event calls setNoDisturbing(true).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserMessage.Request request) {

        presenter.setNoDisturbing(true);
    }

    /**
     * Redraws every row from the response; the steps run in order because the coin maths needs the
     * previous coinChanges before they are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final UserMessage.Response response) throws Throwable {

        ProfileBean profile = response.getProfile();
        // A response without a profile or user is ignored, leaving the rows, user and coinChanges
        // as they were.
        if(profile == null || profile.getUser() == null) return;
        user = profile.getUser();

        // Runs before personalInfoService is refreshed, and uses the new user just assigned.
        checkSchoolChange();

        personalInfoService = user.getPersonalInfoService();

        // oldCoin is the total of rewards pending in the previous response; on the first response
        // coinChanges is empty, so it stays 0.
        int oldCoin = 0;

        if (coinChanges.size() != 0) {
            for (int change : coinChanges.values()) {
                oldCoin += change;
            }
            // Cleared here so the map below only holds rewards pending in this response; rows then
            // test it for their own key.
            coinChanges.clear();
        }

        // 奖励
        if (user.getRewardList() != null && user.getRewardList().size() > 0) {

            // The progress bar needs a measured width, so it is built and updated after the next
            // layout pass, not immediately.
            rewardLayout.setVisibility(View.VISIBLE);
            rewardLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first callback; each response adds a new
                    // one, so listeners do not pile up.
                    rewardLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Builds the items only once, with rewardCapacity slots; later responses only
                    // move the progress.
                    if (!rewardProgressLayout.isBuilt()) {
                        rewardProgressLayout.buildItems(rewardCapacity);
                    }
                    // Example: with 7 slots and 2 rewards still pending, progress is set to 5.
                    rewardProgressLayout.updateProgress(rewardCapacity - user.getRewardList().size());
                }
            });
            // Sums current pending coins and refills coinChanges by reward type for the row hints
            // and the next response.
            int newCoin = 0;
            for (ProfileBean.PersonalInfoReward infoReward : user.getRewardList()) {
                newCoin += infoReward.getCoin();
                coinChanges.put(infoReward.getType(), infoReward.getCoin());
            }
            rewardCoinView.setText(newCoin + "金币");
            // A drop in pending coins means some were earned; for example, avatar 10 plus birthday
            // 20 pending before and only avatar 10 now gives 30 > 10 and toasts 20 coins.
            // Otherwise "修改成功" is toasted only when the response asks to notify.
            if (oldCoin > newCoin) {
                showEventToast("填写成功，获得" + (oldCoin - newCoin) + "金币");
            } else {
                if(response.getNotify()) {

                    showEventToast("修改成功");
                }
            }
        } else {
            // With nothing pending, all previous pending coins count as earned; for example,
            // oldCoin 30 toasts 30, while 0 falls back to the notify check.
            rewardLayout.setVisibility(View.GONE);
            if (oldCoin > 0) {
                showEventToast("填写成功，获得" + oldCoin + "金币");
            } else {
                if(response.getNotify()) {

                    showEventToast("修改成功");
                }
            }
        }

        // 头像
        if (coinChanges.containsKey("avatar")) {
            // A row with a pending reward shows the coin hint in orange instead of its value; the
            // same pattern repeats for the following rows.
            avatarItem.setContentIcon(-1, buildCoinHint("avatar"), R.color._F79807);
        } else {
            avatarItem.setContentPicture(user.getAvatarUrl());
        }
        // 真实姓名
        if (coinChanges.containsKey("real_name")) {
            realNameItem.setContentIcon(-1, buildCoinHint("real_name"), R.color._F79807);
        } else {
            realNameItem.setContent(user.getRealName());
        }
        // 昵称
        if (coinChanges.containsKey("user_name")) {
            nickNameItem.setContentIcon(-1, buildCoinHint("user_name"), R.color._F79807);
        } else {
            nickNameItem.setContent(user.getDisplayName());
        }
        // 性别
        if (coinChanges.containsKey("sex")) {
            sexItem.setContentIcon(-1, buildCoinHint("sex"), R.color._F79807);
        } else {
            String sex = "男";
            if (user.getSex() == 1) sex = "女";
            sexItem.setContent(sex);
        }
        // 生日
        Date userBirthday = TimeUtil.parseIsoDate(user.getBirthday());
        // A birthday that does not parse, such as a missing one, also shows the hint with the
        // coin-up icon; without a reward key the hint reads "金币 +0".
        if (userBirthday == null || coinChanges.containsKey("birthday")) {
            birthdayItem.setContentIcon(R.drawable.ic_user_info_coin_up, buildCoinHint("birthday"), R.color._F79807);
        } else {
            birthdayItem.setContent(TimeUtil.formatDateChinese(userBirthday.getTime()));
        }
        // 年级
        if (user.getGrade() == null || user.getGrade() == -1 || coinChanges.containsKey("grade")) {
            // A null or -1 grade shows the hint as well; only a real grade reaches
            // Grade.fromOrdinal.
            gradeItem.setContentIcon(-1, buildCoinHint("grade"), R.color._F79807);
        } else {
            gradeItem.setContent(Grade.fromOrdinal(user.getGrade()).getLabel());
        }
        // 学校
        if (personalInfoService != null && personalInfoService.isAllowChangeSchoolName()) {
            // The school row is shown only when the permissions say the school name may change;
            // otherwise it is hidden.
            schoolItem.setVisibility(View.VISIBLE);
            if (coinChanges.containsKey("school_name")) {
                schoolItem.setContentIcon(R.drawable.ic_user_info_coin_up, buildCoinHint("school_name"), R.color._F79807);
            } else {
                // A school counts as present only when it has both an id and a non-empty name;
                // otherwise it shows "未知学校".
                boolean hasSchool = user.getSchoolId() != null && !(TextUtils.isEmpty(user.getSchoolName()));
                schoolItem.setContent(hasSchool ? user.getSchoolName() : "未知学校");
            }
        } else {
            schoolItem.setVisibility(View.GONE);
        }
        // 身份
        String identity = "未选择";
        // Identity 1 shows student and 2 shows parent; any other value keeps "未选择".
        if (user.getIdentity() == 1) {
            identity = "学生";
        } else if (user.getIdentity() == 2) {
            identity = "家长";
        }
        identityItem.setContent(identity);
    }

    /**
     * Prompts the user to update their school when the grade moves to another school stage, for
     * example from a primary ordinal to a junior ordinal. If profile is still null, or either
     * grade is null, the exception is swallowed and nothing is shown.
     */
    private void checkSchoolChange() {

        try {

            // profile holds the snapshot taken when the grade was picked, and user holds the new
            // response, so this compares before with after.
            Integer oldGrade = profile.getUser().getGrade();
            Integer newGrade = user.getGrade();
            String oldStage = getGradeStage(oldGrade);
            String newStage = getGradeStage(newGrade);
            // Grades outside the known stage ranges give null and never trigger the prompt.
            if(oldStage != null && newStage != null && !oldStage.equals(newStage)) {

                // Reloads the stored profile so a later response with the same grade compares
                // equal and does not prompt again.
                profile = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getProfile();

                CommonNotificationDialog dialog = new CommonNotificationDialog(context, "学校更新提醒", String.format("您成为%s生啦！记得更换在读学校噢！", newStage));
                dialog.showDoubleButton("关闭", "上传在读学校", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onLeftClick(View v) {}

                    @Override
                    public void onRightClick(View v) {
                        RouteManager
                                .getInstance()
                                .parseRoute(new PageRoute.FillSchoolInfo(context));
                    }
                });
                dialog.show();
            }
        }catch (Throwable ignore) {}
    }

    /**
     * Maps a Grade ordinal to its stage label by inclusive ordinal ranges P0–P6, M1–M3 and H1–H3;
     * anything else returns null. The parameter is int, so a null Integer argument throws when
     * unboxed in the caller.
     */
    private String getGradeStage(int grade) {

        String stage;
        if(grade >= Grade.P0.ordinal() && grade <= Grade.P6.ordinal()) {
            stage = "小学";
        }else if(grade >= Grade.M1.ordinal() && grade <= Grade.M3.ordinal()) {
            stage = "初中";
        }else if(grade >= Grade.H1.ordinal() && grade <= Grade.H3.ordinal()) {
            stage = "高中";
        }else {
            stage = null;
        }

        return stage;
    }

    /**
     * Builds the orange hint text from the pending coin amount for a field, falling back to "0"
     * when the field has no pending reward.
     */
    private String buildCoinHint(final String key) {

        return "金币 +" + (coinChanges.containsKey(key) ? coinChanges.get(key) : "0");
    }

    /**
     * Offers camera or gallery; both paths end in PhotoEditDialog, and the cropped result goes to
     * presenter.setIdentity as a file path.
     */
    private void showAvatarPicker() {

        List<ItemBarBean> lst = new ArrayList<>();
        lst.add(new ItemBarBean(1, "拍照"));
        lst.add(new ItemBarBean(2, "从相册中获取"));

        CommonItemSingleSelectDialog dialog = new CommonItemSingleSelectDialog(context, "上传头像", lst);
        dialog.setOnSelectItemListener(new CommonItemSingleSelectDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(ItemBarBean bean) {

                // Ids 1 and 2 match the two items built above; any other id does nothing.
                switch (bean.getId()) {
                    case 1: // 拍照
                        SszStatisticsManager
                                .Click()
                                .setEventClass("personal_center")
                                .setEventName("personal_modify_avatar_by_pho")
                                .record();

                        // Camera capture asks for an output file; empty results and errors are
                        // ignored, so the user just returns to the page.
                        photoFactory
                                .createCameraWorker()
                                .withOutput()
                                .request(new PhotoFactory.OnResultListener() {
                                    @Override
                                    public void onResult(ResultData resultData) {

                                        // Errors while reading the result Uri are only logged, and
                                        // the code goes on to open the crop dialog with whatever
                                        // getUri returned.
                                        Uri uri = resultData
                                                .setExceptionListener(new ResultData.OnExceptionListener() {
                                                    @Override
                                                    public void onException(String message, Exception e) {
                                                        LogUtil.info("lly_log", "s: " + message + ", e: " + e.getMessage());
                                                    }
                                                })
                                                .getUri();
                                        // The camera Uri goes straight to cropping; the cropped
                                        // Uri is turned into a file path before it reaches the
                                        // presenter.
                                        new PhotoEditDialog(context, uri, new PhotoEditDialog.OnCropCompleteCallback() {
                                            @Override
                                            public void onCropComplete(Uri uri) {
                                                presenter.setIdentity(FileUtil.getRealFilePath(context, uri));
                                            }
                                        }).show();
                                    }

                                    @Override
                                    public void onNoResult() {

                                    }

                                    @Override
                                    public void onError(String message) {

                                    }
                                });
                        break;
                    case 2:
                        SszStatisticsManager
                                .Click()
                                .setEventClass("personal_center")
                                .setEventName("personal_modify_avatar_by_pic")
                                .record();

                        // The gallery path differs from the camera path: the picked Uri is first
                        // resolved to a file path asynchronously.
                        photoFactory
                                .createGalleryWorker()
                                .request(new PhotoFactory.OnResultListener() {
                                    @Override
                                    public void onResult(ResultData resultData) {

                                        Uri uri = resultData
                                                .setExceptionListener(new ResultData.OnExceptionListener() {
                                                    @Override
                                                    public void onException(String message, Exception e) {
                                                        LogUtil.info("lly_log", "s: " + message + ", e: " + e.getMessage());
                                                    }
                                                })
                                                .getUri();
                                        // Resolving can fail; the error text is toasted and no
                                        // crop dialog opens.
                                        FileUtil.getFilePathAsync(context, uri, new FileUtil.OnGetFilePathCallback() {
                                            @Override
                                            public void onFilePathResolved(String filePath) {
                                                // The resolved path is wrapped back into a file Uri
                                                // so the crop dialog gets a file-based image, like
                                                // on the camera path.
                                                new PhotoEditDialog(context, Uri.fromFile(new File(filePath)), new PhotoEditDialog.OnCropCompleteCallback() {
                                                    @Override
                                                    public void onCropComplete(Uri uri) {
                                                        presenter.setIdentity(FileUtil.getRealFilePath(context, uri));
                                                    }
                                                }).show();
                                            }

                                            @Override
                                            public void onFilePathError(String s) {
                                                ToastUtil.showToast(context, s);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNoResult() {

                                    }

                                    @Override
                                    public void onError(String message) {

                                    }
                                });
                        break;
                }
            }
            @Override
            public void onCancel() {

                SszStatisticsManager
                        .Click()
                        .setEventClass("personal_center")
                        .setEventName("personal_modify_avatar_cancel")
                        .record();
            }
        });
        dialog.show();
    }

    /**
     * Layout inflated by the base fragment, which contains every view id looked up in initViews.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_page_personal_info;
    }
}
