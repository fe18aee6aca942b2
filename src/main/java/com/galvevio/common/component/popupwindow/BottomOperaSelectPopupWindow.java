/*
 * Shows a full-screen popup with a dimmed backdrop and a sheet at the bottom. The sheet holds an
 * optional tip line, a vertical list of option rows and a separate cancel row. The constructor
 * builds the view tree, then styles it, then attaches listeners. Callers fill the rows with
 * setItems and get results through OnOperaListener. Picking a row ends in onSelect, while any
 * other dismissal (the cancel row, a backdrop tap, or an outside touch) ends in onCancel. The
 * isItemSelected flag tells the two apart inside the dismiss listener, and every click is reported
 * to ActionClickAspect before the window closes.
 */
package com.galvevio.common.component.popupwindow;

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
import com.galvevio.common.R;
import com.galvevio.common.utils.ViewUtil;
import com.galvevio.course.statistic.aspect.ActionClickAspect;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Bottom Popup Window for show operation options
 */

public class BottomOperaSelectPopupWindow extends PopupWindow {

    /**
     * Set only by an item click just before dismiss() and cleared by the dismiss listener, so one
     * selection suppresses exactly one onCancel.
     */
    private boolean isItemSelected = false;
    /**
     * May stay null; every call site checks it before use.
     */
    private OnOperaListener listener;

    private Context context;
    /**
     * Full-screen FrameLayout used as the content view; its background dims the screen and its
     * click listener closes the popup.
     */
    private FrameLayout rootLayout;
    /**
     * Vertical column holding tip, rows and cancel row; its background color shows through the
     * margins between them.
     */
    private LinearLayout contentLayout;
    /**
     * Stays GONE until showTip() is called; setTip() alone only changes the text.
     */
    private TextView tipView;
    /**
     * Emptied and refilled on every setItems call.
     */
    private LinearLayout itemsLayout;
    private TextView cancelView;

    public BottomOperaSelectPopupWindow(Context context) {
        super(context);
        this.context = context;
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT in both directions makes the popup cover the window, so the backdrop and
        // its click-to-dismiss span the whole screen.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so it receives key input such as back, and outside touches may close it; both
        // reach the dismiss listener and count as a cancel.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Order matters: initStyle and initListeners dereference views created in initViews and
        // would throw NullPointerException if run first.
        initViews();
        initStyle();
        initListeners();
    }

    private void initViews() {
        //root layout
        rootLayout = new FrameLayout(context);
        ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        //content layout
        contentLayout = new LinearLayout(context);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity inside the full-screen FrameLayout pins the sheet to the bottom edge,
        // while WRAP_CONTENT lets it grow with the rows.
        contentLayoutParams.gravity = Gravity.BOTTOM;
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        //tip view
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(0xFF979797);
        tipView.setBackgroundColor(Color.WHITE);
        // spToPx converts up front, so the size is given in raw pixels to avoid scaling it a
        // second time.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(14.0F));
        tipView.setPadding(ResourcesManager.getInstance().dpToPx(15.0F), ResourcesManager.getInstance().dpToPx(10.0F), ResourcesManager.getInstance().dpToPx(15.0F), ResourcesManager.getInstance().dpToPx(10.0F));
        LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 5 dp gap below the tip reveals the content layout's background as a separator.
        tipLayoutParams.bottomMargin = ResourcesManager.getInstance().dpToPx(5.0F);
        tipView.setLayoutParams(tipLayoutParams);
        tipView.setVisibility(View.GONE);
        //items layout
        itemsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemsLayout.setLayoutParams(itemLayoutParams);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        //cancel view
        cancelView = new TextView(context);
        // Fixed tag for this row; item rows get tags made of btn_select_ plus their text.
        cancelView.setTag("btn_select_cancel");
        // Same 52 dp height as item rows; the 10 dp top margin separates it from the list and
        // shows the content background.
        LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(52.0F));
        cancelLayoutParams.topMargin = ResourcesManager.getInstance().dpToPx(10.0F);
        cancelView.setLayoutParams(cancelLayoutParams);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16.0F));
        //set content parent, children
        contentLayout.addView(tipView);
        contentLayout.addView(itemsLayout);
        contentLayout.addView(cancelView);
        rootLayout.addView(contentLayout);
        //set content view
        setContentView(rootLayout);
    }

    private void initStyle() {
        // Partly transparent color filling the whole screen behind the sheet.
        rootLayout.setBackgroundColor(Color.parseColor("#4D000000"));
        contentLayout.setBackgroundColor(ResourcesManager.getInstance().getColor(R.color.bottom_opera_select_popup_window_items_background_color));
        cancelView.setTextColor(ResourcesManager.getInstance().getColor(R.color.bottom_opera_select_popup_window_item_text_color));
        cancelView.setBackgroundColor(Color.WHITE);
        cancelView.setText("\u53d6\u6d88");
    }

    /**
     * Only reveals the tip; setTip is independent, so the text can be set before or after.
     */
    public void showTip() {
        tipView.setVisibility(View.VISIBLE);
    }

    public void setTip(String tipText) {
        tipView.setText(tipText);
    }

    private void initListeners() {
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // After an item click the flag is consumed and reset here, so the next showing
                // starts clean; otherwise the closing counts as a cancel.
                if (isItemSelected) {
                    isItemSelected = false;
                } else {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        });
        // A backdrop tap only dismisses; since it doesn't set isItemSelected, the dismiss listener
        // reports onCancel.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            // Built once per listener instance and reused on every click to describe the onClick
            // execution.
            private final JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint();

            private JoinPoint.StaticPart createClickJoinPoint() {
                Factory factory = new Factory("BottomOperaSelectPopupWindow.java", getClass());
                return factory.makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick",
                        "com.galvevio.common.component.popupwindow.BottomOperaSelectPopupWindow$2", "android.view.View",
                        "v", "", "void"), 128);
            }

            @Override
            public void onClick(View v) {
                try {
                    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                    // The click is reported before dismissing; if the aspect throws, dismiss() is
                    // skipped.
                    ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
                    dismiss();
                } catch (Throwable thrown) {
                    // rethrow never returns; the throw keyword only satisfies the compiler, and
                    // the same Throwable, checked or not, propagates without wrapping.
                    throw rethrow(thrown);
                }
            }

            // The generic cast is unchecked and erased, so any Throwable can leave onClick even
            // though onClick declares no checked exceptions.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
        // The cancel row behaves like a backdrop tap: it just dismisses, and the dismiss listener
        // turns that into onCancel.
        cancelView.setOnClickListener(new View.OnClickListener() {
            private final JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint();

            private JoinPoint.StaticPart createClickJoinPoint() {
                Factory factory = new Factory("BottomOperaSelectPopupWindow.java", getClass());
                return factory.makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick",
                        "com.galvevio.common.component.popupwindow.BottomOperaSelectPopupWindow$3", "android.view.View",
                        "v", "", "void"), 134);
            }

            @Override
            public void onClick(View v) {
                try {
                    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                    ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
                    dismiss();
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * Builds one 52 dp row; the item is captured so its click hands the same object back to
     * onSelect.
     */
    private TextView createItemView(final SelectItemBean item) {
        TextView itemView = new TextView(context);
        // For example, text Delete gives the tag btn_select_Delete; two items with equal text get
        // equal tags.
        itemView.setTag("btn_select_" + item.text);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(52.0F));
        itemView.setLayoutParams(itemLayoutParams);
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16.0F));
        itemView.setTextColor(ResourcesManager.getInstance().getColor(R.color.bottom_opera_select_popup_window_item_text_color));
        itemView.setBackgroundColor(ResourcesManager.getInstance().getColor(R.color.bottom_opera_select_popup_window_item_background_color));
        itemView.setText(item.text);
        itemView.setOnClickListener(new View.OnClickListener() {
            private final JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint();

            private JoinPoint.StaticPart createClickJoinPoint() {
                Factory factory = new Factory("BottomOperaSelectPopupWindow.java", getClass());
                return factory.makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick",
                        "com.galvevio.common.component.popupwindow.BottomOperaSelectPopupWindow$4", "android.view.View",
                        "v", "", "void"), 156);
            }

            @Override
            public void onClick(View v) {
                try {
                    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                    ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
                    // The flag must be set before dismiss() so the dismiss listener skips
                    // onCancel; onSelect runs only after the popup is dismissed.
                    isItemSelected = true;
                    dismiss();
                    if (listener != null) {
                        listener.onSelect(item);
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
        return itemView;
    }

    /**
     * Replaces any previous rows. A divider goes between neighbours but not after the last, so
     * three items give five children: item, line, item, line, item. An empty list leaves the area
     * blank; a null list throws on size().
     */
    public void setItems(List<SelectItemBean> items) {
        itemsLayout.removeAllViews();
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            SelectItemBean item = items.get(i);
            TextView itemView = createItemView(item);
            itemsLayout.addView(itemView);
            if (i < itemSize - 1) {
                View divider = ViewUtil.createHorizontalLine(context, 0, 0, 1, ResourcesManager.getInstance().getColor(R.color.divide_line_color));
                itemsLayout.addView(divider);
            }
        }
    }

    /**
     * Replaces any earlier listener; null turns the callbacks off.
     */
    public void setOnOperaListener(OnOperaListener listener) {
        this.listener = listener;
    }

    /**
     * onSelect gets the exact object passed to setItems; onCancel fires for any dismissal not
     * caused by picking a row.
     */
    public interface OnOperaListener {
        void onSelect(SelectItemBean item);

        void onCancel();
    }

    /**
     * The outer class reads text directly for the row label and tag; only id has a public getter.
     */
    public static class SelectItemBean {
        private int id;
        private String text;

        public SelectItemBean(int id, String text) {
            super();
            this.id = id;
            this.text = text;
        }

        public int getId() {
            return id;
        }
    }
}
