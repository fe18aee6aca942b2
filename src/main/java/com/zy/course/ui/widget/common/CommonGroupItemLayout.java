/*
 * A pill-shaped selectable item with a title and an optional tips line, whose colors and
 * background follow three styles: pressed, selected and normal. A TouchHelper attached after the
 * first layout applies the pressed style on press and restores the selected or normal style on
 * release. It also calls the OnSelectListener at both the start and the end of a hold. Every style
 * change recomputes the vertical padding from the tips line's visibility and, after the next
 * layout, rounds the background's corners to half the height.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;
import com.zy.course.ui.helper.TouchHelper;
import com.galvevio.base.util.ScreenUtil;

public class CommonGroupItemLayout extends ConstraintLayout {
    public interface OnSelectListener {
        void onSelect();
    }

    private TextView titleTipsView;
    private TextView titleView;

    /**
     * Set only through setSelected and read on release to choose which style to restore.
     */
    private boolean selected = false;

    private int itemId;

    private Context context;

    private OnSelectListener selectListener;

    public CommonGroupItemLayout(Context context) {
        super(context);

        this.context = context;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_group_item, this);
        titleTipsView = view.findViewById(R.id.tv_item_title_tips);
        titleView = view.findViewById(R.id.tv_item_title);

        // Deferred until the view has been laid out; the listener removes itself so the touch
        // helper is attached only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                new TouchHelper().attach(CommonGroupItemLayout.this, new TouchHelper.OnGestureListener() {

                    @Override
                    public void onPress() {
                        applyStyle(0);
                    }

                    @Override
                    public void onHoldStart() {
                        // onHoldStart and onHoldEnd both fire the select callback, so one complete
                        // hold can notify the listener twice.
                        if (selectListener != null) {
                            selectListener.onSelect();
                        }
                    }

                    @Override
                    public void onHoldEnd() {
                        if (selectListener != null) {
                            selectListener.onSelect();
                        }
                    }

                    @Override
                    public void onRelease() {
                        applyStyle(selected
                                ? 1
                                : 2);
                    }
                });
            }
        });

        this.setClickable(true);

        // Starting in the normal style also sets the initial background and padding.
        applyStyle(2);
    }

    /**
     * Only ever makes the tips line visible; padding depends on that visibility, so call
     * updatePadding afterward, or it is corrected on the next style change.
     */
    public void setTitleTipsText(String titleTips) {
        titleTipsView.setVisibility(VISIBLE);
        titleTipsView.setText(titleTips);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void updatePadding() {
        // 7 dp top and bottom when the tips line shows, otherwise 10 dp.
        int vertical = titleTipsView.getVisibility() == VISIBLE ? 7 : 10;
        setPadding(0, ScreenUtil.dpToPx(context, vertical),
                0, ScreenUtil.dpToPx(context, vertical));

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The cast requires the background set by applyStyle to be a GradientDrawable. The
                // radius is half the integer height, so a 41 px tall item gets 20 px and rounded
                // ends.
                GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
                gradientDrawable.setCornerRadius(getHeight() / 2);
            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        applyStyle(selected
                ? 1
                : 2);
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
        // For example, item id 3 gives the tag layout_group_item_3, so the item can be found with
        // findViewWithTag.
        setTag("layout_group_item_" + this.itemId);
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemTitle() {
        return titleView.getText().toString();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    // styleId: 0 pressed, 1 selected, 2 normal
    private void applyStyle(int styleId) {
        switch (styleId) {
            case 2:
                titleTipsView.setTextColor(getResources().getColor(R.color._999999));
                titleView.setTextColor(getResources().getColor(R.color._333333));
                this.setBackgroundResource(R.drawable.bg_common_group_item_unselected);
                break;
            case 0:
                titleTipsView.setTextColor(getResources().getColor(R.color.brand));
                titleView.setTextColor(getResources().getColor(R.color.brand));
                this.setBackgroundResource(R.drawable.bg_common_group_item_pressed);
                break;
            case 1:
                titleTipsView.setTextColor(getResources().getColor(R.color.brand));
                titleView.setTextColor(getResources().getColor(R.color.brand));
                this.setBackgroundResource(R.drawable.bg_common_group_item_selected);
                break;
            default:
                break;
        }

        // Each style change replaces the background, so the padding and corner radius are applied
        // again here for the new drawable.
        updatePadding();
    }

}
