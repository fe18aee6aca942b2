/*
 * Draws one entry of a mission picker with two sub-layouts, one for the selected state and one for
 * the unselected state. Each setter writes the same content into both copies: background, role,
 * difficulty stars, name and text size. showSelected and showUnselected then only switch which
 * copy is visible, so toggling never needs rebinding. Which copy shows before either method is
 * called is left to the inflated layout.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

/**
 * <pre>
 *     desc   : 直播开课页面任务选择页条目布局
 * </pre>
 */
public class LiveBeginMissionItemView extends ConstraintLayout {
    /**
     * Views of the unselected copy; each has a partner of the same kind in the selected copy
     * below.
     */
    private ConstraintLayout unselectedItem;
    private ImageView unselectedBackground;
    private ImageView unselectedRole;
    private LinearLayout unselectedStars;
    private TextView unselectedName;

    private ConstraintLayout selectedItem;
    private ImageView selectedBackground;
    private ImageView selectedRole;
    private LinearLayout selectedStars;
    private TextView selectedName;

    public LiveBeginMissionItemView(Context context) {
        // Used when the view is built in code; there are no XML attributes, so attrs is null.
        this(context, null);
    }

    public LiveBeginMissionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The children are attached directly to this view, so the lookups below search this view's
        // own tree.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_begin_mission_item, this);

        selectedItem = rootView.findViewById(R.id.item_selected); // 已选中图标布局
        selectedBackground = rootView.findViewById(R.id.img_background_selected); // 已选状态背景图标
        selectedRole = rootView.findViewById(R.id.img_role_selected); // 已选状态角色图标
        selectedStars = rootView.findViewById(R.id.layout_star_selected); // 已选状态难度星级布局
        selectedName = rootView.findViewById(R.id.tv_name_selected); // 已选状态名称文本

        unselectedItem = rootView.findViewById(R.id.item_unselected); // 未选中图标布局
        unselectedBackground = rootView.findViewById(R.id.img_background_unselected); // 未选状态背景图标
        unselectedRole = rootView.findViewById(R.id.img_role_unselected); // 未选状态角色图标
        unselectedStars = rootView.findViewById(R.id.layout_star_unselected); // 未选状态难度星级布局
        unselectedName = rootView.findViewById(R.id.tv_name_unselected); // 未选状态名称文本
    }

    /**
     * Hides the other copy before showing this one, so after either call exactly one copy is
     * visible.
     */
    public void showSelected() {
        unselectedItem.setVisibility(GONE); // 隐藏未选择布局
        selectedItem.setVisibility(VISIBLE); // 显示已选择布局
    }

    public void showUnselected() {
        selectedItem.setVisibility(GONE); // 隐藏已选择布局
        unselectedItem.setVisibility(VISIBLE); // 显示未选择布局
    }

    /**
     * 设置背景图片
     *
     * @param unselectedResId 未选状态背景图片
     * @param selectedResId   已选状态背景图片
     */
    public void setBackgroundImages(@DrawableRes int unselectedResId, @DrawableRes int selectedResId) {
        // The two states take separate backgrounds, while the role, stars and name are shared.
        unselectedBackground.setImageResource(unselectedResId);
        selectedBackground.setImageResource(selectedResId);
    }

    /**
     * 设置角色图标
     *
     * @param resId 角色图标的资源id
     */
    public void setRole(@DrawableRes int resId) {
        unselectedRole.setImageResource(resId);
        selectedRole.setImageResource(resId);
    }

    /**
     * 设置难度(1-6)
     *
     * @param difficulty 难度等级(1-6)
     */
    public void setDifficulty(int difficulty) {
        // Out-of-range values return early, and the star rows stay as they were.
        if (difficulty < 1 || difficulty > 6) {
            return;
        }

        // One params object is reused for every star added below: width wraps the drawable and
        // height fills the star row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each star gets a margin of ScreenUtil.dpToPx(context, 0.5F) on both sides, so adjacent stars
        // are spaced by twice that.
        layoutParams.setMargins(ScreenUtil.dpToPx(getContext(), 0.5F), 0, ScreenUtil.dpToPx(getContext(), 0.5F), 0);

        // Every two difficulty points make one full star, and an odd point adds a half star: 5
        // gives 2 full and 1 half, 6 gives 3 full, and 1 gives a single half.
        int fullStarCount = difficulty / 2; // 整数部分
        int halfStarCount = difficulty % 2; // 小数部分

        // Every star is created twice, once per state, because one ImageView can only have one
        // parent.
        for (int i = 0; i < fullStarCount; i++) {
            ImageView unselectedStar = new ImageView(getContext());
            unselectedStar.setLayoutParams(layoutParams);
            unselectedStar.setImageResource(R.drawable.ic_live_begin_mission_star_yellow_full);
            // addView appends to the row and nothing is removed here, so any stars already in the
            // row remain.
            unselectedStars.addView(unselectedStar);

            ImageView selectedStar = new ImageView(getContext());
            selectedStar.setLayoutParams(layoutParams);
            selectedStar.setImageResource(R.drawable.ic_live_begin_mission_star_yellow_full);
            selectedStars.addView(selectedStar);
        }

        // Added after the loop so the half star comes last in the row.
        if (halfStarCount > 0) {
            ImageView unselectedStar = new ImageView(getContext());
            unselectedStar.setLayoutParams(layoutParams);
            unselectedStar.setImageResource(R.drawable.ic_live_begin_mission_star_yellow_half);
            unselectedStars.addView(unselectedStar);

            ImageView selectedStar = new ImageView(getContext());
            selectedStar.setLayoutParams(layoutParams);
            selectedStar.setImageResource(R.drawable.ic_live_begin_mission_star_yellow_half);
            selectedStars.addView(selectedStar);
        }
    }

    /**
     * 设置名称
     *
     * @param content 任务名称
     */
    public void setText(String content) {
        // Both copies get the same name, so switching state does not change the text.
        unselectedName.setText(content);
        selectedName.setText(content);
    }

    /**
     * 设置任务名称文本的文本大小
     *
     * @param unit size 单元
     * @param size  字体大小
     */
    public void setTextSize(int unit, float size) {
        // unit is a TypedValue unit such as COMPLEX_UNIT_PX, and it is applied to both copies
        // alike.
        unselectedName.setTextSize(unit, size);
        selectedName.setTextSize(unit, size);
    }
}
