/*
 * Builds a full-screen overlay that plays a Lottie intro for a class PK and shows a podium panel
 * naming the previous champion team. The constructor builds the views and records an exposure
 * event, and showAnimation then starts playback. When playback starts, the podium appears and a
 * sound plays. When it ends, after a one-second delay, the Lottie view is removed and the overlay
 * detaches from its parent. Only if a listener was set, that listener is called and all sounds
 * stop.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.utils.LottieAnimationUtil;

/*
* ================================================
* description: 班级PK开始动效动画
* ================================================
*/
public class ClazzPkCreateAnimationView extends RelativeLayout {

    public interface OnAnimationStatus{
        void onAnimationEnd();
    }

    private String teamName;
    private TextView textTitle;
    private LottieAnimationView mAnimationView;
    private OnAnimationStatus listener;
    private RelativeLayout rl_Podium;

    public ClazzPkCreateAnimationView(Context context,String name) {
        super(context);
        // The tag and id let a container locate this overlay with findViewWithTag or findViewById.
        setTag("view_create_anim");
        this.teamName = name;
        setId(R.id.clazz_pk_anim_guide);
        initView();

        //----- 班级PK剧情动画曝光埋点
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("classpk_start_animation_income")
                .put("k3","clazz_plan_id",TempRepository.clazzPlanId)
                .record();

    }

    private void initView() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mAnimationView = new LottieAnimationView(getContext());
        mAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Keeps the overlay on screen for 1000 ms after playback ends before tearing it
                // down.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearAnimation();

                        // If the overlay was already detached, nothing else happens: there is no
                        // listener call and no sound stop.
                        if(getParent() != null){
                            ((ViewGroup) getParent()).removeView(ClazzPkCreateAnimationView.this);
                            if(listener != null){
                                listener.onAnimationEnd();
                                // Sounds are stopped only on this path, so without a listener the
                                // clip started in onAnimationStart is not stopped here.
                                SoundService.getInstance(LiveApplicationLike.application).stopAll();
                            }
                        }
                    }
                },1000);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // rl_Podium is assigned later in initView, but playback starts only through
                // showAnimation after the constructor returns, so it is non-null here.
                rl_Podium.setVisibility(View.VISIBLE);
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.clazzpk_sound);

            }
        });
        addView(mAnimationView,params);

        // The podium is 381 dp wide and pinned to the bottom centre; its height follows its
        // content.
        LayoutParams params2 = new LayoutParams(ScreenUtil.dpToPx(getContext(),381),ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(ALIGN_PARENT_BOTTOM);
        params2.addRule(CENTER_HORIZONTAL);
        rl_Podium = new RelativeLayout(getContext());
        rl_Podium.setBackgroundResource(R.drawable.ic_clazzpk_podium);

        addView(rl_Podium,params2);

        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title sits 34 dp below the podium top and the team name 66 dp below it, placing the
        // name under the title.
        titleParams.topMargin = ScreenUtil.dpToPx(getContext(),34);
        titleParams.addRule(CENTER_HORIZONTAL);
        textTitle = new TextView(getContext());
        textTitle.setTextColor(Color.WHITE);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);
        textTitle.setText("上届冠军班级");

        // With no team name the title is hidden, but the team-name view is still added and shows
        // empty text.
        if(TextUtils.isEmpty(teamName)){
            textTitle.setVisibility(GONE);
        }

        rl_Podium.addView(textTitle,titleParams);
        // The podium stays hidden until onAnimationStart reveals it.
        rl_Podium.setVisibility(GONE);


        LayoutParams teamNameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        teamNameParams.topMargin = ScreenUtil.dpToPx(getContext(),66);
        teamNameParams.addRule(CENTER_HORIZONTAL);
        TextView textTeam = new TextView(getContext());
        textTeam.setTextColor(Color.WHITE);
        textTeam.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);
        textTeam.setText(teamName);
        rl_Podium.addView(textTeam,teamNameParams);

    }

    /**
     * Must be called before the post-playback delay ends for the end callback, and the sound stop,
     * to happen.
     */
    public void setOAnimationListener(OnAnimationStatus listener){
        this.listener = listener;
    }

    public void showAnimation(){
        // Playback is delegated to LottieAnimationUtil with an asset folder and a raw resource;
        // end handling comes from the listener added in initView.
        LottieAnimationUtil.playAnimation(getContext(),mAnimationView,"anim_match_start/", R.raw.anim_match_start);
    }


    /**
     * Overrides View.clearAnimation to detach the Lottie view through LottieAnimationUtil; the end
     * handler calls it before removing this overlay.
     */
    @Override
    public void clearAnimation(){
        LottieAnimationUtil.removeFromParent(mAnimationView);
    }

}
