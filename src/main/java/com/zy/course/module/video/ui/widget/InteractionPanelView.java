/*
 * Builds the video player's bottom interaction panel from an inflated layout and lets callers
 * drive it through public fields and setters. Options go in through setOptions and later
 * selectOption, which share a private option list rendered by a horizontal adapter. Fill-in
 * answers are shown with updateFillText and sent out by setOnClickFillListener. The arrow button
 * switches between showPanel and hidePanel, which slide the panel layout by panelOffset and record
 * the result in expanded. selectOption needs setOptions to have run first, since options and
 * optionAdapter start null.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.main.screen.liveroom.component.CustomFlexibleRichTextView;
import com.galvevio.course.module.main.screen.liveroom.component.MyCustomButton;
import com.zy.course.R;
import com.zy.course.module.live.widget.binder.LiveSingleOptionViewBinder;
import com.zy.course.module.video.bean.ChoiceOptionBean;
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 视频播放界面 底部互动面板 (语音连麦提示，老师答疑profile，选项控制器，文字主观题控制器)
 */

public class InteractionPanelView extends FrameLayout {

    private LinearLayout micTipsLayout;
    private SimpleDraweeView micHeadImage;
    private TextView micContentText;

    public LinearLayout assistLayout;
    public SimpleDraweeView queueImage1;
    public SimpleDraweeView queueImage2;
    public SimpleDraweeView queueImage3;
    private TextView assistTextView;
    /**
     * Last text put in assistTextView; showPanel brings assistLayout back only when this is
     * non-empty.
     */
    private String assistContent;
    /**
     * Sticky format string: once set by a non-empty format, later calls without a format still use
     * it.
     */
    private String assistFormat;

    private RelativeLayout panelLayout;
    public RecyclerView optionList;
    public RelativeLayout fillLayout;
    private CustomFlexibleRichTextView fillEdit;
    private TextView hintText;
    private View clickView;

    public FrameLayout customArea;

    public TextView btnLeft;
    public CustomButton btnRight;
    private MyCustomButton btnSingle;

    public FrameLayout arrowButton;
    private ImageView arrowImage;

    private List<ChoiceOptionBean> options;
    private MultiTypeAdapter optionAdapter;

    /**
     * Starts true and is changed only in the slide animations' end callbacks, so it flips when a
     * slide finishes, not when it starts.
     */
    public boolean expanded;
    /**
     * Distance in pixels, 40 dp converted by ScreenUtil in the constructor, that each slide moves
     * the panel.
     */
    private int panelOffset;

    public InteractionPanelView(Context context) {
        super(context);
        setTag("view_interaction_panel");
        // Passing this as root attaches the inflated children to this FrameLayout, which is why
        // the lookups below search view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_interaction_panel, this);

        micTipsLayout = (LinearLayout) view.findViewById(R.id.layout_mic_tips);
        micHeadImage = (SimpleDraweeView) view.findViewById(R.id.img_mic_head);
        micContentText = (TextView) view.findViewById(R.id.tv_mic_content);

        assistLayout = (LinearLayout) view.findViewById(R.id.layout_assist);
        queueImage1 = (SimpleDraweeView) view.findViewById(R.id.img_queue_1);
        queueImage2 = (SimpleDraweeView) view.findViewById(R.id.img_queue_2);
        queueImage3 = (SimpleDraweeView) view.findViewById(R.id.img_queue_3);
        assistTextView = (TextView) view.findViewById(R.id.tv_assist);
        panelLayout = (RelativeLayout) view.findViewById(R.id.layout_panel);
        optionList = (RecyclerView) view.findViewById(R.id.rv_option);
        fillLayout = (RelativeLayout) view.findViewById(R.id.layout_fill);
        fillEdit = (CustomFlexibleRichTextView) view.findViewById(R.id.edit_fill);
        hintText = (TextView) view.findViewById(R.id.tv_hint);
        clickView = view.findViewById(R.id.view_click);
        customArea = (FrameLayout) view.findViewById(R.id.area_custom);
        btnLeft = (TextView) view.findViewById(R.id.btn_left);
        btnRight = (CustomButton) view.findViewById(R.id.btn_right);
        btnSingle = (MyCustomButton) view.findViewById(R.id.btn_single);
        arrowButton = (FrameLayout) view.findViewById(R.id.btn_arrow);
        arrowImage = (ImageView) view.findViewById(R.id.img_arrow);

        // Each avatar view gets its own newly built hierarchy rather than one shared instance.
        micHeadImage.setHierarchy(createAvatarHierarchy());
        queueImage1.setHierarchy(createAvatarHierarchy());
        queueImage2.setHierarchy(createAvatarHierarchy());
        queueImage3.setHierarchy(createAvatarHierarchy());

        arrowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direction is chosen from expanded, so the first tap after construction hides
                // the panel.
                if (expanded) {
                    hidePanel();
                } else {
                    showPanel();
                }
            }
        });

        // The panel is laid out open, so the state starts as expanded.
        expanded = true;
        panelOffset = ScreenUtil.dpToPx(getContext(), 40.0F);
    }

    public void hideMicTips() {
        if (micTipsLayout.getVisibility() != GONE) {
            micTipsLayout.setVisibility(GONE);
        }
    }

    public void setAssistText(String s) {
        setAssistTextWithFormat(null, s);
    }

    /**
     * A null or empty format keeps the previous one; if none was ever stored, s is shown as is.
     * Example: ("%s ahead", "3") shows "3 ahead", then setAssistText("2") reuses the format and
     * shows "2 ahead".
     */
    public void setAssistTextWithFormat(String format, String s) {
        if (!TextUtils.isEmpty(format)) {
            assistFormat = format;
        }
        if (TextUtils.isEmpty(assistFormat)) {
            assistContent = s;
        } else {
            assistContent = String.format(assistFormat, s);
        }
        assistTextView.setText(assistContent);
    }

    /**
     * The list is copied, but the beans in it are the caller's, so selection flags set here show
     * on the caller's objects too. Each call builds a new adapter and binder that replace the
     * previous ones.
     */
    public void setOptions(List<ChoiceOptionBean> options, OnInputAnswerListener answerListener) {
        this.options = new ArrayList<>();
        this.options.addAll(options);
        optionAdapter = new MultiTypeAdapter();
        optionAdapter.register(ChoiceOptionBean.class, new LiveSingleOptionViewBinder(getContext(), new LiveSingleOptionViewBinder.OnItemClickListener() {
            @Override
            public void onOptionClick(String option) {
                // Marks every bean whose text equals the tapped option and clears the rest; the
                // listener runs once per matching bean, so duplicate texts call it more than once.
                for (ChoiceOptionBean optionBean : InteractionPanelView.this.options) {
                    if (option.equals(optionBean.getText())) {
                        optionBean.setSelected(true);
                        answerListener.onAnswerSelected(option);
                    } else {
                        optionBean.setSelected(false);
                    }
                }
                // A full refresh is used because both the newly selected row and the previously
                // selected row change.
                optionAdapter.notifyDataSetChanged();
            }
        }));
        optionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        optionList.setAdapter(optionAdapter);
        optionAdapter.setItems(this.options);
    }

    /**
     * Sets selection from outside without calling the answer listener; a null or unmatched option
     * clears every selection.
     */
    public void selectOption(String option) {
        for (ChoiceOptionBean optionBean : options) {
            if (option != null && option.equals(optionBean.getText())) {
                optionBean.setSelected(true);
            } else {
                optionBean.setSelected(false);
            }
        }
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Each tap on clickView sends the text currently in fillEdit, not a stored copy.
     */
    public void setOnClickFillListener(final OnClickFillListener fillListener) {
        clickView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                fillListener.onFillConfirmed(fillEdit.getText());
            }
        });
    }

    /**
     * The hint shows for null or empty text, and null is turned into "" so fillEdit is never given
     * null.
     */
    public void updateFillText(String text) {
        if (TextUtils.isEmpty(text)) {
            hintText.setVisibility(VISIBLE);
        } else {
            hintText.setVisibility(GONE);
        }
        if (text != null) {
            fillEdit.setText(text);
        } else {
            fillEdit.setText("");
        }
    }

    /**
     * Only acts while the right button is visible; a hidden button keeps whatever enabled state it
     * had.
     */
    public void setButtonRightEnable(boolean enable) {
        if (btnRight.getVisibility() == VISIBLE) {
            btnRight.setEnabled(enable);
        }
    }

    public void setButtonSingleEnable(boolean enabled) {
        btnSingle.setEnabled(enabled);
    }

    public interface OnInputAnswerListener {
        void onAnswerSelected(String text);
    }

    public interface OnClickFillListener {
        void onFillConfirmed(String text);
    }

    public void setOnPanelStateListener(OnPanelStateListener listener) {
        panelStateListener = listener;
    }

    private OnPanelStateListener panelStateListener;

    public interface OnPanelStateListener {
        void onPanelOpened();

        void onPanelClosing();
    }

    public void showPanel() {
        // Slides the panel up by panelOffset over 300 ms. The animation has no fillAfter, so
        // onAnimationEnd shifts the panel's translationY to keep the panel there.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -panelOffset);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后把面板真正移到终点位置
                panelLayout.setTranslationY(panelLayout.getTranslationY() - panelOffset);
                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 0);
                panelLayout.setAnimation(translate);
                // Only the assist row comes back here; the mic tips hidden by hidePanel stay
                // hidden.
                if (!TextUtils.isEmpty(assistContent)) {
                    assistLayout.setVisibility(VISIBLE);
                }
                // Expanded is set and onPanelOpened fires only after the slide ends, so listeners
                // see the panel already in place.
                expanded = true;
                if (panelStateListener != null) {
                    panelStateListener.onPanelOpened();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        panelLayout.startAnimation(animation);

        // Arrow turns from 180 back to 0 degrees and holds there via fillAfter; hidePanel runs the
        // reverse turn, so the arrow angle follows the panel state.
        RotateAnimation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        arrowImage.startAnimation(rotateAnimation);
    }

    /**
     * Mic tips and the assist row vanish at once, before the slide, and onPanelClosing fires at
     * animation start, unlike onPanelOpened which fires at the end of showPanel.
     */
    public void hidePanel() {
        hideMicTips();
        assistLayout.setVisibility(GONE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, panelOffset);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (panelStateListener != null) {
                    panelStateListener.onPanelClosing();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后把面板真正移到终点位置
                panelLayout.setTranslationY(panelLayout.getTranslationY() + panelOffset);
                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 0);
                panelLayout.setAnimation(translate);
                expanded = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        panelLayout.startAnimation(animation);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        arrowImage.startAnimation(rotateAnimation);
    }

    /**
     * Circular avatars with a 2 px light grey border, using the default avatar drawable both as
     * placeholder and on load failure, all scaled center-inside.
     */
    private GenericDraweeHierarchy createAvatarHierarchy() {
        RoundingParams params = new RoundingParams().setRoundAsCircle(true);
        params.setBorderColor(Color.parseColor("#E9E9E9"));
        params.setBorderWidth(2f);
        return new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(params).build();
    }

    /**
     * Calls hideMicTips on its panel field, which must be assigned before run is invoked.
     */
    private static class HideMicTipsTask implements Runnable {
        InteractionPanelView panel;

        HideMicTipsTask() {
        }

        @Override
        public void run() {
            panel.hideMicTips();
        }
    }

    /**
     * Passes each debounced click to its listener field, which must be set before a click arrives.
     */
    private static class ForwardingDebounceClickListener extends DebounceClickListener {
        View.OnClickListener listener;

        ForwardingDebounceClickListener() {
        }

        @Override
        protected void onDebounceClick(View v) {
            this.listener.onClick(v);
        }
    }
}
