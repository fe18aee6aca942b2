/*
 * Bottom-anchored menu that stacks one full-width text row per ItemBarBean, separated by thin
 * dividers, above a cancel button. Tapping a row reports that bean's itemId, and tapping cancel
 * calls onCancel on the listener set through setOnItemSelectListener; both then dismiss the
 * dialog. Rows are built once in the constructor, so items added to the list later never appear.
 */
package com.zy.course.ui.dialog.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.galvevio.base.util.ScreenUtil;

import java.util.List;

public class CommonItemBarDialog extends BaseDialog {

    private LinearLayout itemContainer;

    private TextView cancelButton;

    /**
     * May be null; each callback checks it before use, and the dialog is dismissed regardless.
     */
    private OnSelectItemListener itemSelectListener;

    /**
     * dataList must not be null because its size is read directly; an empty list yields only the
     * cancel button.
     */
    public CommonItemBarDialog(@NonNull Context context, List<ItemBarBean> dataList) {
        super(context, R.style.AllowStatusBarDialog);
        getWindow()
                .setWindowAnimations(R.style.CommonGroupItemDialogAnim);
        getWindow()
                .setDimAmount(0.5f);
        setContentView(R.layout.dialog_common_item_bar);
        getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow()
                .setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        itemContainer = findViewById(R.id.layout_item);
        cancelButton = findViewById(R.id.btn_select_cancel);

        // Items are separated by dividers; no divider after the last one
        for (int i = 0; i < dataList.size(); i++) {
            // For three items this adds item, divider, item, divider, item, giving five children.
            if (i != dataList.size() - 1) {
                itemContainer.addView(createItemView(dataList.get(i)));
                itemContainer.addView(createDivider());
            } else {
                itemContainer.addView(createItemView(dataList.get(i)));
            }
        }

        cancelButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (itemSelectListener != null) {
                    itemSelectListener.onCancel();
                }
                dismiss();
            }
        });
    }

    public void setOnItemSelectListener(OnSelectItemListener listener) {
        itemSelectListener = listener;
    }

    /**
     * Each row is 52dp tall and centred; the listener is read at click time, so setting it after
     * construction still takes effect.
     */
    private TextView createItemView(ItemBarBean itemBar) {
        TextView itemView = new TextView(context);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 52f)));
        itemView.setBackgroundColor(context
                .getResources()
                .getColor(R.color._FFFFFF));
        itemView
                .setGravity(Gravity.CENTER);
        itemView
                .setText(itemBar.getText());
        // The 16dp value is converted to pixels and applied as a raw pixel size, so the text does
        // not follow the system font-scale setting.
        itemView
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(context, 16f));
        itemView
                .setTextColor(context
                        .getResources()
                        .getColor(R.color._333333));
        // The tag is the prefix plus the row text, e.g. "btn_select_Share"; two rows with the same
        // text get the same tag.
        itemView.setTag("btn_select_" + itemBar.getText());

        itemView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (itemSelectListener != null) {
                    // Reports the bean's itemId, not the row's position in the list.
                    itemSelectListener.onItemSelected(itemBar.getItemId());
                }
                dismiss();
            }
        });
        return itemView;
    }

    private View createDivider() {
        View view = new View(context);
        // The divider is one pixel high, not one dp, so its thickness does not grow with screen
        // density.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(context
                .getResources()
                .getColor(R.color._F4F4F4));
        return view;
    }

    public interface OnSelectItemListener {
        void onItemSelected(int itemId);

        void onCancel();
    }

    /**
     * Pairs the id passed back on selection with the label shown on the row; neither can change
     * after construction.
     */
    public static class ItemBarBean {
        private int itemId;
        private String text;

        public ItemBarBean(int itemId, String text) {
            this.itemId = itemId;
            this.text = text;
        }

        public int getItemId() {
            return itemId;
        }

        public String getText() {
            return text;
        }
    }
}
