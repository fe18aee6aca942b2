/*
 * A floating live-room widget that shows a class contest's rank as a collapsible pill, with a
 * round badge overlapping its right edge. Updates reach render either from requestData's network
 * result, marked as a heartbeat, or from callers passing score messages. render sets the status
 * and chooses a dialog, and rendView refreshes team, qualification and badge content. Tapping the
 * widget, or an update whose display flag is set, expands the pill through showScaleAnimation,
 * which collapses it again after ten seconds. rendView and the animation listener both read and
 * write isOpen, diaplay, hasQualification and rankNum, so the badge shown depends on the order of
 * renders and animation ends.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.custom.ClazzPkScoreUpdateElem;
import com.galvevio.course.module.main.dialog.ClazzPkFinishDialog;
import com.galvevio.course.module.main.dialog.ClazzPkTaskDialog;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPkRankingNumBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class ClazzPkSuspensionView extends RelativeLayout implements View.OnClickListener {

    /**
     * Status codes held in the status field: render moves Create on to Task right after opening
     * the task dialog, and Finish sends clicks and non-heartbeat renders to the finish dialog.
     */
    public interface Status {
        int ClazzPkCreate = 0;
        int ClazzPkTask = 1;
        int ClazzPkFiniash = 2;
    }

    /**
     * Flipped only when an expand or collapse animation ends, so while an animation runs it still
     * holds the state it started from.
     */
    private boolean isOpen = false;
    /**
     * Set from the update's display flag only while the team is qualified, and cleared on every
     * collapse; while true the badge shows the points increment instead of the rank.
     */
    private boolean diaplay;

    private ImageView image_status_icon;

    private ImageView image_status_bg;
    private ImageView icon_up;

    private ImageView img_title;

    private TextView image_status_text;
    private RelativeLayout mContainer;
    private LinearLayout ll_updateContent;
    private TextView tv_RankContent;

    private ClazzPkTaskDialog mTaskdialog;
    private ClazzPkFinishDialog mFinishDialog;
    /**
     * Taken from the first update with a nonzero team id and then kept; it reaches the task dialog
     * only when that dialog is first created.
     */
    private int mTeamId;

    private int status = 0;
    /**
     * Contest id copied from each rendered update; the dialogs read it only when they are
     * constructed.
     */
    private int voteId;
    /**
     * Rank as text, empty until an update arrives while the team is qualified.
     */
    private String rankNum = "";

    /**
     * Latches: once true it is never reset, and qualificationNum keeps the first nonzero required
     * count it sees.
     */
    private boolean hasQualification;
    private int qualificationNum;

    /**
     * Holds the most recent animator only so that dismiss can cancel it.
     */
    private ValueAnimator scaleAnimator;

    public ClazzPkSuspensionView(Context context) {
        super(context);
        initComponent();
    }

    @Override
    public void onClick(View v) {
        if (!isOpen) {
            showScaleAnimation();
        }
        SszStatisticsManager.Click().setEventClass("liveroom")
                .setEventName("classpk_rank_enter_click")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
        // Create and Task share the task dialog; any other status value opens nothing.
        switch (status) {
            case Status.ClazzPkCreate:
            case Status.ClazzPkTask:
                showTaskDialog();
                break;
            case Status.ClazzPkFiniash:
                showFinishDialog();
                break;
        }
    }

    /**
     * Builds the hierarchy in code: a 33dp-wide container holding a hidden column (title image,
     * then a row with an arrow and the rank text), and a 40dp badge stacking a background, a text
     * and an icon.
     */
    private void initComponent() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 33), ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer = new RelativeLayout(getContext());
        // The container needs an id so the badge's RIGHT_OF rule below can refer to it.
        mContainer.setId(R.id.CropOverlayView);
        mContainer.setBackgroundResource(R.drawable.bg_clazzpk_suspension);
        addView(mContainer, params);

        RelativeLayout.LayoutParams ll_updateContentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_updateContentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ll_updateContentLayoutParams.leftMargin = ScreenUtil.dpToPx(getContext(), 5);
        ll_updateContent = new LinearLayout(getContext());
        ll_updateContent.setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until an expand animation finishes.
        ll_updateContent.setVisibility(GONE);
        mContainer.addView(ll_updateContent, ll_updateContentLayoutParams);

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        img_title = new ImageView(getContext());
        img_title.setImageResource(R.drawable.ic_clazzpk_suspension_title);
        ll_updateContent.addView(img_title, titleLayoutParams);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayoutParams.topMargin = ScreenUtil.dpToPx(getContext(), 5);
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        ll_updateContent.addView(contentLayout, contentLayoutParams);

        LinearLayout.LayoutParams ups_LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        icon_up = new ImageView(getContext());
        icon_up.setImageResource(R.drawable.ic_clazzpk_arrows_up);
        icon_up.setVisibility(GONE);
        contentLayout.addView(icon_up, ups_LayoutParams);

        LinearLayout.LayoutParams TextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_RankContent = new TextView(getContext());
        tv_RankContent.setTextColor(Color.parseColor("#FFFFFF"));
        tv_RankContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        contentLayout.addView(tv_RankContent, TextLayoutParams);

        // Status ball overlapping the right edge of the container
        RelativeLayout contentLayout2 = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 40), ScreenUtil.dpToPx(getContext(), 40));
        params2.addRule(RelativeLayout.RIGHT_OF, R.id.CropOverlayView);
        // The negative 20dp margin pulls the 40dp badge back by half its width, so it straddles
        // the container's right edge.
        params2.leftMargin = -ScreenUtil.dpToPx(getContext(), 20);
        addView(contentLayout2, params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        image_status_bg = new ImageView(getContext());
        image_status_bg.setImageResource(R.drawable.ic_clazzpk_ball);
        contentLayout2.addView(image_status_bg, params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.CENTER_IN_PARENT);
        image_status_text = new TextView(getContext());
        image_status_text.setTextColor(Color.WHITE);
        image_status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        image_status_text.setVisibility(GONE);
        contentLayout2.addView(image_status_text, params4);

        // Text and icon share the badge's centre; every branch that shows one of them hides the
        // other.
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.addRule(RelativeLayout.CENTER_IN_PARENT);
        image_status_icon = new ImageView(getContext());
        image_status_icon.setVisibility(GONE);
        image_status_icon.setImageResource(R.drawable.ic_energy_yellow);
        contentLayout2.addView(image_status_icon, params5);

        // The whole widget, container and badge alike, handles taps.
        setOnClickListener(this);
    }

    public void requestData(int contest_id) {
        // The request runs on the thread-pool scheduler and the result is observed on the main
        // thread, because render changes views. Failures are ignored and the widget keeps its last
        // state.
        NetService.getInstance().getBusinessService().getClazzPKRaingNum(contest_id)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ClazzPkRankingNumBean>("points_contest/student/team_contribution", null) {
                    @Override
                    protected void onFail(int i, String s) {

                    }

                    @Override
                    protected void onSuccess(@NonNull ClazzPkRankingNumBean clazzPkRankingNumBean) {
                        if (clazzPkRankingNumBean.getData() != null) {
                            ClazzPkScoreUpdateElem clazzPkScoreUpdateElem =new ClazzPkScoreUpdateElem();
                            clazzPkScoreUpdateElem.setTeam_id(clazzPkRankingNumBean.getData().getTeam_id());
                            clazzPkScoreUpdateElem.setPoints_contest_id(contest_id);
                            // Reuses the current status, so render leaves the state as it is,
                            // except that a Create status still opens the task dialog and moves on
                            // to Task.
                            clazzPkScoreUpdateElem.setStatus(ClazzPkSuspensionView.this.status);
                            // Marks the update as a heartbeat so that, once finished, render only
                            // refreshes the view and does not reopen the finish dialog.
                            clazzPkScoreUpdateElem.setFromHeartBeat(true);
                            // Qualified when the team count meets the requirement: 28 students
                            // against 30 required gives -2, which is not qualified, while 30 gives
                            // 0, which is qualified.
                            clazzPkScoreUpdateElem.setHasQualification((clazzPkRankingNumBean.getData().getTeam_student_count()-clazzPkRankingNumBean.getData().getRequired_student_count())>= 0);
                            clazzPkScoreUpdateElem.setQualificationNum(clazzPkRankingNumBean.getData().getRequired_student_count());
                            clazzPkScoreUpdateElem.setTeam_rank(clazzPkRankingNumBean.getData().getRank());
                            ClazzPkSuspensionView.this.render(clazzPkScoreUpdateElem);
                        }
                    }
                });
    }

    /**
     * Built once with the voteId, status and team id current at the first call; later calls reuse
     * it and pass only the current status, so later changes to voteId or mTeamId do not reach it.
     */
    private void showTaskDialog() {
        if (mTaskdialog == null) {
            mTaskdialog = new ClazzPkTaskDialog(getContext(), voteId, status, mTeamId, this);
        }
        mTaskdialog.showWithMode(status);
    }

    /**
     * Built once with the voteId current at the first call, then reshown as it is.
     */
    private void showFinishDialog() {
        if (mFinishDialog == null) {
            mFinishDialog = new ClazzPkFinishDialog(getContext(), voteId);
        }
        mFinishDialog.show();
    }

    public void render(ClazzPkScoreUpdateElem clazzPkScoreUpdateElem) {
        // A null update is ignored and leaves all state unchanged.
        if (clazzPkScoreUpdateElem == null) {
            return;
        }
        // After the contest has finished, heartbeat updates only refresh the view
        if (status == Status.ClazzPkFiniash && clazzPkScoreUpdateElem.isFromHeartBeat()){
            rendView(clazzPkScoreUpdateElem);
            return;
        }
        // The update's status replaces the field before any branch below reads it.
        status = clazzPkScoreUpdateElem.getStatus();
        // On finish the task dialog is dismissed but its reference is kept, and this update's rank
        // data is not rendered.
        if (status == Status.ClazzPkFiniash) {
            if (mTaskdialog != null) {
                mTaskdialog.dismiss();
            }
            showFinishDialog();
            return;
        }
        rendView(clazzPkScoreUpdateElem);
        // Create is passed to the dialog and then turned into Task, so later taps open the dialog
        // in task mode; a later update carrying Create repeats this.
        if (status == Status.ClazzPkCreate) {
            showTaskDialog();
            status = Status.ClazzPkTask;
        }
    }

    /**
     * Copies ids, updates the qualification latch, then picks the title, the rank text and the
     * badge content from the latched and incoming values.
     */
    private void rendView(ClazzPkScoreUpdateElem clazzPkScoreUpdateElem) {
        voteId = clazzPkScoreUpdateElem.getPoints_contest_id();
        if (mTeamId == 0 && clazzPkScoreUpdateElem.getTeam_id() != 0) {
            mTeamId = clazzPkScoreUpdateElem.getTeam_id();
        }
        // Qualification and required count are read again only while the team is not yet
        // qualified.
        if (!hasQualification) {
            hasQualification = clazzPkScoreUpdateElem.isHasQualification();
            if (qualificationNum == 0) {
                qualificationNum = clazzPkScoreUpdateElem.getQualificationNum();
            }
        }
        if (hasQualification) {
            rankNum = String.valueOf(clazzPkScoreUpdateElem.getTeam_rank());
            img_title.setImageResource(R.drawable.ic_clazzpk_suspension_title);
            // An update that arrives while the team is unqualified leaves diaplay at its previous
            // value.
            diaplay = clazzPkScoreUpdateElem.getDisplay() == 1;
            tv_RankContent.setText(String.format("本班第%s名", rankNum));
        } else {
            img_title.setImageResource(R.drawable.ic_claszzpk_fail);
            tv_RankContent.setText(String.format("班级人数不足%s人", qualificationNum));
        }
        // With the display flag the badge shows the increment, so an increment of 5 shows "+5",
        // along with the up arrow, and the pill expands if it is collapsed.
        if (diaplay) {
            image_status_icon.setVisibility(GONE);
            image_status_text.setVisibility(VISIBLE);
            image_status_bg.setImageResource(R.drawable.ic_clazzpk_ball_energy);
            icon_up.setVisibility(VISIBLE);
            image_status_text.setText(String.format("+%s", clazzPkScoreUpdateElem.getPoints_increment()));
            if (!isOpen) {
                showScaleAnimation();
            }
        }
        // The badge shows the rank only when collapsed and qualified; when open without the flag,
        // the badge keeps whatever the animation end set. An unqualified team always gets the
        // energy icon.
        if (!diaplay && !isOpen && hasQualification) {
            image_status_icon.setVisibility(GONE);
            image_status_text.setVisibility(VISIBLE);
            image_status_bg.setImageResource(R.drawable.ic_clazzpk_ball);
            image_status_text.setText(String.format("第%s名", rankNum));
        } else if (!hasQualification) {
            icon_up.setVisibility(GONE);
            image_status_text.setVisibility(GONE);
            image_status_icon.setVisibility(VISIBLE);
            image_status_icon.setImageResource(R.drawable.ic_energy_yellow);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVoteId() {
        return voteId;
    }

    public void showScaleAnimation() {
        // Toggles the container between collapsed and expanded width
        int width = isOpen ? ScreenUtil.dpToPx(getContext(), 33) : ScreenUtil.dpToPx(getContext(), 147);
        scaleAnimator = ValueAnimator.ofInt(mContainer.getWidth(), width);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated width into the layout params, which triggers a
                // new layout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                mContainer.setLayoutParams(params);
            }
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The state flips here, at the end, which is why the branches below test the new
                // value.
                isOpen = !isOpen;
                if (isOpen) {
                    ll_updateContent.setVisibility(VISIBLE);
                    // Opening without the display flag swaps the badge to the energy icon while
                    // the rank is shown in the pill.
                    if (!diaplay) {
                        icon_up.setVisibility(GONE);
                        image_status_text.setVisibility(GONE);
                        image_status_icon.setVisibility(VISIBLE);
                        image_status_icon.setImageResource(R.drawable.ic_energy_yellow);
                    }
                    // Collapse again after 10 seconds
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showScaleAnimation();
                        }
                    }, 10000);
                } else {
                    // Collapsing clears the flag, so the badge returns to the rank, or to the
                    // energy icon when the team is unqualified.
                    diaplay = false;
                    if (!hasQualification) {
                        icon_up.setVisibility(GONE);
                        image_status_text.setVisibility(GONE);
                        image_status_icon.setVisibility(VISIBLE);
                        image_status_icon.setImageResource(R.drawable.ic_energy_yellow);
                    } else {
                        image_status_icon.setVisibility(GONE);
                        image_status_text.setVisibility(VISIBLE);
                        image_status_bg.setImageResource(R.drawable.ic_clazzpk_ball);
                        image_status_text.setText(String.format("第%s名", rankNum));
                    }
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // When collapsing, the content is hidden before the container shrinks; when
                // expanding, it appears only once the full width is reached.
                if (isOpen) {
                    ll_updateContent.setVisibility(GONE);
                }
            }
        });
        // Each expand or collapse takes 500 ms.
        scaleAnimator.setDuration(500);
        scaleAnimator.start();
    }

    /**
     * Nulls both dialogs so that the next show creates them again with the current voteId, status
     * and team id.
     */
    public void dismiss(){
        if (mTaskdialog != null){
            mTaskdialog.dismiss();
            mTaskdialog = null;
        }
        if (mFinishDialog != null){
            mFinishDialog.dismiss();
            mFinishDialog = null;
        }
        if (scaleAnimator != null){
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
    }

}
