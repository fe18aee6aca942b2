/*
 * Builds the mission-picking screen: it inflates a fixed layout, plays a guide animation, and only
 * once that animation ends or is tapped does refresh() fill in the four mission items from the
 * BaseInfoBean. Each item shows only when its mission is optional. A tap on an item goes through
 * selectMission(), which is the single place that updates selectedIndex. It also highlights that
 * item, loads the mission's title, text, role image, difficulty stars and sound. The select button
 * reports whatever selectedIndex holds at that moment to the OnSelectListener given to the
 * constructor.
 */
package com.zy.course.module.live.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.sound.SoundService;
import com.zy.course.R;
import com.zy.course.module.live.repository.BeginRepository;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.LottieAnimationUtil;

public class LiveBeginMissionSelectLayout extends ConstraintLayout {

    private ImageView roleInfoImage;
    private ImageView titleImage;
    private TextView contentTitleView;
    private TextView contentInfoView;
    private CardView difficultyCard;
    private LinearLayout starContainer;
    private LiveBeginCommonButtonView selectButton;
    private LiveBeginMissionItemView attendanceItem;
    private LiveBeginMissionItemView classItem;
    private LiveBeginMissionItemView answerItem;
    private LiveBeginMissionItemView homeworkItem;
    private LottieAnimationView guideAnimation;
    private TextView tipsView;

    private BeginRepository.BaseInfoBean baseInfo;

    /**
     * Mission index last chosen, and the value the select button reports. It uses the coding 1
     * attendance, 2 homework, 3 answer, 4 class, and stays 1 until refresh() or a tap picks
     * another mission.
     */
    private int selectedIndex = 1;

    /**
     * Wiring order: inflate and look up views, register the one-shot text sizing, attach click
     * handlers, then start the guide animation. No mission content is shown until refresh() runs,
     * so before that only the guide, tips and button are live.
     */
    public LiveBeginMissionSelectLayout(Context context, BeginRepository.BaseInfoBean baseInfo
            , OnSelectListener onSelectListener) {
        super(context);

        setTag("layout_mission_select");

        this.baseInfo = baseInfo;

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_begin_mission_select, this);
        roleInfoImage = rootView.findViewById(R.id.img_role_info);
        titleImage = rootView.findViewById(R.id.img_title);
        contentTitleView = rootView.findViewById(R.id.tv_content_title);
        contentInfoView = rootView.findViewById(R.id.tv_content_info);
        difficultyCard = rootView.findViewById(R.id.view_mission_difficulty);
        starContainer = rootView.findViewById(R.id.layout_star_info);
        selectButton = rootView.findViewById(R.id.btn_select);
        attendanceItem = rootView.findViewById(R.id.item_attendance);
        classItem = rootView.findViewById(R.id.item_class);
        answerItem = rootView.findViewById(R.id.item_answer);
        homeworkItem = rootView.findViewById(R.id.item_homework);
        guideAnimation = rootView.findViewById(R.id.anim_guide);
        tipsView = rootView.findViewById(R.id.tv_tips);

        // Text sizes are fractions of this layout's width, so they can only be set after the first
        // layout pass gives a real width. The listener removes itself so the sizes are computed
        // once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: a 1000 px wide layout gives 32 px content text, 28 px tips, 40 px
                // button text and 24 px item labels.
                contentTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getWidth() * 0.032f);
                contentInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getWidth() * 0.032f);
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getWidth() * 0.028f);
                selectButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getWidth() * 0.040f);
                attendanceItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getWidth() * 0.024f);
                homeworkItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getWidth() * 0.024f);
                answerItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getWidth() * 0.024f);
                classItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getWidth() * 0.024f);

            }
        });

        // Tapping the guide skips the rest of the animation and shows the missions at once. The
        // animation-end callback below also calls refresh(), so refresh() can run more than once.
        guideAnimation.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                refresh();
            }
        });

        selectButton.setText("选择");
        selectButton.setOnButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current selectedIndex. If the button is pressed before refresh() has
                // picked a visible mission, this is still the initial 1.
                onSelectListener.onMissionSelected(selectedIndex);
            }
        });

        // 播放动画
        LottieAnimationUtil.playAnimationWithListener(guideAnimation, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                refresh();
            }
        });
    }

    /**
     * Shows and fills one mission item when getMissionOptional returns 1, and hides it otherwise.
     * With a null bean it returns without touching the item, so the item keeps whatever visibility
     * it already had.
     */
    private void setupItem(LiveBeginMissionItemView item
            , BeginRepository.BaseInfoBean baseInfoBean, int itemIndex) {
        if (baseInfoBean == null) {
            return;
        }
        if (baseInfoBean.getMissionOptional(itemIndex) == 1) {
            item.setVisibility(VISIBLE);
            item.setBackgroundImages(baseInfoBean.getMissionUnselectedBackground(itemIndex)
                    , baseInfoBean.getMissionSelectedBackground(itemIndex));
            item.setRole(baseInfoBean.getMissionItemRole(itemIndex));
            item.setDifficulty(baseInfoBean.getMissionDifficulty(itemIndex));
            item.setText(baseInfoBean.getMissionName(itemIndex));
            // Each item's click handler captures its own fixed itemIndex, so a tap always selects
            // the mission the item was built for.
            item.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    selectMission(itemIndex);
                }
            });
        } else {
            item.setVisibility(GONE);
        }
    }

    /**
     * Swaps the guide and tips for the difficulty card, then rebuilds all four items from
     * baseInfo. The index passed for each item must match the case used for it in selectMission(),
     * or the highlight and the loaded content would disagree.
     */
    private void refresh() {
        guideAnimation.setVisibility(GONE);
        tipsView.setVisibility(GONE);
        difficultyCard.setVisibility(VISIBLE);

        setupItem(attendanceItem, baseInfo, 1);
        setupItem(classItem, baseInfo, 4);
        setupItem(answerItem, baseInfo, 3);
        setupItem(homeworkItem, baseInfo, 2);

        // Preselects the first visible item in the order attendance, class, answer, homework
        // (indices 1, 4, 3, 2). If none is visible, nothing is selected and selectedIndex keeps
        // its previous value.
        if (attendanceItem.getVisibility() == VISIBLE) {
            selectMission(1);
        } else if (classItem.getVisibility() == VISIBLE) {
            selectMission(4);
        } else if (answerItem.getVisibility() == VISIBLE) {
            selectMission(3);
        } else if (homeworkItem.getVisibility() == VISIBLE) {
            selectMission(2);
        }
    }

    /**
     * Resets every item to unselected before highlighting one, so exactly one item (or none) shows
     * as selected. After that it reloads all detail views and the sound for the chosen index.
     */
    private void selectMission(int index) {
        selectedIndex = index;
        attendanceItem.showUnselected();
        classItem.showUnselected();
        answerItem.showUnselected();
        homeworkItem.showUnselected();
        switch (index) {
            case 1:
                attendanceItem.showSelected();
                break;
            case 2:
                homeworkItem.showSelected();
                break;
            case 3:
                answerItem.showSelected();
                break;
            case 4:
                classItem.showSelected();
                break;
            // An index outside 1–4 leaves every item unselected, but the content below is still
            // loaded for that index.
            default:
                break;
        }
        titleImage.setImageResource(baseInfo.getMissionTitle(selectedIndex));
        contentTitleView.setText(baseInfo.getMissionContentTitle(selectedIndex));
        contentInfoView.setText(baseInfo.getMissionContentInfo(selectedIndex));
        roleInfoImage.setImageResource(baseInfo.getMissionInfoRole(selectedIndex));
        // Stars are redrawn from the mission's difficulty each time, so switching missions
        // replaces the old row.
        showStars(baseInfo.getMissionDifficulty(selectedIndex));

        // Stopping every playing sound first keeps the previous mission's clip from overlapping
        // the new one when the user taps quickly between items.
        SoundService.getInstance(getContext()).stopAll();
        SoundService.getInstance(getContext()).play(baseInfo.getMissionSound(index));
    }

    /**
     * Draws the difficulty as a row of star icons, where each point of difficulty is half a star.
     * Values outside 1–6 return early and leave the previously drawn stars in place.
     */
    private void showStars(int difficulty) {
        if (difficulty < 1 || difficulty > 6) {
            return;
        }
        // One LayoutParams instance is shared by every star, giving each the same 1 dp horizontal
        // margin and the container's full height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.setMargins(ScreenUtil.dpToPx(getContext(), 1), 0, ScreenUtil.dpToPx(getContext(), 1), 0);

        // Example: difficulty 5 gives 5 / 2 = 2 full stars and 5 % 2 = 1 half star. Difficulty 2
        // gives 1 full star and no half star.
        int fullStars = difficulty / 2;
        int halfStars = difficulty % 2;

        starContainer.removeAllViews();
        int actualCount = 0;
        for (int i = 0; i < fullStars; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.ic_live_begin_mission_star_white_full);
            starContainer.addView(imageView);
            actualCount++;
        }
        if (halfStars > 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.ic_live_begin_mission_star_white_half);
            starContainer.addView(imageView);
            actualCount++;
        }
        // Pads the row with empty stars up to three icons. Across 1–6 the full and half stars
        // never exceed three, so the row always has exactly three. Difficulty 2 gives one full
        // star and two empty ones.
        if (actualCount < 3) {
            for (int i = 0; i < 3-actualCount; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.ic_live_begin_mission_star_white_empty);
                starContainer.addView(imageView);
            }
        }
    }

    public interface OnSelectListener {
        void onMissionSelected(int selected);
    }
}
