/*
 * Runs the interaction panel in a live class, inflated from one layout. It has three parts: a mic
 * tip strip that hides itself three seconds after it is shown, an assist strip of text with three
 * queue avatars, and a bottom panel. The bottom panel holds horizontal single-choice options, a
 * fill-in field, buttons and an arrow toggle. Callers feed content through the setters and get
 * answers back through the three listener interfaces. The arrow slides the panel by 40dp and
 * rotates, updating the shared expanded flag when each animation ends; the panel starts out
 * expanded.
 */
package com.zy.course.module.live.widget.view;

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
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.live.widget.binder.LiveSingleOptionViewBinder;
import com.zy.course.module.video.bean.ChoiceOptionBean;
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveInteractionPanelView extends FrameLayout {

    //展示在顶部的麦克风tips
    private LinearLayout micTipsLayout;
    /**
     * Avatar in the mic tip; its round drawee hierarchy is set in the constructor.
     */
    private SimpleDraweeView micHeadImage;
    private TextView micContentText;

    //顶部的辅助内容layout
    public LinearLayout assistLayout;
    public SimpleDraweeView queueImageOne;
    public SimpleDraweeView queueImageTwo;
    public SimpleDraweeView queueImageThree;
    private TextView assistTextView;
    /**
     * Last non-empty format given, kept so later calls to updateAssistText that pass no format
     * still apply it.
     */
    private String assistFormat;
    /**
     * Last rendered assist text; expandPanel shows the assist strip again only when this is
     * non-empty.
     */
    private String assistText;

    //下面的panel
    private RelativeLayout panelLayout;
    public RecyclerView optionList;
    private MultiTypeAdapter optionAdapter;
    public RelativeLayout fillLayout;
    private CustomFlexibleRichTextView fillEditText;
    private TextView fillHintText;
    private View clickMaskView;
    public FrameLayout customArea;
    public TextView leftButton;
    public CustomButton rightButton;
    private MyCustomButton singleButton;
    public FrameLayout arrowButtonArea;
    private ImageView arrowImage;

    /**
     * True from construction, so the first arrow tap collapses. The animations flip it only when
     * they end, so while one runs it still holds the old state.
     */
    public boolean expanded;
    /**
     * Slide distance in pixels, converted from 40dp; at a density of 3 this is about 120px.
     */
    private int panelOffset;

    /**
     * Own copy of the list given to setOptions; the selection flags on these beans change in place
     * and the adapter is told to redraw.
     */
    private List<ChoiceOptionBean> options;
    private OnPanelStateListener panelStateListener;

    /**
     * One shared instance, so removeCallbacks can cancel an auto-hide that is still pending before
     * a new one is posted.
     */
    private final Runnable hideMicTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideMicTips();
        }
    };

    public LiveInteractionPanelView(Context context) {
        super(context);

        setTag("view_interaction_panel");

        // Passing this as the root attaches the layout's children directly to this FrameLayout.
        View panelView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_interaction_panel, this);

        micTipsLayout = panelView.findViewById(R.id.layout_mic_tips);
        micHeadImage = panelView.findViewById(R.id.img_mic_head);
        micContentText = panelView.findViewById(R.id.tv_mic_content);

        assistLayout = panelView.findViewById(R.id.layout_assist);
        queueImageOne = panelView.findViewById(R.id.img_queue_1);
        queueImageTwo = panelView.findViewById(R.id.img_queue_2);
        queueImageThree = panelView.findViewById(R.id.img_queue_3);
        assistTextView = panelView.findViewById(R.id.tv_assist);

        panelLayout = panelView.findViewById(R.id.layout_panel);
        optionList = panelView.findViewById(R.id.rv_option);
        fillLayout = panelView.findViewById(R.id.layout_fill);
        fillEditText = panelView.findViewById(R.id.edit_fill);
        fillHintText = panelView.findViewById(R.id.tv_hint);
        clickMaskView = panelView.findViewById(R.id.view_click);
        customArea = panelView.findViewById(R.id.area_custom);
        leftButton = panelView.findViewById(R.id.btn_left);
        rightButton = panelView.findViewById(R.id.btn_right);
        singleButton = panelView.findViewById(R.id.btn_single);
        arrowButtonArea = panelView.findViewById(R.id.btn_arrow);
        arrowImage = panelView.findViewById(R.id.img_arrow);

        // Each avatar view gets a fresh hierarchy built by buildAvatarHierarchy rather than one
        // shared object.
        micHeadImage.setHierarchy(buildAvatarHierarchy());
        queueImageOne.setHierarchy(buildAvatarHierarchy());
        queueImageTwo.setHierarchy(buildAvatarHierarchy());
        queueImageThree.setHierarchy(buildAvatarHierarchy());

        arrowButtonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(expanded){
                    collapsePanel();
                }else{
                    expandPanel();
                }
            }
        });

        // The panel is treated as open at first, which matches translationY starting at 0.
        expanded = true;
        panelOffset = ScreenUtil.dpToPx(getContext(), 40f);
    }

    /**
     * Does nothing while collapsed, or while the view has no handler because it is not attached.
     * Each call cancels the pending hide and posts a new one, so repeated calls restart the
     * three-second window. Any exception is reported, not thrown.
     */
    public void showMicTips(String imageUrl, String name){
        if(expanded){
            try {
                if(micTipsLayout.getHandler() != null){
                    micTipsLayout.getHandler().removeCallbacks(hideMicTipsRunnable);

                    micHeadImage.setImageURI(imageUrl);
                    // The name fills the %s in a fixed message; a null name shows up as the text
                    // "null".
                    micContentText.setText(String.format("我们班%s要麦了",name));

                    micTipsLayout.getHandler().postDelayed(hideMicTipsRunnable, 3000);

                    micTipsLayout.setVisibility(VISIBLE);
                }
            } catch (Exception e) {
                ExceptionUtil.report(e);
            }
        }
    }

    /**
     * Cancels any pending auto-hide before hiding, so a stale runnable cannot fire later; it still
     * hides when detached.
     */
    public void hideMicTips(){
        if(micTipsLayout.getHandler() != null){
            micTipsLayout.getHandler().removeCallbacks(hideMicTipsRunnable);
        }
        if(micTipsLayout.getVisibility() != GONE) {
            micTipsLayout.setVisibility(GONE);
        }
    }

    /**
     * The format must not be null, or String.format throws. For example, format "Queue: %s" with
     * text "3" shows "Queue: 3". The assist strip's visibility is not changed here.
     */
    public void setAssistFormatAndText(String format, String text){
        assistFormat = format;
        assistText = String.format(assistFormat, text);
        assistTextView.setText(assistText);
    }

    /**
     * Keeps any stored format and only swaps the text it fills in.
     */
    public void setAssistText(String text){
        updateAssistText(null, text);
    }

    /**
     * An empty format keeps the stored one, and with no stored format the raw text is shown. For
     * example, after format "Queue: %s", updateAssistText(null, "5") shows "Queue: 5".
     */
    public void updateAssistText(String format, String text){
        if(!TextUtils.isEmpty(format)){
            assistFormat = format;
        }

        if(TextUtils.isEmpty(assistFormat)){
            assistText = text;
        }else{
            assistText = String.format(assistFormat, text);
        }
        assistTextView.setText(assistText);
    }

    /**
     * Each call copies the list and builds a new adapter whose binder reports clicks. A click
     * marks the matching option selected and clears every other one. The listener is called once
     * per bean whose text matches, so duplicate texts trigger it more than once.
     */
    public void setOptions(List<ChoiceOptionBean> dataList, OnInputAnswerListener listener){
        options = new ArrayList<>();
        options.addAll(dataList);

        optionAdapter = new MultiTypeAdapter();
        optionAdapter.register(ChoiceOptionBean.class, new LiveSingleOptionViewBinder(getContext(), new LiveSingleOptionViewBinder.OnItemClickListener() {
            @Override
            public void onOptionClick(String answer) {
                for (ChoiceOptionBean bean : options) {
                    if (answer.equals(bean.getText())) {
                        bean.setSelected(true);
                        listener.onAnswerInput(answer);
                    } else {
                        bean.setSelected(false);
                    }
                }
                optionAdapter.notifyDataSetChanged();
            }
        }));
        optionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        optionList.setAdapter(optionAdapter);
        optionAdapter.setItems(options);
    }

    /**
     * Must run after setOptions. A null or unmatched text clears every selection, and no listener
     * is called.
     */
    public void selectOption(String text){
        for (ChoiceOptionBean bean : options) {
            if (text != null && text.equals(bean.getText())) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * The click mask sits over the fill field; taps are debounced and pass the field's current
     * text.
     */
    public void setFillClickListener(final OnClickFillListener listener){
        clickMaskView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onFillClick(fillEditText.getText());
            }
        });
    }

    /**
     * The hint shows for both null and empty text, and null is stored as an empty string.
     */
    public void setFillText(String text){
        if(TextUtils.isEmpty(text)){
            fillHintText.setVisibility(VISIBLE);
        }else{
            fillHintText.setVisibility(GONE);
        }

        if(text != null) {
            fillEditText.setText(text);
        }else{
            fillEditText.setText("");
        }
    }

    /**
     * Only takes effect while the right button is visible; a hidden button keeps its previous
     * enabled state.
     */
    public void setButtonRightEnable(boolean enable){
        if(rightButton.getVisibility() == VISIBLE){
            rightButton.setEnabled(enable);
        }
    }

    /**
     * Also makes the single button visible, so setting the listener is what reveals it.
     */
    public void setSingleButtonClickListener(final View.OnClickListener listener){
        singleButton.setVisibility(VISIBLE);
        singleButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * For each color, null leaves it unchanged and "0" sets the int 0, which is fully transparent.
     * Anything else goes to Color.parseColor, which accepts "#RRGGBB", "#AARRGGBB" or a color name
     * and throws IllegalArgumentException otherwise, including for "". Empty text keeps the
     * current label.
     */
    public void styleSingleButton(String text, String solidColor, String strokeColor, String textColor){
        if(!TextUtils.isEmpty(text)){
            singleButton.setText(text);
        }
        if(solidColor != null){
            if(solidColor.equals("0")){
                singleButton.setSolidColor(0);
            }else{
                singleButton.setSolidColor(Color.parseColor(solidColor));
            }
        }
        if(strokeColor != null){
            if(strokeColor.equals("0")){
                singleButton.setStrokeColor(0);
            }else{
                singleButton.setStrokeColor(Color.parseColor(strokeColor));
            }
        }
        if(textColor != null){
            if(textColor.equals("0")){
                singleButton.setTextColor(0);
            }else{
                singleButton.setTextColor(Color.parseColor(textColor));
            }
        }
    }

    public void setButtonSingleEnable(boolean enable){
        singleButton.setEnabled(enable);
    }

    public void setOnPanelStateListener(OnPanelStateListener listener){
        panelStateListener = listener;
    }

    public void expandPanel(){
        // Moves up by panelOffset, measured from the current translation. With a 120px offset
        // after one collapse, translationY goes from 120 back to 0.
        TranslateAnimation panelAnimation = new TranslateAnimation(0, 0, 0, -panelOffset);
        panelAnimation.setDuration(300);
        panelAnimation.setInterpolator(new LinearInterpolator());
        panelAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束后按位移量设置平移，使面板停留在新位置
                panelLayout.setTranslationY(panelLayout.getTranslationY() - panelOffset);
                // Swaps in a zero-distance animation so the ended translation is not drawn on top
                // of the new position.
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
                panelLayout.setAnimation(anim);

                // Collapse hid the assist strip, so it only comes back when there is text to show.
                if(!TextUtils.isEmpty(assistText)){
                    assistLayout.setVisibility(VISIBLE);
                }
                expanded = true;

                // Expansion is reported when the slide ends, while collapse is reported when its
                // slide starts.
                if(panelStateListener != null){
                    panelStateListener.onPanelExpanded();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        panelLayout.startAnimation(panelAnimation);

        RotateAnimation arrowAnimation = new RotateAnimation(180, 0, //起始角度-结束角度
                Animation.RELATIVE_TO_SELF, 0.5f, //中心x轴为自己控件的一半
                Animation.RELATIVE_TO_SELF, 0.5f); //中心y轴为自己控件的一半
        arrowAnimation.setDuration(300);
        arrowAnimation.setFillAfter(true); //是否在停留在终点
        arrowAnimation.setInterpolator(new LinearInterpolator());
        // Rotates the arrow from 180 back to 0, the reverse of collapsePanel's turn; fillAfter
        // keeps the end angle.
        arrowImage.startAnimation(arrowAnimation);
    }

    public void collapsePanel(){
        // The tip and assist strips are hidden at once, before the slide starts.
        hideMicTips();
        assistLayout.setVisibility(GONE);

        TranslateAnimation panelAnim = new TranslateAnimation(0, 0, 0, panelOffset);
        panelAnim.setDuration(300);
        panelAnim.setInterpolator(new LinearInterpolator());
        panelAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Fires as the slide begins, while expanded is still true.
                if(panelStateListener != null){
                    panelStateListener.onPanelCollapsed();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束后按位移量设置平移，使面板停留在新位置
                panelLayout.setTranslationY(panelLayout.getTranslationY() + panelOffset);
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
                panelLayout.setAnimation(anim);
                // Cleared only here, so an arrow tap during the slide still sees the panel as
                // expanded.
                expanded = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        panelLayout.startAnimation(panelAnim);

        RotateAnimation arrowAnimation = new RotateAnimation(0, 180, //起始角度-结束角度
                Animation.RELATIVE_TO_SELF, 0.5f, //中心x轴为自己控件的一半
                Animation.RELATIVE_TO_SELF, 0.5f); //中心y轴为自己控件的一半
        arrowAnimation.setDuration(300);
        arrowAnimation.setFillAfter(true); //是否在停留在终点
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowImage.startAnimation(arrowAnimation);
    }


    /**
     * Builds a round avatar with a 2px border. The same default avatar is used for the placeholder
     * and on load failure, and every image is scaled center-inside.
     */
    private GenericDraweeHierarchy buildAvatarHierarchy(){
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorderColor(Color.parseColor("#E9E9E9"));
        roundingParams.setBorderWidth(2);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(roundingParams)
                .build();
        return hierarchy;
    }

    /**
     * Implemented by callers and registered through setOnPanelStateListener; there can be at most
     * one at a time.
     */
    public interface OnPanelStateListener{
        void onPanelExpanded();

        void onPanelCollapsed();
    }

    /**
     * Receives the text of the option just tapped.
     */
    public interface OnInputAnswerListener {

        void onAnswerInput(String answer);
    }

    /**
     * Receives the fill field's text when the mask over it is tapped.
     */
    public interface OnClickFillListener {

        void onFillClick(String fill);
    }
}
