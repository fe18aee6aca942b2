/*
 * Builds a full-screen PopupWindow in code. It shows, at the bottom over a full-screen backdrop, a
 * column with an optional title, one row per SelectBean and a cancel row. The constructor creates
 * the views, colors them and wires the listeners, in that order; show() then fills the rows and
 * displays the window at the bottom of a parent view. Choosing a row dismisses the window and
 * reports the item. Any other dismissal, such as a tap on the backdrop or the cancel row, reports
 * onCancel, and the shared itemClicked flag keeps these two outcomes apart.
 */
package com.galvevio.common.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.galvevio.common.bean.SelectBean;

import java.util.List;

/**
 * 底部弹出列表选择菜单
 */
public class BottomOperaSelectPopupWindow<T extends SelectBean> extends PopupWindow {

    private Context context;
    private FrameLayout container;
    private LinearLayout contentLayout;
    private LinearLayout listLayout;
    private TextView titleView;
    private TextView cancelView;
    private OnOperaListener<T> listener;

    public interface OnOperaListener<T> {
        void onCancel();

        void onItemSelected(T item);
    }

    /**
     * A row click sets this before calling dismiss(). The dismiss listener reads and clears it, so
     * a selection does not also fire onCancel.
     */
    private boolean itemClicked = false;

    /**
     * MATCH_PARENT width and height make the backdrop cover the window, and focusable lets the
     * popup take key events such as back. initViews must run first because applyColors and
     * bindListeners use the views it creates.
     */
    public BottomOperaSelectPopupWindow(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        initViews();
        applyColors();
        bindListeners();
    }

    private void initViews() {
        container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity.BOTTOM inside the full-size FrameLayout pins the menu to the bottom edge, with
        // the backdrop filling the space above it.
        params.gravity = Gravity.BOTTOM;
        contentLayout.setLayoutParams(params);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp2px(49));
        titleView.setLayoutParams(titleLp);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14));

        listLayout = new LinearLayout(context);
        LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listLayout.setLayoutParams(listLp);
        listLayout.setOrientation(LinearLayout.VERTICAL);

        cancelView = new TextView(context);
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp2px(52));
        cancelLp.topMargin = dp2px(10);
        cancelView.setLayoutParams(cancelLp);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(16));

        contentLayout.addView(titleView);
        contentLayout.addView(listLayout);
        contentLayout.addView(cancelView);
        container.addView(contentLayout);
        setContentView(container);
    }

    private void applyColors() {
        container.setBackgroundColor(Color.parseColor("#4D000000"));
        contentLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        titleView.setTextColor(Color.parseColor("#878787"));
        titleView.setBackgroundColor(Color.parseColor("#F6F8FA"));
        cancelView.setTextColor(Color.parseColor("#444444"));
        cancelView.setBackgroundColor(Color.WHITE);
        cancelView.setText("取消");
    }

    private void bindListeners() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // After a row click this branch only resets the flag. A backdrop or cancel tap
                // leaves the flag false, so onCancel is called instead.
                if (itemClicked) {
                    itemClicked = false;
                } else if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private TextView createItemView(final T item) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp2px(52)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(16));
        textView.setTextColor(Color.parseColor("#444444"));
        textView.setBackgroundColor(Color.WHITE);
        textView.setText(item.getText());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss() so the dismiss listener sees it; the item is
                // reported only after dismissal is requested.
                itemClicked = true;
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
        return textView;
    }

    /**
     * Rebuilds the list from scratch on each call, with a 1px divider between neighbouring rows
     * but none after the last. Three items give item, divider, item, divider, item: five children.
     * An empty list leaves the list area empty.
     */
    private void fillItems(List<T> items) {
        listLayout.removeAllViews();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            T item = items.get(i);
            listLayout.addView(createItemView(item));
            if (i < size - 1) {
                listLayout.addView(createDivider(context, 0, 0, 1, Color.parseColor("#ffE9E9E9")));
            }
        }
    }

    public void setOperaListener(OnOperaListener<T> listener) {
        this.listener = listener;
    }

    public void show(List<T> items, View parent) {
        show(null, items, parent);
    }

    /**
     * A null title hides the title row, and null items keep the rows from the previous call. A
     * null parent updates the views but does not show the window.
     */
    public void show(String title, List<T> items, View parent) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (items != null) {
            fillItems(items);
        }
        if (parent != null) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Scales dp by screen density and rounds to nearest by adding 0.5 before truncating: 49dp at
     * density 2.75 is 134.75, plus 0.5 gives 135.25, so 135 px.
     */
    private int dp2px(float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * metrics.density;
        return (int) (px + 0.5f);
    }

    /**
     * Like dp2px, but uses scaledDensity so that text sizes follow the user's font scale: 16sp at
     * 3.0 gives 48.5, truncated to 48 px.
     */
    private int sp2px(float sp) {
        Resources resources = context.getResources();
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Returns a plain colored View of the given pixel height that spans the parent's width minus
     * the left and right margins.
     */
    private View createDivider(Context context, @Px int marginLeft, @Px int marginRight, @Px int height,
                               @ColorInt int color) {
        View divider = new View(context);
        FrameLayout.MarginLayoutParams params = new FrameLayout.MarginLayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        divider.setLayoutParams(params);
        divider.setBackgroundColor(color);
        return divider;
    }
}
