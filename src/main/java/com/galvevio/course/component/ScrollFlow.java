/*
 * Shows a repeating ticker of user activity rows inside a FrameLayout. reset loads the stored
 * action list, and showNextText inflates one row with the entry's text and circle-cropped avatar,
 * then animates it up into place, holds it and moves it up and out. The start of each exit calls
 * showNextText again, so the next row enters while the old one leaves, and the old row is removed
 * when its exit ends. getRandomText picks entries at random and uses currentAction to avoid two
 * entries of the same type in a row while another type is available.
 */
package com.galvevio.course.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.UserRandomActionResultBean;
import com.galvevio.course.service.storage.StorageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ScrollFlow extends FrameLayout {

    private final Context context;

    private boolean idle;

    private List<UserRandomActionResultBean.DataBean.ActionListBean> actionList = new ArrayList<>();

    /**
     * Each showNextText call overwrites these three fields, so they hold only the newest row's
     * animators, and reset and onDetachedFromWindow cancel only those.
     */
    private ValueAnimator enterAnimator;
    private ValueAnimator exitAnimator;
    private AnimatorSet animatorSet;

    public ScrollFlow(Context context) {
        this(context, null);
    }

    public ScrollFlow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        idle = true;
        reset();
    }

    public static String[] maskedNames = {"石xx", "Coxx", "Kexx", "Saxx", "Thxx", "安xx", "白xx", "班xx", "宝xx", "彬xx", "蔡xx", "曹xx", "曾xx", "畅xx", "超xx", "车xx", "沈xx", "陈xx",
            "宸xx", "晨xx", "成xx", "诚xx", "程xx", "池xx", "迟xx", "楚xx", "创xx", "戴xx", "单xx", "当xx", "邓xx", "翟xx", "点xx", "丁xx", "董xx", "豆xx", "窦xx", "嘟xx", "杜xx", "段xx", "多xx",
            "范xx", "冯xx", "付xx", "高xx", "格xx", "巩xx", "郭xx", "菓xx", "韩xx", "郝xx", "浩xx", "皓xx", "灏xx", "何xx", "贺xx", "赫xx", "鸿xx", "侯xx", "胡xx"};

    public static String[] actionMessages = {"答对了数学压轴题", "答对了9题完形填空", "申请了连麦", "获得了金币", "被表扬了", "完成了课后作业", "购买了550元秋季课", "购买了750元秋季课", "购买了998元秋季课", "购买了1250元秋季课",
                                            "续报了920元秋季课", "续报了800元秋季课", "续报了690元秋季课", "续报了460元秋季课", "续报了300元秋季课", "获得了80元优惠券", "获得了160元优惠券", "购买了19元特价课",
                                            "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课",
                                            "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课",
                                            "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课",
                                            "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课", "购买了19元特价课",
                                            "购买了550元秋季课", "购买了750元秋季课", "购买了998元秋季课", "购买了1250元秋季课", "续报了920元秋季课", "续报了800元秋季课", "续报了690元秋季课", "续报了460元秋季课",
                                            "续报了300元秋季课", "获得了80元优惠券", "获得了160元优惠券", "获得了80元优惠券", "获得了160元优惠券", "获得了80元优惠券", "获得了160元优惠券",
                                            "答对了数学压轴题", "答对了9题完形填空", "申请了连麦", "获得了金币", "被表扬了", "完成了课后作业",
                                            "答对了数学压轴题", "答对了9题完形填空", "申请了连麦", "获得了金币", "被表扬了", "完成了课后作业",
                                            "答对了数学压轴题", "答对了9题完形填空", "申请了连麦", "获得了金币", "被表扬了", "完成了课后作业",
                                            "答对了数学压轴题", "答对了9题完形填空", "申请了连麦", "获得了金币", "被表扬了", "完成了课后作业",
                                            "答对了数学压轴题", "答对了9题完形填空", "申请了连麦", "获得了金币", "被表扬了", "完成了课后作业",
                                            "答对了数学压轴题", "答对了9题完形填空", "申请了连麦", "获得了金币", "被表扬了", "完成了课后作业"};

    /**
     * Needs a non-empty actionList, because getRandomText draws with nextInt(actionList.size());
     * reset checks this before calling. Every row is added at the same left-aligned, 20dp-high
     * spot, so overlapping rows differ only in alpha and translation.
     */
    public void showNextText() {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_scroll_flow, null);
        UserRandomActionResultBean.DataBean.ActionListBean actionListBean = getRandomText();
        TextView content = itemView.findViewById(R.id.content);
        content.setText(actionListBean.getContent());
        ImageView footIcon = itemView.findViewById(R.id.footIcon);
        // Loads the entry's avatar URL as a bitmap, crops it to a circle and shows it in this
        // row's icon.
        Glide.with(getContext())
                .load(actionListBean.getAvatar_url())
                .asBitmap()
                .transform(new Transformation[]{new CropCircleTransformation(context)})
                .into(footIcon);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(getContext(), 20));
        params.gravity = Gravity.LEFT;
        addView(itemView, params);
        // Each row gets its own set. Enter runs for the first 700 ms, and after(4000) starts exit
        // 4000 ms after the set begins, so the row stays fully shown for about 3300 ms.
        animatorSet = new AnimatorSet();
        enterAnimator = ValueAnimator.ofFloat(-1, 0);
        enterAnimator.setDuration(700);
        exitAnimator = ValueAnimator.ofFloat(0, 1);
        exitAnimator.setDuration(700);

        enterAnimator.addUpdateListener(
            new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value runs from -1 to 0. At -1 the row is invisible and one row height
                    // below its place; at -0.5 alpha is 0.4 and it is half a row down; at 0 it
                    // rests in place at alpha 0.8.
                    float value = (float) animation.getAnimatedValue();
                    double alpha = 0.8 * (1 + value);
                    float translationY = -value * itemView.getHeight();
                    itemView.setAlpha((float) alpha);
                    itemView.setTranslationY(translationY);
                }
            }
        );

        enterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        exitAnimator.addUpdateListener(
            new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value runs from 0 to 1 and mirrors the enter step: alpha falls from 0.8
                    // to 0 while the row rises one full height. For example, 0.5 gives alpha 0.4,
                    // half a row up.
                    float value = (float) animation.getAnimatedValue();
                    float alpha = 0.8f * (1 - value);
                    float translationY = -value * itemView.getHeight();
                    itemView.setAlpha(alpha);
                    itemView.setTranslationY(translationY);
                }
            }
        );

        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Starting the next row here, not at the end, makes the new row slide in while
                // this one slides out above it. This call also replaces the animator fields with
                // the new row's.
                idle = false;
                showNextText();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The row is detached only after its exit finishes, so the old and new rows
                // overlap only during this 700 ms.
                itemView.clearAnimation();
                removeView(itemView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(enterAnimator);
        animatorSet.play(exitAnimator).after(4000);
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The set is null after a detach, or when no entries were stored. In that case reset
        // reloads the list and restarts the cycle; otherwise the cycle started by the constructor
        // keeps running.
        if (animatorSet == null) {
            reset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Holds the entry returned last; getRandomText compares each new pick against it by reference
     * and by type.
     */
    UserRandomActionResultBean.DataBean.ActionListBean currentAction;

    /**
     * Draws again, recursively, while the pick is null, is currentAction itself or shares its
     * type, but only while some non-null entry of another type exists. For example, with types [A,
     * A, B] after an A, picks at index 0 or 1 recurse until index 2 comes up; with types [A, A] a
     * same-type pick is accepted.
     */
    public UserRandomActionResultBean.DataBean.ActionListBean getRandomText() {
        Random random = new Random();
        int index = random.nextInt(actionList.size());
        if (index > actionList.size() - 1) {
            return null;
        }
        UserRandomActionResultBean.DataBean.ActionListBean action = actionList.get(index);
        if (currentAction != null) {
            if (action == null || currentAction == action || currentAction.getType() == action.getType()) {
                // redraw only while the list holds an entry of another type, or this never ends
                for (UserRandomActionResultBean.DataBean.ActionListBean other : actionList) {
                    if (other != null && other.getType() != currentAction.getType()) {
                        return getRandomText();
                    }
                }
            }
        }
        currentAction = action;
        return currentAction;
    }

    /**
     * Stops the newest animators, removes every row and reloads actionList from the stored user
     * preferences. A new cycle starts only when stored data exists and holds entries. Clearing
     * before addAll keeps repeated resets from stacking duplicates.
     */
    public void reset() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (enterAnimator != null) {
            enterAnimator.cancel();
            enterAnimator = null;
        }
        if (exitAnimator != null) {
            exitAnimator.cancel();
            exitAnimator = null;
        }
        removeAllViews();
        actionList.clear();
        idle = true;
        UserRandomActionResultBean.DataBean polling = StorageService.getInstance(getContext()).getUserPreferences().getUserRandomInfo();
        if (polling == null) {
            return;
        }
        // If the stored list is empty, the view stays empty and idle as well.
        actionList.addAll(polling.getActionList());
        if (actionList.isEmpty()) {
            return;
        }
        showNextText();
    }
}
