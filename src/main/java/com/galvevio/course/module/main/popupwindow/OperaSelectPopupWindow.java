/*
 * Action-sheet popup built in code: a full-screen dimmed layer holds, at the bottom, a column of
 * white item rows and a separate cancel row. setItems rebuilds the rows from SelectItemBean
 * objects. Every way of closing goes through dismiss, whose listener decides what to report: an
 * item tap reports onItemSelected, while the cancel row, a tap on the dimmed area or any other
 * dismissal reports onCancel. The constructor must build the views before setListeners attaches
 * click handlers to them.
 */
package com.galvevio.course.module.main.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.utils.ViewUtil;
import com.galvevio.course.R;

import java.util.List;

public class OperaSelectPopupWindow extends PopupWindow {

    private Context context;

    private OnOperaListener listener;

    /**
     * An item tap sets this just before dismiss so the dismiss listener can tell a selection from
     * a cancel. The listener resets it, so the next showing starts clear.
     */
    private boolean itemClicked = false;

    private FrameLayout container;
    private LinearLayout contentLayout;
    private LinearLayout itemContainer;
    private TextView cancelButton;


    public OperaSelectPopupWindow(Context context) {
        super(context);
        this.context = context;
        // The window itself is transparent and full-screen, and container paints the dim layer.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);

        initViews();
        initStyle();
        setListeners();
    }


    private void initViews() {

        container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Gravity BOTTOM pins the items and the cancel row to the bottom of the full-screen frame.
        params.gravity = Gravity.BOTTOM;
        contentLayout.setLayoutParams(params);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        itemContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemContainer.setLayoutParams(params1);
        itemContainer.setOrientation(LinearLayout.VERTICAL);

        cancelButton = new TextView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourcesManager.getInstance().dpToPx(52.0F));
        // The 10dp top margin leaves a gap above the cancel row where contentLayout's grey
        // background shows through.
        params2.topMargin = ResourcesManager.getInstance().dpToPx(10.0F);
        cancelButton.setLayoutParams(params2);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16.0F));

        contentLayout.addView(itemContainer);
        contentLayout.addView(cancelButton);

        container.addView(contentLayout);

        setContentView(container);
    }

    private void initStyle() {
        // #4D000000 is black with partial alpha, which dims whatever is behind the popup.
        container.setBackgroundColor(Color.parseColor("#4D000000"));
        contentLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        cancelButton.setTextColor(ResourcesManager.getInstance().getColor(R.color.text_color_main));
        cancelButton.setBackgroundColor(Color.WHITE);
        cancelButton.setText("取消");
    }

    private void setListeners() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // A dismissal with the flag set came from an item tap, so onCancel is skipped. Any
                // other route reports onCancel, including the cancel row, the dimmed area or a
                // dismiss called from outside.
                if (itemClicked) {
                    itemClicked = false;
                } else {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

            }
        });

        // Tapping the dim layer counts as a cancel.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private TextView createItemView(SelectItemBean item) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourcesManager.getInstance().dpToPx(52.0F)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16.0F));
        textView.setTextColor(ResourcesManager.getInstance().getColor(R.color.text_color_main));
        textView.setBackgroundColor(Color.WHITE);
        textView.setText(item.text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before dismiss because PopupWindow calls the dismiss
                // listener from within dismiss. onItemSelected follows once the popup is gone, so
                // an item tap reports the selection once and never a cancel.
                itemClicked = true;
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
        return textView;
    }

    public void setItems(List<SelectItemBean> list) {
        // Old rows are cleared first, so each call replaces the list. Dividers go only between
        // rows: three items give item, divider, item, divider, item, and an empty list leaves no
        // rows.
        itemContainer.removeAllViews();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            SelectItemBean item = list.get(i);
            itemContainer.addView(createItemView(item));
            if (i < count - 1) {
                itemContainer.addView(ViewUtil.createDivider(context, 1));
            }
        }
    }

    public void setOnOperaListener(OnOperaListener listener) {
        this.listener = listener;
    }

    /**
     * Carries an id for the caller and the row text. createItemView reads text directly, while
     * callers get only the id back through getId.
     */
    public static class SelectItemBean {
        private int id;
        private String text;

        public SelectItemBean(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public int getId() {
            return id;
        }
    }

    public interface OnOperaListener {

        void onItemSelected(SelectItemBean itemBean);

        void onCancel();
    }
}
