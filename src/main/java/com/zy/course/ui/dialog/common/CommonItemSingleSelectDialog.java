/*
 * Shows a bottom-anchored sheet with a title, a close button and a vertical list of tappable rows,
 * built from entries that each have an id, a name and an optional icon. The constructor sets up
 * the window, binds the views and caps the sheet's height. It then appends one inflated row and
 * one thin divider for each entry, in list order. The listener is stored through a setter and read
 * only when a click happens. Tapping a row dismisses the sheet and then reports the entry, while
 * the close button reports a cancel and then dismisses.
 */
package com.zy.course.ui.dialog.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;

import java.util.List;

public class CommonItemSingleSelectDialog extends BaseDialog {
    private OnSelectItemListener listener;

    private ConstraintLayout rootLayout;
    private TextView titleView;
    private ImageView closeButton;
    private LinearLayout itemLayout;

    public static class ItemBarBean {
        private int id;
        private String name;
        /**
         * -1 means "no icon"; the two-argument constructor keeps it, and createItemView hides the
         * icon view in that case.
         */
        private int iconRes = -1;

        public ItemBarBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public ItemBarBean(int id, String name, int iconRes) {
            this.id = id;
            this.name = name;
            this.iconRes = iconRes;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    /**
     * In this class onCancel is called only from the close button handler, so closing the dialog
     * any other way triggers neither callback here.
     */
    public interface OnSelectItemListener {
        void onItemSelected(ItemBarBean item);

        void onCancel();
    }

    public CommonItemSingleSelectDialog(@NonNull Context context, String title, List<ItemBarBean> list) {
        super(context, R.style.AllowStatusBarDialog);
        getWindow().setWindowAnimations(R.style.CommonGroupItemDialogAnim);
        getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_common_item_single_select);
        // The layout is applied after setContentView: full width, height wrapped to content,
        // anchored to the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(true);

        rootLayout = findViewById(R.id.layout_root);
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.btn_close);
        itemLayout = findViewById(R.id.layout_item);

        // Integer math multiplies first, so a real height of 2001 px gives 8004 / 5 = 1600 px as
        // the maximum.
        rootLayout.setMaxHeight(ScreenUtil.getRealHeight(this.context) * 4 / 5);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                // The setter may never be called, so a null listener just lets the button dismiss.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });

        // Every row, including the last, gets a divider after it. An empty list leaves only the
        // title and close button, and a null list throws when iterated.
        for (ItemBarBean item : list) {
            itemLayout.addView(createItemView(item));
            itemLayout.addView(createDivider());
        }
    }

    /**
     * The click handlers read this field at click time, so a listener set after construction, or
     * replaced later, is the one that gets called.
     */
    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    private LinearLayout createItemView(ItemBarBean item) {
        // The row is inflated with no parent, so the row height comes from the params set next:
        // full width and 50 dp.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_common_item_single_select_bar, null);
        // The tag is built from the name alone, so two entries with the same name get equal tags.
        layout.setTag("item_select_" + item.getName());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 50.0F));
        layout.setLayoutParams(lp);
        layout.setBackgroundResource(R.drawable.bg_common_dialog_item_bar_selector);
        layout.setClickable(true);
        layout.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                // The sheet is dismissed before the listener runs, so the callback sees it already
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
        ImageView icon = layout.findViewById(R.id.img_item_icon);
        TextView name = layout.findViewById(R.id.tv_item_name);
        // The icon starts hidden and is shown only when a resource other than -1 was given.
        icon.setVisibility(View.GONE);
        if (item.getIconRes() != -1) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(item.getIconRes());
        }
        name.setText(item.getName());
        return layout;
    }

    private View createDivider() {
        View view = new View(context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(layoutParams);
        // The result is a 1-pixel, full-width grey line between rows.
        view.setBackgroundColor(context.getResources().getColor(R.color._E5E5E5));
        view.setPadding(ScreenUtil.dpToPx(context, 20.0F), 0, ScreenUtil.dpToPx(context, 20.0F), 0);
        return view;
    }
}
