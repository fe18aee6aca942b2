/*
 * Builds a collapsible panel entirely in code: a tab, a three-part divider, then a row with a
 * prompt text column and a teacher avatar and name column. The constructor runs initViews,
 * applyTextColors, bindToggleListener and afterInit in that order; the later steps dereference
 * views that initViews creates, so it must run first. The only state is contentShown. Tapping the
 * tab flips it, and refreshContentVisibility then swaps the tab image and shows or removes the
 * content row. bindTeacherInfo fills the avatar column, and the show/hide methods switch each
 * column on its own.
 */
package com.galvevio.course.module.main.screen.playback.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;

/**
 * 连麦提示面板
 */

public class MicView extends LinearLayout implements SszViewContract {

    /**
     * The 60dp row that collapses. It holds textLayout on the left and avatarLayout on the right.
     */
    private LinearLayout contentLayout;
    /**
     * The tab at the top, whose background shows the current collapsed or expanded state.
     */
    private ImageView toggleButton;

    private LinearLayout textLayout;
    private TextView titleText;
    private TextView hintText;

    private LinearLayout avatarLayout;
    private SimpleDraweeView avatarView;
    private LinearLayout nameLayout;
    private TextView nameText;
    private TextView tutorText;

    private LinearLayout dividerLayout;

    /**
     * Starts true; initViews applies it through setContentShow(true), which gives the tab its
     * first background image.
     */
    private boolean contentShown = true;

    public MicView(Context context) {
        super(context);

        initViews();
        applyTextColors();
        bindToggleListener();
        afterInit();
    }

    /**
     * Called from MicClickListener, so each tap on the tab alternates between collapsed and
     * expanded.
     */
    private void toggleContent() {
        setContentShow(!contentShown);
    }

    /**
     * Stores the flag before refreshing, so the tab image and row visibility always follow the
     * latest call.
     */
    public void setContentShow(boolean show) {
        contentShown = show;
        refreshContentVisibility();
    }

    /**
     * GONE takes the row out of layout, so a collapsed panel shrinks to just the tab and the
     * divider.
     */
    private void refreshContentVisibility() {
        if (contentShown) {
            toggleButton.setBackgroundDrawable(ResourcesManager.getInstance().getDrawable(R.mipmap.panel_hide_btn));
            contentLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            toggleButton.setBackgroundDrawable(ResourcesManager.getInstance().getDrawable(R.mipmap.panel_show_btn));
            contentLayout.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Wraps the course title in brackets, so "Math" is shown as "[Math]". The photo URI loads into
     * the hierarchy from createAvatarHierarchy, which shows the default avatar while loading or on
     * failure.
     */
    public void bindTeacherInfo(String teacherName, String teacherPhotoUrl, String courseTitle) {
        nameText.setText(teacherName);
        avatarView.setImageURI(teacherPhotoUrl);
        tutorText.setText(String.format("[%s]", courseTitle));
    }

    /**
     * INVISIBLE keeps the avatar column's weighted space, so the text column stays in place.
     */
    public void hideAvatarRow() {
        avatarLayout.setVisibility(LinearLayout.INVISIBLE);
    }

    public void showAvatarRow() {
        avatarLayout.setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * GONE frees the fixed 190dp, and the weighted avatar column then grows to fill the whole row.
     */
    public void hideTextLayout() {
        textLayout.setVisibility(LinearLayout.GONE);
    }

    public void showTextLayout() {
        textLayout.setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * Each call creates a new set of child views and adds it to this panel, so one call per
     * instance gives the expected layout.
     */
    public void initViews() {
        Context context = getContext();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);


        int toggleWidth = ResourcesManager.getInstance().dpToPx(120);
        int toggleHeight = ResourcesManager.getInstance().dpToPx(24);
        LayoutParams toggleLp = new LayoutParams(toggleWidth, toggleHeight);
        // The -1px margin pulls the divider up under the tab's bottom edge. Because the divider is
        // added later, it draws over that last pixel row.
        toggleLp.bottomMargin = -1;
        toggleButton = new ImageView(context);
        toggleButton.setLayoutParams(toggleLp);


        // Height is 1 raw pixel, not dp, so the line stays hairline thin on every density.
        LayoutParams dividerLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLayout = new LinearLayout(context);
        dividerLayout.setOrientation(LinearLayout.HORIZONTAL);
        dividerLayout.setLayoutParams(dividerLp);

        // The left and right lines share these params with weight 1, so they split the leftover
        // width evenly. On a 360dp-wide panel, each side gets (360 - 120) / 2 = 120dp.
        LayoutParams dividerLeftLp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        dividerLeftLp.weight = 1;
        View leftLine = new View(context);
        leftLine.setBackgroundColor(Color.parseColor("#E1E1E1"));
        leftLine.setLayoutParams(dividerLeftLp);
        dividerLayout.addView(leftLine);

        // The white centre is 120dp, the same width as the tab, so the line looks broken directly
        // under the tab and gray on both sides.
        LayoutParams dividerCenterLp = new LayoutParams(ResourcesManager.getInstance().dpToPx(120), ViewGroup.LayoutParams.MATCH_PARENT);
        View centerLine = new View(context);
        centerLine.setBackgroundColor(Color.WHITE);
        centerLine.setLayoutParams(dividerCenterLp);
        dividerLayout.addView(centerLine);

        View rightLine = new View(context);
        rightLine.setBackgroundColor(Color.parseColor("#E1E1E1"));
        rightLine.setLayoutParams(dividerLeftLp);
        dividerLayout.addView(rightLine);

        int microphoneWidth = LayoutParams.MATCH_PARENT;
        int microphoneHeight = ResourcesManager.getInstance().dpToPx(60);
        LayoutParams microphoneLp = new LayoutParams(microphoneWidth, microphoneHeight);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(microphoneLp);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        int sidePadding = ResourcesManager.getInstance().dpToPx(15);
        contentLayout.setPadding(sidePadding, 0, sidePadding, 0);

        // The text column has a fixed 190dp width; the avatar column takes whatever is left in the
        // row.
        int textWidth = ResourcesManager.getInstance().dpToPx(190);
        int textHeight = LayoutParams.MATCH_PARENT;
        LayoutParams textLp = new LayoutParams(textWidth, textHeight);
        textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        textLayout.setLayoutParams(textLp);

        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText = new TextView(context);
        titleText.setLayoutParams(titleLp);
        // These are fixed prompt strings that no method in this class ever changes.
        titleText.setText("老师发起连麦");
        titleText.setTextColor(Color.DKGRAY);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(14));

        LayoutParams hintLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintText = new TextView(context);
        hintText.setLayoutParams(hintLp);
        hintText.setText("点击『立即要麦』，等待老师接通");
        hintText.setTextColor(0xFF979797);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(12));

        // Weight 1 lets the avatar column fill the width remaining after the 190dp text column
        // inside the 15dp side padding.
        LayoutParams avatarWrapperLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        avatarLayout = new LinearLayout(context);
        avatarLayout.setOrientation(LinearLayout.HORIZONTAL);
        avatarLayout.setGravity(Gravity.CENTER_VERTICAL);
        avatarLayout.setLayoutParams(avatarWrapperLp);

        int avatarWidth = ResourcesManager.getInstance().dpToPx(40);
        int avatarHeight = ResourcesManager.getInstance().dpToPx(40);
        int avatarMarginRight = ResourcesManager.getInstance().dpToPx(13);
        LayoutParams avatarLp = new LayoutParams(avatarWidth, avatarHeight);
        avatarLp.rightMargin = avatarMarginRight;
        avatarView = new SimpleDraweeView(context);
        avatarView.setLayoutParams(avatarLp);
        // The rounded hierarchy is installed here, before bindTeacherInfo sets any image URI.
        avatarView.setHierarchy(createAvatarHierarchy());

        LayoutParams nameWrapperLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLayout = new LinearLayout(context);
        nameLayout.setOrientation(LinearLayout.VERTICAL);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        nameLayout.setLayoutParams(nameWrapperLp);

        LayoutParams teacherNameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        teacherNameLp.bottomMargin = ResourcesManager.getInstance().dpToPx(5);
        nameText = new TextView(context);
        nameText.setLayoutParams(teacherNameLp);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(12));

        LayoutParams courseNameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tutorText = new TextView(context);
        tutorText.setLayoutParams(courseNameLp);
        // Placeholder text that bindTeacherInfo replaces with the bracketed course title.
        tutorText.setText("[XXXX老师辅导X班]");
        tutorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(12));
        tutorText.setTextColor(0xFF979797);

        textLayout.addView(titleText);
        textLayout.addView(hintText);

        nameLayout.addView(nameText);
        nameLayout.addView(tutorText);

        avatarLayout.addView(avatarView);
        avatarLayout.addView(nameLayout);

        contentLayout.addView(textLayout);
        contentLayout.addView(avatarLayout);

        addView(toggleButton);
        addView(dividerLayout);
        addView(contentLayout);

        // Runs last, once toggleButton and contentLayout exist, because refreshContentVisibility
        // dereferences both.
        setContentShow(true);
    }

    /**
     * Crops the photo to a circle with a light gray 2px border. The same default avatar serves as
     * placeholder and failure image, all scaled center-inside.
     */
    private GenericDraweeHierarchy createAvatarHierarchy() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorderColor(Color.parseColor("#E9E9E9"));
        roundingParams.setBorderWidth(2);

        return new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(roundingParams).build();
    }


    /**
     * Sets the colors for titleText and hintText again after initViews and also gives the content
     * row its white background. It needs the views from initViews, or it throws
     * NullPointerException.
     */
    public void applyTextColors() {
        contentLayout.setBackgroundColor(Color.WHITE);
        titleText.setTextColor(Color.DKGRAY);
        hintText.setTextColor(0xFF979797);
        nameText.setTextColor(Color.DKGRAY);
    }

    /**
     * A new listener per call replaces the previous one, so repeat calls still toggle only once
     * per tap.
     */
    public void bindToggleListener() {
        toggleButton.setOnClickListener(new MicClickListener());
    }

    public void afterInit() {

    }

    private class MicClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            toggleContent();
        }
    }

}
