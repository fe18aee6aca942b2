/*
 * Shows three bonus tiers, keyed "low", "mid" and "high", each with a medal image, a requirement
 * text and a reward text, plus a content text and a button. The constructor inflates the layout
 * and registers a one-shot layout listener that scales all seven texts to the panel width. It then
 * fills the views through bindData. bindData reads the tier texts for a combo count from the
 * BaseInfoBean and the medal images from the BeginRepository obtained through RepositoryManager.
 * The button action stays empty until setOnClickButtonListener supplies one.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.BeginRepository;

public class LiveBeginBonusLayout extends ConstraintLayout {
    private ImageView   lowMedalImg;
    private TextView    lowRequirementText;
    private TextView    lowBonusText;
    private ImageView   midMedalImg;
    private TextView    midRequirementText;
    private TextView    midBonusText;
    private ImageView   highMedalImg;
    private TextView    highRequirementText;
    private TextView    highBonusText;
    private TextView    contentText;
    private TextView    knowButton;

    public LiveBeginBonusLayout(Context context, BeginRepository.BaseInfoBean baseInfoBean, int combo) {
        super(context);
        // The tag is a fixed string, so every instance of this panel carries the same tag.
        setTag("layout_bonus");
        View parentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_begin_bonus, this);
        lowMedalImg = parentView.findViewById(R.id.img_medal_low);
        lowRequirementText = parentView.findViewById(R.id.tv_requirement_low);
        lowBonusText = parentView.findViewById(R.id.tv_bonus_low);
        midMedalImg = parentView.findViewById(R.id.img_medal_mid);
        midRequirementText = parentView.findViewById(R.id.tv_requirement_mid);
        midBonusText = parentView.findViewById(R.id.tv_bonus_mid);
        highMedalImg = parentView.findViewById(R.id.img_medal_high);
        highRequirementText = parentView.findViewById(R.id.tv_requirement_high);
        highBonusText = parentView.findViewById(R.id.tv_bonus_high);
        contentText = parentView.findViewById(R.id.tv_content);
        knowButton = parentView.findViewById(R.id.btn_know);
        // 布局完成后按宽度比例设置文字大小
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run only once; otherwise it would
                // run again on every later layout pass.
                LiveBeginBonusLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Every text is sized at 2.4% of the panel width; for example, a 1000 px wide
                // panel gives 24 px text.
                lowRequirementText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        0.024f * LiveBeginBonusLayout.this.getWidth());
                lowBonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        0.024f * LiveBeginBonusLayout.this.getWidth());
                midRequirementText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        0.024f * LiveBeginBonusLayout.this.getWidth());
                midBonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        0.024f * LiveBeginBonusLayout.this.getWidth());
                highRequirementText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        0.024f * LiveBeginBonusLayout.this.getWidth());
                highBonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        0.024f * LiveBeginBonusLayout.this.getWidth());
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        0.024f * LiveBeginBonusLayout.this.getWidth());
            }
        });

        // Setting the label in code replaces any text the layout assigns to the button.
        knowButton.setText("知道了");
        // Runs before the first layout, so the contents are in place before the listener resizes
        // them.
        bindData(baseInfoBean, combo);
        // A clickable panel consumes touches on its area instead of letting them fall through to
        // views behind it.
        setClickable(true);
    }

    /**
     * Can be called again with new data to refresh all three tiers; each tier queries the
     * repository and the bean with the same combo and its own tier key.
     */
    public void bindData(BeginRepository.BaseInfoBean baseInfoBean, int combo) {
        lowMedalImg.setImageResource(RepositoryManager.getRepository(BeginRepository.class).getMedalResId(getContext(), combo, "low"));
        lowRequirementText.setText(baseInfoBean.getBonusRequirement(combo, "low"));
        lowBonusText.setText(baseInfoBean.getBonusRewardText(combo, "low"));

        midMedalImg.setImageResource(RepositoryManager.getRepository(BeginRepository.class).getMedalResId(getContext(), combo, "mid"));
        midRequirementText.setText(baseInfoBean.getBonusRequirement(combo, "mid"));
        midBonusText.setText(baseInfoBean.getBonusRewardText(combo, "mid"));

        highMedalImg.setImageResource(RepositoryManager.getRepository(BeginRepository.class).getMedalResId(getContext(), combo, "high"));
        highRequirementText.setText(baseInfoBean.getBonusRequirement(combo, "high"));
        highBonusText.setText(baseInfoBean.getBonusRewardText(combo, "high"));

        contentText.setText(baseInfoBean.getBonusContent(combo));
    }

    /**
     * 设置“知道了”按钮的点击监听
     */
    public void setOnClickButtonListener(OnClickListener listener) {
        // Each call replaces the button's previous listener; listener must be non-null, and clicks
        // reach it only through the debounce wrapper.
        knowButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
