/*
 * One tab cell inflated from a layout that holds an icon able to show a red dot and play Lottie, a
 * guide dot and a title. refresh renders the bound item in one of two states. Highlighted plays
 * the item's Lottie animation with dark bold text, while normal shows the static icon with lighter
 * text. Clicks are debounced, may hide the red dot and then report the item's id, so the parent
 * receives ids rather than child indices.
 */
package com.galvevio.base.component.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.base.component.RippleFrameLayoutLayout;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.component.ImageWithRedPoint;
import com.zy.course.R;
import com.zy.mvvm.utils.LottieAnimationUtil;

public class MultiBottomBarItemView extends RippleFrameLayoutLayout {

    private boolean highlighted = false;
    private MultiBottomBarItem item;
    private OnMultiBottomBarItemClickListener itemClickListener;

    /**
     * Decides whether a click hides the red dot; it is true until setRedPoint stores its flag.
     */
    private boolean showRedPoint = true;
    private ImageWithRedPoint imgTapIcon;
    private DotGuideView dotGuideView;
    private TextView nameView;

    public MultiBottomBarItemView(Context context) {
        super(context);

        View content = LayoutInflater.from(context).inflate(R.layout.layout_multi_bottom_bar_item, this);
        imgTapIcon = content.findViewById(R.id.img_tap_icon);
        dotGuideView = content.findViewById(R.id.view_dot_guide);
        nameView = content.findViewById(R.id.tv_tap_name);

        // The red dot is hidden before the null checks, so a click clears it even when no listener
        // or item is bound.
        setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (showRedPoint) {
                    imgTapIcon.setRedPointShow(false);
                }

                if (itemClickListener == null) {
                    return;
                }

                if (item == null) {
                    return;
                }
                itemClickListener.onItemClick(item.getId());
            }
        });

    }

    public void setMultiBottomBarItem(MultiBottomBarItem item) {
        this.item = item;

        refresh();
    }

    /**
     * Runs refresh, and with it the animation call, even when the state did not change.
     */
    public void setHighlight(boolean highlight) {
        highlighted = highlight;

        refresh();
    }

    /**
     * Both branches clear the image drawable first, so the previous state's content is not left in
     * the image slot. Highlighted then plays the animation with no background, and normal shows
     * the icon as the background.
     */
    private void refresh() {
        if (item == null) {
            nameView.setText("");
            imgTapIcon.setBackgroundDrawable(null);
            imgTapIcon.clearIcon();
            return;
        }

        nameView.setText(item.getTitle());
        if (highlighted) {
            imgTapIcon.setImageDrawable(null);
            imgTapIcon.setBackgroundDrawable(null);
            LottieAnimationUtil.playAnimation(getContext(), imgTapIcon, item.getLottieFile(), item.getLottieLoop());

            nameView.setTextColor(ResourcesManager.getInstance().getColor(R.color._333333));
            nameView.getPaint().setFakeBoldText(true);
        } else {
            imgTapIcon.setImageDrawable(null);
            imgTapIcon.setBackgroundDrawable(item.getIcon());

            nameView.setTextColor(ResourcesManager.getInstance().getColor(R.color._666666));
            nameView.getPaint().setFakeBoldText(false);
        }
    }

    public void setOnMultiBottomBarItemClickListener(OnMultiBottomBarItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the item id, or -1 when no item is bound, so an unbound view matches only a
     * selection of -1.
     */
    public int getPosition() {
        if (item == null) {
            return -1;
        }
        return item.getId();
    }

    /**
     * 设置红点
     *
     * @param show 是否显示
     * @param flag 点击后是否隐藏红点
     */
    public void setRedPoint(boolean show, boolean flag) {
        // show takes effect now, while flag only governs later clicks; for example,
        // setRedPoint(true, false) keeps the dot through clicks.
        if (show) {
            imgTapIcon.setRedPointShow(true);
        } else {
            imgTapIcon.setRedPointShow(false);
        }
        showRedPoint = flag;
    }

    /**
     * Returns the ImageWithRedPoint icon as a LottieAnimationView, which requires
     * ImageWithRedPoint to extend that type.
     */
    public LottieAnimationView getImgTapIcon() {
        return imgTapIcon;
    }

    public interface OnMultiBottomBarItemClickListener {
        void onItemClick(int position);
    }
}
