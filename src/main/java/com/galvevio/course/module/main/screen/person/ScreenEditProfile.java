/*
 * Shows the user's profile as tappable rows (avatar, real name, nickname, sex, birthday, school,
 * identity, grade) and sends each tap to a pick dialog, a confirm dialog or another page.
 * ScreenEditProfile supplies the action bar and builds the inner ContentScreen, which inflates the
 * rows and wires their listeners. updateProfile passes a ProfileBean to ContentScreen.bindProfile,
 * which fills the rows and stores the userBean and personalInfoService that the click handlers
 * later read to allow or block an edit. Chosen values go to UserInfoManager or PersonManager. The
 * outer profileScan and pageEnterTime fields time the page and the birthday dialog for statistics.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.constant.Grade;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.dialog.DatePickDialog;
import com.galvevio.course.module.main.dialog.ProfileNoEditDialog;
import com.galvevio.course.module.main.dialog.SexPickDialog;
import com.galvevio.course.module.main.dialog.SingleContentConfirmDialog;
import com.galvevio.course.module.main.dialog.SingleContentTipDialog;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.statistic.utils.SszStatisticsTimeUtil;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.manager.UserInfoManager;
import com.zy.course.ui.dialog.common.CommonGroupItemDialog;
import com.zy.course.ui.dialog.common.CommonItemBarDialog;
import com.zy.course.ui.dialog.other.PhotoEditDialog;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonGroupLayout;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * 编辑个人资料界面
 */
@Deprecated
public class ScreenEditProfile extends Screen {

    /**
     * Assigned in createContentView. updateProfile dereferences it, so a profile can only be bound
     * after the content view has been built.
     */
    private ContentScreen contentScreen;
    /**
     * Every constructor creates this, so showAvatarPicker always has a factory for its camera and
     * gallery workers.
     */
    private PhotoFactory photoFactory;
    /**
     * Page-duration scan. reportPageScene starts it and unsubscribeAll stops it, so the two calls
     * bracket one visit and both overrides must keep calling it.
     */
    private ActionScan profileScan = SszStatisticsManager.Scan().setEventClass("personal_center").setEventName("personal_modify_profile_duration").setPageEventName("personal_modify_profile_income");
    /**
     * Show time of the birthday dialog in milliseconds. The value -1 means no timing is running.
     * The dialog's OnShowListener sets it, and its OnDismissListener reads it and resets it.
     */
    private long pageEnterTime = -1;

    /**
     * Each constructor chains to the matching Screen constructor and then creates the PhotoFactory
     * from the same context.
     */
    public ScreenEditProfile(Context context, IObserver observer) {
        super(context, observer);
        photoFactory = new PhotoFactory(context);
    }

    public ScreenEditProfile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        photoFactory = new PhotoFactory(context);
    }

    public ScreenEditProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
        photoFactory = new PhotoFactory(context);
    }

    public ScreenEditProfile(Context context) {
        super(context);
        photoFactory = new PhotoFactory(context);
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "我的资料");
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        // The instance is kept so updateProfile can reach bindProfile. A second call would build a
        // fresh ContentScreen with no profile bound and replace this reference.
        contentScreen = new ContentScreen(getContext());
        return contentScreen;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdTwelve;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    /**
     * Starts the page-duration timer after the base page report. It is paired with onScanStop in
     * unsubscribeAll.
     */
    @Override
    public void reportPageScene() {
        super.reportPageScene();
        profileScan.onScanStart();
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        profileScan.onScanStop();
    }

    /**
     * Forwards to the content view. A null profile leaves every row as it was.
     */
    public void updateProfile(@Nullable ProfileBean profileBean) {
        contentScreen.bindProfile(profileBean);
    }

    /**
     * Holds the row views plus the last bound userBean and personalInfoService. Most click
     * handlers read these to decide whether to block an edit or open an editor.
     */
    class ContentScreen extends FrameLayout implements SszViewContract, SszResetContract {

        private ConstraintLayout avatarLayout;
        private SimpleDraweeView avatarView;

        private ConstraintLayout usernameLayout;
        private TextView realNameView;

        private ConstraintLayout nicknameLayout;
        private TextView nicknameView;

        private ConstraintLayout sexLayout;
        private TextView sexView;

        private ConstraintLayout birthdayLayout;
        private TextView birthdayView;

        private ConstraintLayout schoolLayout;
        private TextView schoolView;

        private ConstraintLayout identityLayout;
        private TextView identityView;

        private ConstraintLayout gradeLayout;
        private TextView gradeView;

        /**
         * The last user bound by bindProfile, null until then. The school handler skips its grade
         * check while it is null.
         */
        private ProfileBean.UserBean userBean;

        /**
         * Per-field edit permissions. While this is null every gated row lets the edit through.
         * When the row's status flag is false, the row shows ProfileNoEditDialog instead.
         */
        private ProfileBean.UserBean.PersonalInfoService personalInfoService;

        private boolean dirty = false;

        /**
         * initViews must run first. setClickListeners attaches listeners to the layout fields that
         * initViews fills, and would dereference null fields otherwise.
         */
        public ContentScreen(Context context) {
            super(context);
            initViews();
            initState();
            setClickListeners();
            initExtra();
        }

        @Override
        public void initViews() {
            // The layout is inflated without a parent, then added as a child of this frame by
            // addView at the end of the method.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_edit_profile, null);
            avatarLayout = view.findViewById(R.id.avatar_ll);
            // Every row uses the same child ids, title and content. Each lookup is therefore
            // scoped to its row layout rather than the inflated root, and the one titleTv variable
            // is reused for every row.
            TextView titleTv = avatarLayout.findViewById(R.id.title);
            titleTv.setText(R.string.avatar);
            avatarView = avatarLayout.findViewById(R.id.avatar);
            avatarView.setVisibility(View.VISIBLE);
            // Rounds the avatar to a circle. The placeholder and the failure image are both
            // ic_default_avatar, so a missing or unloadable URL still shows the round default.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(R.mipmap.ic_default_avatar)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                    .setFailureImage(R.mipmap.ic_default_avatar)
                    .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setRoundingParams(roundingParams)
                    .build();
            avatarView.setHierarchy(hierarchy);
            usernameLayout = view.findViewById(R.id.username_ll);
            titleTv = usernameLayout.findViewById(R.id.title);
            titleTv.setText(R.string.name);
            realNameView = usernameLayout.findViewById(R.id.content);
            realNameView.setHint("让老师认出你");
            nicknameLayout = view.findViewById(R.id.nickname_ll);
            titleTv = nicknameLayout.findViewById(R.id.title);
            titleTv.setText("昵称");
            nicknameView = nicknameLayout.findViewById(R.id.content);
            nicknameView.setHint("让全宇宙都看到你");
            sexLayout = view.findViewById(R.id.sex_ll);
            titleTv = sexLayout.findViewById(R.id.title);
            titleTv.setText("性别");
            sexView = sexLayout.findViewById(R.id.content);
            sexView.setHint("你是少年吗？");
            birthdayLayout = view.findViewById(R.id.birthday_ll);
            titleTv = birthdayLayout.findViewById(R.id.title);
            titleTv.setText("生日");
            birthdayView = birthdayLayout.findViewById(R.id.content);
            birthdayView.setHint("据说有生日惊喜");
            schoolLayout = view.findViewById(R.id.school_ll);
            titleTv = schoolLayout.findViewById(R.id.title);
            titleTv.setText("学校");
            schoolView = schoolLayout.findViewById(R.id.content);
            schoolView.setHint("你在哪里");
            identityLayout = view.findViewById(R.id.layout_identity);
            titleTv = identityLayout.findViewById(R.id.title);
            titleTv.setText("身份");
            identityView = identityLayout.findViewById(R.id.content);
            identityView.setHint("未选择");
            gradeLayout = view.findViewById(R.id.grade_ll);
            titleTv = gradeLayout.findViewById(R.id.title);
            titleTv.setText("年级");
            gradeView = gradeLayout.findViewById(R.id.content);
            gradeView.setHint("写上年级");
            addView(view);
        }

        @Override
        public void initState() {

        }

        @Override
        public void setClickListeners() {
            avatarLayout.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    // Records the click event before opening the photo-source menu.
                    SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_avatar").record();
                    showAvatarPicker();
                }
            });
            usernameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_username").record();
                    // Gate pattern shared by the name, sex, birthday, school and grade rows: only
                    // a non-null service whose flag is false blocks the edit. The int passed to
                    // ProfileNoEditDialog differs per row: 1 sex, 2 name, 3 birthday, 4 school, 5
                    // grade.
                    if (personalInfoService != null && !personalInfoService.isRealNameStatus()) {
                        new ProfileNoEditDialog(getContext(), 2).show();
                    } else {
                        // The edit happens on another page reached through RouteManager.
                        // realNameView is only set in bindProfile, so the row changes when a new
                        // profile is bound.
                        RouteManager.getInstance().parseRoute(new PageRoute.UserModifyRealName(activity));
                    }
                }
            });
            nicknameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_nickname").record();
                    // The nickname row has no permission gate and always opens its edit page.
                    RouteManager.getInstance().parseRoute(new PageRoute.UserModifyNickName(activity));
                }
            });
            sexLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_gender").record();
                    if (personalInfoService != null && !personalInfoService.isSexStatus()) {
                        new ProfileNoEditDialog(getContext(), 1).show();
                    } else {
                        // A new scan is created per tap, so the status recorded below belongs to
                        // this pick: "1" when the sex is confirmed, "0" when the picker is
                        // cancelled.
                        ActionScan sexScan = SszStatisticsManager.Scan().setEventClass("personal_center").setEventName("personal_modify_gender_duration");
                        SexPickDialog sexPickDialog = new SexPickDialog(getContext());
                        sexPickDialog.setOnButtonClickListener(new SexPickDialog.OnButtonClickListener() {
                            @Override
                            public void onConfirm(final int sex) {
                                // The confirmation step. "返回修改" dismisses it and reopens the same
                                // picker, whose listener is still attached, so the user can pick
                                // again. "确定" commits the choice.
                                final SingleContentConfirmDialog confirmDialog = new SingleContentConfirmDialog(getContext());
                                confirmDialog.setContentText("性别一经设置，将不能修改。请确认你的操作。");
                                confirmDialog.setCancelText("返回修改");
                                confirmDialog.setConfirmText("确定");
                                confirmDialog.setCancelTextColor(0xFF666666);
                                confirmDialog.setConfirmTextColor(0xFFFE585A);
                                confirmDialog.setCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                        sexPickDialog.show();
                                    }
                                });
                                confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The status is recorded before the dialog is dismissed
                                        // and the update is sent.
                                        sexScan.setKey2("status", "1").record();
                                        confirmDialog.dismiss();
                                        // The row text is set before updateSex is called, so the
                                        // chosen value shows at once. With setSexText, 1 shows 女
                                        // and any other value shows 男.
                                        setSexText(sex);
                                        UserInfoManager.getInstance().updateSex(sex);
                                    }
                                });
                                confirmDialog.show();
                            }

                            @Override
                            public void onCancel() {
                                sexScan.setKey2("status", "0").record();
                            }
                        });
                        sexPickDialog.show();
                    }
                }
            });
            birthdayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_birthday").record();
                    if (personalInfoService != null && !personalInfoService.isBirthdayStatus()) {
                        new ProfileNoEditDialog(getContext(), 3).show();
                    } else {
                        // Declared final because the nested confirm dialog reopens this same
                        // instance when "返回修改" is tapped.
                        final DatePickDialog datePickDialog = new DatePickDialog(getContext());
                        datePickDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // Each show restarts the timer. After a return from the confirm
                                // dialog, the duration is measured from the re-show.
                                pageEnterTime = System.currentTimeMillis();
                            }
                        });
                        datePickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Records the dialog duration only when a show has set the timer,
                                // then resets it to -1. A further dismiss with no new show records
                                // nothing.
                                if (pageEnterTime != -1) {
                                    SszStatisticsManager.Scan().setEventClass("personal_center").setEventName("personal_modify_birthday_duration").setKey1("time", SszStatisticsTimeUtil.getTimeOnPage(pageEnterTime)).record();
                                    pageEnterTime = -1;
                                }
                            }
                        });
                        datePickDialog.setPickListener(new DatePickDialog.PickListener() {
                            @Override
                            public void onPick(final long timeStamp) {
                                // Records the pick itself. The change is committed only after the
                                // confirm dialog below.
                                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_birthday_affirm").record();
                                final SingleContentConfirmDialog confirmDialog = new SingleContentConfirmDialog(getContext());
                                confirmDialog.setContentText("生日一经设置，将不能修改。请确认你的操作。");
                                confirmDialog.setCancelText("返回修改");
                                confirmDialog.setConfirmText("确定");
                                confirmDialog.setCancelTextColor(0xFF666666);
                                confirmDialog.setConfirmTextColor(0xFFFE585A);
                                confirmDialog.setCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Going back records a separate cancel event, then reshows
                                        // the date picker, which restarts the timer through its
                                        // OnShowListener.
                                        SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_birthday_re_cancel").record();
                                        confirmDialog.dismiss();
                                        datePickDialog.show();
                                    }
                                });
                                confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_birthday_re_affirm").record();
                                        confirmDialog.dismiss();
                                        // Same order as for sex. The label is formatted from the
                                        // picked millisecond timestamp, then the same timestamp is
                                        // sent to updateBirthday.
                                        setBirthdayText(timeStamp);
                                        UserInfoManager.getInstance().updateBirthday(timeStamp);
                                    }
                                });
                                confirmDialog.show();
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the picker records an event only. Duration is
                                // recorded separately by the dismiss listener.
                                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_birthday_cancel").record();
                            }
                        });
                        datePickDialog.show();
                    }
                }
            });
            schoolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The school event carries a status key: "2" when the row is locked, "0" when
                    // the grade tip is shown, "1" when the school page opens.
                    if (personalInfoService != null && !personalInfoService.isSchoolNameStatus()) {
                        SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_school").setKey2("status", "2").record();
                        new ProfileNoEditDialog(getContext(), 4).show();
                    } else {
                        // grade starts at 0, and the empty catch keeps it at 0 if reading the
                        // grade throws, for example when userBean is null. With a null userBean
                        // the tip is skipped and the school page opens. A bound user whose grade
                        // reads as 0 gets the "请先选择年级" tip instead.
                        int grade = 0;
                        try {

                            grade = userBean.getGrade();
                        } catch (Exception e) {
                        }
                        if (userBean != null && grade == 0) {
                            SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_school").setKey2("status", "0").record();
                            SingleContentTipDialog singleContentTipDialog = new SingleContentTipDialog(getContext());
                            singleContentTipDialog.setContentText("请先选择年级");
                            singleContentTipDialog.setMessage("确定");

                            singleContentTipDialog.show();
                        } else {
                            SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_school").setKey2("status", "1").record();
                            RouteManager.getInstance().parseRoute(new PageRoute.FillSchoolInfo(activity));
                        }
                    }
                }
            });
            // Builds a one-group menu on each tap. The item codes 1 and 2 match setIdentityText,
            // which shows 学生 for 1 and 家长 for 2.
            identityLayout.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    CommonGroupLayout.ItemBean student = new CommonGroupLayout.ItemBean(1, "学生", null);
                    CommonGroupLayout.ItemBean parent = new CommonGroupLayout.ItemBean(2, "家长", null);
                    List<CommonGroupLayout.ItemBean> itemBeans = new ArrayList<>();
                    itemBeans.add(student);
                    itemBeans.add(parent);
                    // The group has a null title and wraps the two items. The model holds only
                    // this group.
                    CommonGroupLayout.GroupBean group = new CommonGroupLayout.GroupBean(null, itemBeans);
                    List<CommonGroupLayout.GroupBean> groups = new ArrayList<>();
                    groups.add(group);
                    CommonGroupLayout.ModelBean modelBean = new CommonGroupLayout.ModelBean(groups);
                    final CommonGroupItemDialog dialog = new CommonGroupItemDialog(activity, "修改身份", null, modelBean);
                    dialog.setOnSelectItemListener(new CommonGroupLayout.OnSelectItemListener() {
                        @Override
                        public void onItemSelected(int code) {
                            dialog.dismiss();
                            // Only the code is sent. identityView is not changed here, so the row
                            // shows the new identity after the next bindProfile.
                            UserInfoManager.getInstance().updateIdentity(code);
                        }
                    });
                    dialog.show();
                }
            });
            gradeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_grade").record();
                    if (personalInfoService != null && !personalInfoService.isGradeStatus()) {
                        new ProfileNoEditDialog(getContext(), 5).show();
                    } else {
                        // -1 is passed as given. The listener ignores an ordinal of -1 and sends
                        // any other ordinal to updateGrade. gradeView is not touched here either,
                        // so the label follows the next bindProfile.
                        GradeManager.getInstance().showGradeDialog(activity, -1, new GradeManager.OnSelectGradeListener() {
                            @Override
                            public void onGradeSelected(int ordinalGrade) {
                                if (ordinalGrade != -1) {
                                    UserInfoManager.getInstance().updateGrade(ordinalGrade);
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void initExtra() {

        }

        /**
         * Does nothing for a null profile. For a non-null profile, userBean and
         * personalInfoService are replaced before any row is filled, because
         * updateSchoolVisibility and the click handlers read them.
         */
        public void bindProfile(@Nullable ProfileBean profile) {
            if (profile != null) {
                userBean = profile.getUser();
                personalInfoService = userBean.getPersonalInfoService();
                // The avatar URL goes to the drawee view, whose hierarchy shows the default avatar
                // while loading or on failure.
                avatarView.setImageURI(userBean.getAvatarUrl());
                realNameView.setText(userBean.getRealName());
                nicknameView.setText(userBean.getDisplayName());
                setSexText(userBean.getSex());
                // The birthday string is parsed as an ISO date. When parsing gives null, the
                // birthday row keeps its previous text or hint.
                Date birthday = TimeUtil.parseIsoDate(userBean.getBirthday());
                if (birthday != null) {
                    setBirthdayText(birthday.getTime());
                }
                // Runs after personalInfoService is assigned, because the school row's visibility
                // depends on it.
                updateSchoolVisibility();
                // Reading or mapping the grade may throw. The exception is swallowed so the
                // identity row below is still filled.
                try {
                    setGradeText(userBean.getGrade());
                } catch (Exception e) {
                }
                setIdentityText(userBean.getIdentity());
            }
        }

        /**
         * The row is shown only when a service exists and allows changing the school name;
         * otherwise it is GONE. For the text, a non-empty name wins. An empty name with schoolId
         * -1 shows 未知学校. An empty name with any other or null id leaves the old text or hint.
         */
        private void updateSchoolVisibility() {
            if (personalInfoService != null && personalInfoService.isAllowChangeSchoolName()) {
                schoolLayout.setVisibility(VISIBLE);
                if (userBean != null) {
                    String schoolName = userBean.getSchoolName();
                    if (!TextUtils.isEmpty(schoolName)) {
                        schoolView.setText(schoolName);
                    } else if (userBean.getSchoolId() != null && userBean.getSchoolId() == -1) {
                        schoolView.setText("未知学校");
                    }
                }
            } else {
                schoolLayout.setVisibility(GONE);
            }
        }

        private void setBirthdayText(long birthday) {
            // Formats a millisecond timestamp. Both the parsed profile date and the picker's
            // timestamp come through here, so both rows use one format.
            birthdayView.setText(TimeUtil.formatDateChinese(birthday));
        }

        /**
         * Maps the identity code to a label. For example, 1 gives 学生, 2 gives 家长, and 0 or 3 keep
         * the default 未选择.
         */
        private void setIdentityText(int identity) {
            String identityStr = "未选择";
            if (identity == 1) {
                identityStr = "学生";
            } else if (identity == 2) {
                identityStr = "家长";
            }
            identityView.setText(identityStr);
        }

        /**
         * null leaves the row unchanged. Any other value is taken as an ordinal, mapped to a Grade
         * constant, and that constant's label is shown.
         */
        private void setGradeText(Integer grade) {
            if (grade != null) {
                Grade ordinalGrade = Grade.fromOrdinal(grade);
                gradeView.setText(ordinalGrade.getLabel());
            }
        }

        /**
         * null leaves the row unchanged. Otherwise 1 shows 女, and any other value, 0 or 2 for
         * instance, shows 男.
         */
        private void setSexText(Integer sex) {
            if (sex != null) {
                String sexStr = "男";
                if (sex == 1) {
                    sexStr = "女";
                }
                sexView.setText(sexStr);
            }
        }

        /**
         * Menu item ids are 1 for camera and 2 for gallery, and the switch below matches on these
         * same ids.
         */
        private void showAvatarPicker() {
            List<CommonItemBarDialog.ItemBarBean> itemBarBeans = new ArrayList<>();
            itemBarBeans.add(new CommonItemBarDialog.ItemBarBean(1, "拍照"));
            itemBarBeans.add(new CommonItemBarDialog.ItemBarBean(2, "相册"));
            CommonItemBarDialog menu = new CommonItemBarDialog(activity, itemBarBeans);
            menu.setOnItemSelectListener(new CommonItemBarDialog.OnSelectItemListener() {
                @Override
                public void onItemSelected(int itemId) {
                    switch (itemId) {
                        case 1:
                            //  拍照
                            SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_avatar_by_pho").record();
                            // For the camera result, the Uri from ResultData goes straight into
                            // the crop dialog without being resolved to a file path first.
                            photoFactory
                                    .createCameraWorker()
                                    .withOutput()
                                    .request(new PhotoFactory.OnResultListener() {
                                        @Override
                                        public void onResult(ResultData resultData) {
                                            // Exceptions raised while reading the Uri go to this
                                            // listener, which only logs s and the exception
                                            // message.
                                            Uri uri = resultData.
                                                    setExceptionListener(new ResultData.OnExceptionListener() {
                                                        @Override
                                                        public void onException(String s, Exception e) {
                                                            LogUtil.info("dev_log", "s: " + s + ", e: " + e.getMessage());
                                                        }
                                                    })
                                                    .getUri();
                                            PhotoEditDialog editDialog = new PhotoEditDialog(activity, uri, new PhotoEditDialog.OnCropCompleteCallback() {
                                                @Override
                                                public void onCropComplete(Uri uri) {
                                                    // The cropped Uri is converted to a file path
                                                    // because uploadAvatar takes a path.
                                                    String uri2path = FileUtil.getRealFilePath(activity, uri);
                                                    uploadAvatar(uri2path);
                                                }
                                            });
                                            editDialog.show();
                                        }

                                        @Override
                                        public void onNoResult() {

                                        }

                                        @Override
                                        public void onError(String s) {

                                        }
                                    });
                            break;
                        case 2:
                            //  相册
                            SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_avatar_by_pic").record();
                            // For the gallery result, the Uri is first resolved to a file path
                            // asynchronously, then wrapped back into a file Uri for the crop
                            // dialog. If resolving fails, the message is shown as a toast and no
                            // crop dialog opens.
                            photoFactory.createGalleryWorker()
                                    .request(new PhotoFactory.OnResultListener() {
                                        @Override
                                        public void onResult(ResultData resultData) {
                                            Uri uri = resultData.
                                                    setExceptionListener(new ResultData.OnExceptionListener() {
                                                        @Override
                                                        public void onException(String s, Exception e) {
                                                            LogUtil.info("dev_log", "s: " + s + ", e: " + e.getMessage());
                                                        }
                                                    })
                                                    .getUri();
                                            FileUtil.getFilePathAsync(activity, uri, new FileUtil.OnGetFilePathCallback() {
                                                @Override
                                                public void onFilePathResolved(String filePath) {
                                                    PhotoEditDialog editDialog = new PhotoEditDialog(activity, Uri.fromFile(new File(filePath)), new PhotoEditDialog.OnCropCompleteCallback() {
                                                        @Override
                                                        public void onCropComplete(Uri uri) {
                                                            // Same ending as the camera path: the cropped Uri
                                                            // becomes a path and is uploaded.
                                                            String uri2path = FileUtil.getRealFilePath(activity, uri);
                                                            uploadAvatar(uri2path);
                                                        }
                                                    });
                                                    editDialog.show();
                                                }

                                                @Override
                                                public void onFilePathError(String msg) {
                                                    ToastUtil.showToast(activity, msg);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onNoResult() {

                                        }

                                        @Override
                                        public void onError(String s) {

                                        }
                                    });
                            break;

                    }
                }

                @Override
                public void onCancel() {
                    // Dismissing the menu without a choice records a cancel event and starts no
                    // worker.
                    SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_avatar_cancel").record();
                }
            });
            menu.show();
        }

        /**
         * Subscribes to the upload. A stream error and a result whose isOk is false both show
         * 更改头像失败. Success refreshes the profile and shows 更改头像成功.
         */
        private void uploadAvatar(String path) {
            PersonManager.getInstance().uploadAndUpdateAvatar(path).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showToast(activity, "更改头像失败");
                }

                @Override
                public void onNext(Object o) {
                    // The raw item is cast to UserInfoResultBean, so the observable from
                    // uploadAndUpdateAvatar must emit that type, or the cast throws.
                    handleResult((UserInfoResultBean) o);
                }

                public void handleResult(UserInfoResultBean result) {
                    if (result.isOk()) {
                        // The refresh is the only way a new avatar can reach this screen, since
                        // avatarView is set only in bindProfile.
                        UserInfoManager.getInstance().refreshProfile();
                        ToastUtil.showToast(activity, "更改头像成功");
                    } else {
                        ToastUtil.showToast(activity, "更改头像失败");
                    }
                }
            });
        }
    }

}
