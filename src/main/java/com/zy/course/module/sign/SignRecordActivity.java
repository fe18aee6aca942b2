/*
 * Shows a class's check-in challenge. onCreate reads the clazz_id extra, binds the views and asks
 * the view model to load the record. The LiveData observer then fills the percentile line, the
 * staged progress bars with their treasure boxes, the share view, the rule text and the
 * five-column sign grid. Every stage is as long as the first rule's times, so the number of signed
 * entries splits into finished stages plus the remainder of the current one. Up to three stages
 * fit in one top row; with more, a transition piece and a right-to-left bottom row appear.
 * drawProgress sets the fields signCount and ruleCount, and createShareView reads signCount, so
 * drawing must run before the share view is built.
 */
package com.zy.course.module.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.listener.MainActionBarListener;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionClick;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.statistic.action.BaseAction;
import com.zy.course.R;
import com.zy.mvvm.BaseMvvmActivity;
import com.zy.mvvm.binder.ClockChallengeItemViewBinder;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.widget.view.BaseShareView;
import com.zy.mvvm.widget.view.ClockTimesBoxLayout;
import com.zy.mvvm.widget.view.ClockTimesProgressLayout;
import com.zy.mvvm.widget.view.ClockTimesProgressRightLayout;
import com.zy.mvvm.widget.view.ShareSignRecordView;

import java.text.DecimalFormat;
import java.util.List;

public class SignRecordActivity extends BaseMvvmActivity<SignRecordViewModel> {

    /** 全国前XX% */
    private LinearLayout ratioCommonLayout;
    /**
     * Holds the positive percentile as one-decimal text; ratioNoneText replaces the whole ratio
     * line when the percentile is not positive.
     */
    private TextView ratioText;
    private TextView ratioNoneText;
    private SimpleDraweeView avatarImage;
    /**
     * Container for the treasure-box views; drawProgress adds them with margins computed from the
     * screen width.
     */
    private RelativeLayout boxLayout;
    /** 第一排进度条 */
    private RelativeLayout progressTransitionLayout;
    /**
     * Row of up to three equally weighted stage bars.
     */
    private LinearLayout progressTopLayout;
    /**
     * Bar row for stage 5 onward, filled from the highest stage down; set invisible when there are
     * exactly four rules.
     */
    private LinearLayout progressBottomLayout;
    /** 过渡背景 */
    private CardView progressTransitionTop;
    private CardView progressTransitionBottom;
    /**
     * Its weight sum is the per-stage times, so the inner card with weight sharp fills sharp of
     * those parts.
     */
    private LinearLayout linearProgressTransition;
    /** 过渡背景进度 */
    private CardView progressTransitionCard;
    /**
     * Marker drawn at the current position inside the active stage.
     */
    private ImageView roleImage;
    private CardView shareButton;
    private RecyclerView recordList;
    private TextView ruleDetailText;
    /** 分享视图 */
    private ShareSignRecordView shareView;

    private MultiTypeAdapter adapter;

    private Intent intent;
    /**
     * Identifies the class; it tags every statistic event here and is sent to the repository,
     * which parses it as an integer.
     */
    private String clazzId;

    /**
     * Page-visit statistic, started in onStart and stopped in onStop, so it covers the time the
     * page is visible.
     */
    private ActionScan scanAction;

    /** 阶段 */
    private int ruleCount = 0;
    /** 打卡总次数 */
    private int signCount = 0;

    /**
     * Builds the scan event before onCreate; the clazz_id key is added in onCreate once the intent
     * is available.
     */
    public SignRecordActivity() {
        scanAction = SszStatisticsManager.Scan()
                .setEventClass("my_course")
                .setEventName("attendance_duration")
                .setPageEventName("attendance_income");
    }

    @Override
    protected MainActionBar buildActionBarView() {
        // The back event closes the page; action buttons have no effect.
        MainActionBar actionBar = new MainActionBar(SignRecordActivity.this, new MainActionBarListener() {
            @Override
            public void onMainActionBarEvent() {
                SignRecordActivity.this.finish();
            }

            @Override
            public void onActionButtonClick(int i, View view) {
            }
        });
        actionBar.setTitle("打卡挑战");
        return actionBar;
    }

    @Override
    protected int buildContentViewByLayoutId() {
        return R.layout.activity_sign_record;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound and the observer is registered before loadRecord is called, so the
        // response always finds them ready.
        super.onCreate(savedInstanceState);
        intent = getIntent();
        clazzId = intent.getStringExtra("clazz_id");

        scanAction.setKey3("clazz_id", clazzId);

        ratioCommonLayout = findViewById(R.id.layout_ratio_common);
        ratioText = mViewContent.findViewById(R.id.tv_ratio);
        ratioNoneText = findViewById(R.id.tv_ratio_none);
        avatarImage = mViewContent.findViewById(R.id.img_avatar);
        boxLayout = mViewContent.findViewById(R.id.layout_box);
        progressTransitionLayout = mViewContent.findViewById(R.id.layout_progress_transition);
        progressTopLayout = mViewContent.findViewById(R.id.layout_progress_top);
        progressBottomLayout = mViewContent.findViewById(R.id.layout_progress_bottom);
        progressTransitionTop = mViewContent.findViewById(R.id.progress_transition_top);
        progressTransitionBottom = mViewContent.findViewById(R.id.progress_transition_bottom);
        linearProgressTransition = findViewById(R.id.linear_progress_transition);
        progressTransitionCard = mViewContent.findViewById(R.id.progress_transition);
        roleImage = findViewById(R.id.img_role);
        shareButton = mViewContent.findViewById(R.id.btn_share);
        recordList = mViewContent.findViewById(R.id.rv_record);
        ruleDetailText = findViewById(R.id.tv_rule_detail);

        // 列表设置
        adapter = new MultiTypeAdapter();
        // Each Sign item is drawn by ClockChallengeItemViewBinder; taps on items are ignored.
        adapter.register(AttendanceRecordResponseBean.Sign.class, new ClockChallengeItemViewBinder(mActivityContext, new ClockChallengeItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AttendanceRecordResponseBean.Sign item, int position) {
            }
        }));
        // Five columns, with the grid's own vertical scrolling turned off.
        recordList.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollVertically() { return false; }
        });
        recordList.setAdapter(adapter);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attendance_share click is recorded on every tap, even before any data
                // arrives; the share itself needs the shareView that the observer builds.
                SszStatisticsManager.Click()
                        .setEventClass("my_course")
                        .setEventName("attendance_share")
                        .setKey3("clazz_id", clazzId)
                        .record();

                if (shareView == null) {
                    return;
                }

                // One attendance_share_done event object serves all four share targets; each
                // callback sets route "1" to "4" on it and records it.
                BaseAction action = ((ActionClick) SszStatisticsManager.Click()
                        .setEventClass("my_course")
                        .setEventName("attendance_share_done"))
                        .setKey3("clazz_id", clazzId);

                shareView.shareImage(new BaseShareView.OnShareCallback() {
                    @Override
                    public void onShareWechat() {
                        action.setKey2("route", "1").record();

                    }

                    @Override
                    public void onShareMoment() {
                        action.setKey2("route", "2").record();

                    }

                    @Override
                    public void onShareQq() {
                        action.setKey2("route", "3").record();

                    }

                    @Override
                    public void onShareQzone() {
                        action.setKey2("route", "4").record();

                    }
                });
            }
        });

        // Fires on the main thread when the repository sets the value.
        mViewModel.getRecordLiveData().observe(this, new Observer<AttendanceRecordResponseBean>() {
            @Override
            public void onChanged(@Nullable AttendanceRecordResponseBean responseBean) {
                // All filling happens only when a response is present; getData() is read without a
                // check, so the response must carry data.
                if (responseBean != null) {
                    // 数据有值
                    // 1. 定位
                    updateTopPercent(responseBean);
                    // 2. 画进度条
                    drawProgress(responseBean);
                    // 3. 分享
                    createShareView(responseBean);
                    // 4. 规则与列表
                    ruleDetailText.setText(responseBean.getData().getRule_text_detail());
                    // Replaces the whole grid list; it is the same Sign list that drawProgress
                    // counts.
                    adapter.setItems(responseBean.getData().getSign());
                    adapter.notifyDataSetChanged();
                }

                // Runs on every change, even with a null response: the default hierarchy gives a
                // placeholder, then the profile's avatar URL or an empty URI when no profile is
                // loaded.
                avatarImage.setHierarchy(FrescoHelper.getDefaultAvatarHierarchy(mActivityContext));
                ProfileBean profileBean = PersonManager.getInstance().getProfile();
                if (profileBean != null) {
                    avatarImage.setImageURI(profileBean.getUser().getAvatarUrl());
                } else {
                    avatarImage.setImageURI("");
                }
            }
        });

        // Starts the network load; the result arrives through the observer above.
        mViewModel.loadRecord(clazzId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        scanAction.onScanStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        scanAction.onScanStop();
    }

    /**
     * A positive percentile is formatted with one decimal, e.g. 12.34 gives "12.3%"; zero or less
     * hides the ratio line and shows the no-ratio text.
     */
    private void updateTopPercent(AttendanceRecordResponseBean signRecordResponseBean) {
        if (signRecordResponseBean.getData().getTop_percent() > 0) {
            ratioText.setText(new DecimalFormat("0.0").format(signRecordResponseBean.getData().getTop_percent()) + "%");
        } else {
            // 显示没有百分比
            ratioCommonLayout.setVisibility(View.GONE);
            ratioNoneText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 画进度条
     */
    private void drawProgress(AttendanceRecordResponseBean signRecordResponseBean) {
        // Any exception while drawing is printed and the rest of the drawing stops, leaving the
        // views as far as they got.
        try {
            List<AttendanceRecordResponseBean.Rule> rule = signRecordResponseBean.getData().getRule();
            List<AttendanceRecordResponseBean.Sign> signList = signRecordResponseBean.getData().getSign();

            // With no rules, it hides the top row and returns before signCount is recounted, so
            // the share view gets signCount as the previous call left it, 0 on the first load.
            if (rule == null || rule.size() == 0) {
                // 如果没有节点(规则)，则这个进度条不显示即可
                progressTopLayout.setVisibility(View.GONE);
                return;
            }

            progressTopLayout.setVisibility(View.VISIBLE);
            // signCount is a field that is reset and recounted on each call. The sign list must
            // be non-null at this point.
            signCount = 0;
            for (AttendanceRecordResponseBean.Sign sign : signList) {
                // Only entries with is_sign equal to 1 count.
                if (sign.getIs_sign() == 1) {
                    signCount++;
                }
            }

            ruleCount = rule.size();
            WindowManager wm = (WindowManager) (getSystemService(Context.WINDOW_SERVICE));
            // Every stage is measured with the first rule's times; the other rules' times only
            // feed their own boxes. E.g. times 5 and 12 signs give beaconIndex 2 finished stages
            // and sharp 2 signs into stage 3. A times of 0 makes the division throw into the catch
            // below.
            int requiredClockTime = rule.get(0).getTimes();
            // 已完成的阶段数
            int beaconIndex = signCount / requiredClockTime;
            // 当前阶段剩余
            int sharp = signCount % requiredClockTime;
            // 当前进行中的阶段，用于定位角色图片
            int currentStage = 1;
            // 右侧间隔
            int rightDistance = 0;
            // 有多少个节点
            int nodeCount = 0;
            // 间隔
            int oneDistance = 0;
            // Widths are in dp: screen width minus 30 and 68, shared by the bars in the row, with
            // truncating integer division. E.g. 360 dp with 3 rules gives oneDistance (360-98)/3 =
            // 87.
            if (ruleCount <= 3) {
                // 如果有不超过三个节点
                nodeCount = ruleCount;
                oneDistance = (ScreenUtil.px2dp(mActivityContext, wm.getDefaultDisplay().getWidth()) - 30 - 68)
                        / ruleCount;
            } else {
                // 存在多行，进度条是多行的
                oneDistance = (ScreenUtil.px2dp(mActivityContext, wm.getDefaultDisplay().getWidth()) - 30 - 68 - 25) / 3;
                // With more than three rules, 25 more dp are removed; e.g. at 360 dp the top bars
                // get 237/3 = 79 and bottom-row boxes step by rightDistance 237/2 = 118.
                rightDistance = (ScreenUtil.px2dp(mActivityContext, wm.getDefaultDisplay().getWidth()) - 30 - 68 - 25) / 2;
                // 显示过渡的部分
                progressTransitionLayout.setVisibility(View.VISIBLE);
                nodeCount = 3;

                // 多行进度条中，【底部行】是否显示
                if (ruleCount == 4) {
                    // INVISIBLE rather than GONE keeps the row's space when there is no fifth
                    // stage.
                    progressBottomLayout.setVisibility(View.INVISIBLE);
                } else {
                    progressBottomLayout.setVisibility(View.VISIBLE);
                }

                linearProgressTransition.setWeightSum(requiredClockTime);
                // 配置4格子宝箱，数据是阶段值，这个宝箱是【过渡背景部位】的【中间一行】的最右边的宝箱
                // 阶段值有4个，则有0，1，2，3，4个打卡的情况，需要这个较大的宝箱4个格子全部显示出来，举例如下：
                // 阶段值是4，有1、2、3、4个打卡，这个变量值是16
                // 阶段值是5，有1、2、3、4、5个打卡，这个变量值是20
                // 阶段值是6，有1、2、3、4、5、6个打卡，这个变量值是24
                ClockTimesBoxLayout.Model model = new ClockTimesBoxLayout.Model();
                model.setTimes(requiredClockTime * 4); // 用于计算宝箱开启到第几个格子了
                model.setLevel(4); // 宝箱的模型
                // The transition piece stands for stage 4: it stays gray until three stages are
                // done, fills partly with sharp during stage 4, and is full after that.
                if (beaconIndex < 3) {
                    // 打卡不足3，那么过渡的部分背景是灰色，里面显示要全部显示为灰色
                    progressTransitionTop.setCardBackgroundColor(mActivityContext.getResources().getColor(R.color.clockChallengeProgressBarBaseBackground));
                    progressTransitionCard.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                    progressTransitionBottom.setCardBackgroundColor(mActivityContext.getResources().getColor(R.color.clockChallengeProgressBarBaseBackground));
                    model.setState(0); // 地方2个操作，线条的颜色，箱子的颜色，0表示灰色
                } else if (beaconIndex == 3) {
                    // 3的话，根据sharp决定
                    if (sharp > 0) {
                        // 大于0个的话，背景有第1，2，3格，里面的线条有第1，2，3格
                        progressTransitionTop.setCardBackgroundColor(mActivityContext.getResources().getColor(R.color.clockChallengeProgressBarBackground));
                        // Card weight sharp out of weight sum requiredClockTime, e.g. weight 2 of
                        // 5 fills two fifths.
                        progressTransitionCard.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, sharp));
                        progressTransitionBottom.setCardBackgroundColor(mActivityContext.getResources().getColor(R.color.clockChallengeProgressBarBaseBackground));
                        // 当前进行在过渡部分
                        currentStage = 4;
                    }
                } else {
                    // Four or more stages done: the transition is fully colored and filled to
                    // weight requiredClockTime.
                    progressTransitionTop.setCardBackgroundColor(mActivityContext.getResources().getColor(R.color.clockChallengeProgressBarBackground));
                    progressTransitionCard.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, requiredClockTime));
                    progressTransitionBottom.setCardBackgroundColor(mActivityContext.getResources().getColor(R.color.clockChallengeProgressBarBackground));
                    if (beaconIndex == 4 && sharp == 0) {
                        // 4有1、2、3、4的全部箱子显示，背景的线条第1、2、3、4格显示
                        model.setState(2);
                    } else {
                        // 第4个箱子显示
                        model.setState(1);
                    }
                }

                // 这个箱子是定位在右边第一排
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ScreenUtil.dpToPx(mActivityContext, 32.0f), ScreenUtil.dpToPx(mActivityContext, 67.0f));
                // Pinned to the right edge, 87 dp down and 20 dp in; the bottom-row boxes use the
                // same 87 dp top margin.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.setMargins(0, ScreenUtil.dpToPx(mActivityContext, 87.0f), ScreenUtil.dpToPx(mActivityContext, 20.0f), 0);
                ClockTimesBoxLayout clockTimesBoxLayout = new ClockTimesBoxLayout(mActivityContext, model);
                clockTimesBoxLayout.setLayoutParams(lp);
                boxLayout.addView(clockTimesBoxLayout);
            }

            // 【上排或者整体】的进度条起止线，显示nodeCount格（一排最多3格）
            progressTopLayout.setWeightSum(nodeCount);
            // Bars are rebuilt on each call; one weight-1 params object is shared by all bars, so
            // each takes an equal share of nodeCount.
            progressTopLayout.removeAllViews();
            LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            for (int i = 1; i <= nodeCount; i++) {

                // 计算1-3的第1排格子
                int value = 0;
                ClockTimesProgressLayout.Model progressBarModel = new ClockTimesProgressLayout.Model();
                progressBarModel.setTotal(requiredClockTime);
                // Bar i is full if i is at most beaconIndex, empty if it is two or more stages
                // ahead, and otherwise (i = beaconIndex + 1) holds sharp and becomes currentStage.
                // E.g. beaconIndex 2, sharp 2, times 5 give bars 5, 5, 2 and currentStage 3.
                if (i <= beaconIndex) {
                    value = requiredClockTime;
                    // 已经开的箱子，直接给到最大值
                    progressBarModel.setTimes(value);
                } else if (i - beaconIndex > 1) {
                    // 未到达区域给与0
                    progressBarModel.setTimes(value);
                } else {
                    // 当前进行中的阶段
                    value = sharp;
                    progressBarModel.setTimes(value);
                    currentStage = i;
                }
                progressTopLayout.addView(new ClockTimesProgressLayout(mActivityContext, progressBarModel), progressLayoutParams);

                // 配置宝箱（一排最多4个格子），这个宝箱是【过渡背景】前三格下面的宝箱
                // 最后一个格子是value，其他格子是阶段值，表示有1-阶段值个次的打卡
                ClockTimesBoxLayout.Model clockTimesBoxLayoutModel = new ClockTimesBoxLayout.Model();
                // Each box shows its own rule's times, with its stage number as the level.
                clockTimesBoxLayoutModel.setTimes(rule.get(i - 1).getTimes());
                clockTimesBoxLayoutModel.setLevel(i);
                // Box state is 1 below beaconIndex; at beaconIndex it is 2 if sharp is 0, else 1;
                // above beaconIndex it is 0. E.g. beaconIndex 2 with sharp 0 gives states 1, 2, 0.
                if (i < beaconIndex) {
                    // 打开宝箱的状态，当前状态小于index的一律为一阶，即全开
                    clockTimesBoxLayoutModel.setState(1);
                } else if (i == beaconIndex) {
                    // 正在打开宝箱
                    if (sharp == 0) {
                        // 阶段值满了，全开，即最后一格起作用
                        clockTimesBoxLayoutModel.setState(2);
                    } else {
                        // 阶段值未满，一阶，即像正常的递增的宝箱一样，开启到第几格，就是递增到几格，不意味着最后一格的数值就是阶段值
                        clockTimesBoxLayoutModel.setState(1);
                    }
                } else {
                    // 未开宝箱
                    clockTimesBoxLayoutModel.setState(0);
                }
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        ScreenUtil.dpToPx(mActivityContext, 32.0f), ScreenUtil.dpToPx(mActivityContext, 67.0f));
                // Boxes sit at the end of bar i: oneDistance*i minus 27 dp, or minus 32 dp for the
                // last box of a single row. E.g. oneDistance 87 with three rules gives 60 dp for
                // box 1 and 229 dp for box 3.
                if (i < nodeCount) {
                    lp2.setMargins(ScreenUtil.dpToPx(mActivityContext, oneDistance * i - 27),
                            0, 0, 0);
                } else {
                    if (ruleCount > 3) {
                        lp2.setMargins(ScreenUtil.dpToPx(mActivityContext, oneDistance * i - 27),
                                0, 0, 0);
                    } else {
                        lp2.setMargins(ScreenUtil.dpToPx(mActivityContext, oneDistance * i - 32),
                                0, 0, 0);
                    }
                }
                ClockTimesBoxLayout clockTimesBoxLayout = new ClockTimesBoxLayout(mActivityContext, clockTimesBoxLayoutModel);
                boxLayout.addView(clockTimesBoxLayout, lp2);
            }

            // 【下排的进度条】
            progressBottomLayout.removeAllViews();
            // Counts down from the last rule to 5, so the highest stage is added first and the row
            // reads right to left; nothing is added with four or fewer rules. The full, empty and
            // current rules are the same as in the top row.
            for (int i = ruleCount; i >= 5; i--) {

                int value = 0;
                ClockTimesProgressRightLayout.Model progressBarModel = new ClockTimesProgressRightLayout.Model();
                progressBarModel.setTotal(requiredClockTime);
                if (i <= beaconIndex) {
                    value = requiredClockTime;
                    // 已经开的箱子，直接给到最大值
                    progressBarModel.setTimes(value);
                } else if (i - beaconIndex > 1) {
                    // 未到达区域给与0
                    progressBarModel.setTimes(value);
                } else {
                    // 当前进行中的阶段
                    value = sharp;
                    progressBarModel.setTimes(value);
                    currentStage = i;
                }
                // Reuses the top row's weight-1 params.
                progressBottomLayout.addView(new ClockTimesProgressRightLayout(mActivityContext, progressBarModel), progressLayoutParams);
            }

            // 配置右边两排宝箱，如果存在的话
            for (int i = 5; i <= ruleCount; i++) {
                // Bottom-row boxes follow the same state rules as the top row and align to the
                // right edge.
                ClockTimesBoxLayout.Model clockTimesBoxLayoutModel = new ClockTimesBoxLayout.Model();
                clockTimesBoxLayoutModel.setTimes(rule.get(i - 1).getTimes());
                clockTimesBoxLayoutModel.setLevel(i);
                if (i < beaconIndex) {
                    // 打开宝箱的状态，当前状态小于index的一律为一阶，即全开
                    clockTimesBoxLayoutModel.setState(1);
                } else if (i == beaconIndex) {
                    // 正在打开宝箱
                    if (sharp == 0) {
                        // 阶段值满了，全开，即最后一格起作用
                        clockTimesBoxLayoutModel.setState(2);
                    } else {
                        // 阶段值未满，一阶，即像正常的递增的宝箱一样，开启到第几格，就是递增到几格，不意味着最后一格的数值就是阶段值
                        clockTimesBoxLayoutModel.setState(1);
                    }
                } else {
                    // 未开宝箱
                    clockTimesBoxLayoutModel.setState(0);
                }
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        ScreenUtil.dpToPx(mActivityContext, 32.0f), ScreenUtil.dpToPx(mActivityContext, 67.0f));
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                // The right margin steps by rightDistance for each stage past 4, plus 5 dp for
                // stage 5 and minus 15 dp after it. E.g. rightDistance 118 gives 123 dp for stage
                // 5 and 221 dp for stage 6.
                if (i == 5) {
                    lp2.setMargins(0, ScreenUtil.dpToPx(mActivityContext, 87.0f), ScreenUtil.dpToPx(mActivityContext, (i - 4) * rightDistance + 5), 0);
                } else {
                    lp2.setMargins(0, ScreenUtil.dpToPx(mActivityContext, 87.0f), ScreenUtil.dpToPx(mActivityContext, (i - 4) * rightDistance - 15), 0);
                }

                ClockTimesBoxLayout clockTimesBoxLayout = new ClockTimesBoxLayout(mActivityContext, clockTimesBoxLayoutModel);
                boxLayout.addView(clockTimesBoxLayout, lp2);
            }

            // 是否显示角色图片
            roleImage.setVisibility(View.VISIBLE);
            // roleImage has just been made visible; the branches below move it, keep it or hide
            // it.
            RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams) roleImage.getLayoutParams();
            // The marker is placed only mid-stage; a positive sharp is always below
            // requiredClockTime because of the modulo.
            if (sharp > 0 && sharp < requiredClockTime) {
                roleImage.setVisibility(View.VISIBLE);
                // The offset into the stage is (oneDistance-22)/times*sharp with integer division;
                // e.g. oneDistance 87, times 5, stage 3, sharp 2 give 2*87 + 13*2 - 10 = 190 dp.
                if (currentStage >= 1 && currentStage <= 3) {
                    // 位于上排（第1、2、3个进度条）
                    ivLayoutParams.setMargins(ScreenUtil.dpToPx(mActivityContext, (currentStage - 1) * oneDistance
                                            + (oneDistance - 22) / requiredClockTime * sharp - 10),
                            ScreenUtil.dpToPx(mActivityContext, 19.0f), 0, 0);
                } else if (currentStage == 4) {
                    // 位于过渡部分
                    ivLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Moves down the transition piece by 97/times*sharp+15 dp; e.g. times 5, sharp
                    // 2 give 19*2 + 15 = 53 dp.
                    ivLayoutParams.setMargins(0, ScreenUtil.dpToPx(mActivityContext, 97 / requiredClockTime * sharp + 15), -10, 0);
                } else if (currentStage == 5) {
                    // 位于下排的第1个进度条
                    ivLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Bottom row, 106 dp down and measured from the right; stage 5 starts 25 dp
                    // from the right edge.
                    ivLayoutParams.setMargins(0, ScreenUtil.dpToPx(mActivityContext, 97 + 9),
                            ScreenUtil.dpToPx(mActivityContext, (rightDistance - 22) / requiredClockTime * sharp + 25), 0);
                } else {
                    ivLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Any other bottom-row stage adds one rightDistance and subtracts 37 instead
                    // of 22 per stage length.
                    ivLayoutParams.setMargins(0, ScreenUtil.dpToPx(mActivityContext, 97 + 9),
                            ScreenUtil.dpToPx(mActivityContext, ((rightDistance - 37) / requiredClockTime * sharp + 25)
                                    + rightDistance), 0);
                }
                roleImage.setLayoutParams(ivLayoutParams);
            } else if (signCount == 0) {
                // No signs yet: the marker stays at its layout position.
                roleImage.setVisibility(View.VISIBLE);
            } else {
                // A stage has just been completed (sharp 0 with signs present): the marker is
                // hidden.
                roleImage.setVisibility(View.GONE);
            }

            // 全部完成时不显示角色图片
            if (signCount >= ruleCount * requiredClockTime) {
                // All stages complete, e.g. 5 rules of 5 times need 25 signs: hidden no matter
                // which branch ran above.
                roleImage.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void createShareView(AttendanceRecordResponseBean signRecordResponseBean) {
        // Builds the share view from the response and signCount with size arguments 375 and 667;
        // it must run after drawProgress has recounted signs, and the share button uses it.
        shareView = new ShareSignRecordView(mActivityContext, 375, 667, new ShareSignRecordView.Model(signRecordResponseBean, signCount));
    }

}
