/*
 * Shows a small popup menu of text rows next to a touch point. show() rebuilds one fixed-size row
 * per string. calculatePosition then finds which screen quarter holds the touch and places the
 * menu so it opens toward the screen centre, with a matching animation style. Tapping a row
 * reports the click to ActionClickAspect, dismisses the popup and passes the row's string to
 * PopupWindowListener.onSelect.
 */
package com.galvevio.common.component.popupwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.R;
import com.galvevio.course.statistic.aspect.ActionClickAspect;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 聊天选择气泡
 */

public class ChatSelectPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Built once per class and shared by every instance's onClick.
     */
    private static JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint();
    /**
     * Pixel sizes are computed once when the class initializes through ResourcesManager, and stay
     * fixed afterwards.
     */
    private static final int ITEM_HEIGHT = ResourcesManager.getInstance().dpToPx(50.0F);
    private static final int ITEM_WIDTH = ResourcesManager.getInstance().dpToPx(80.0F);
    private static final int MARGIN = ResourcesManager.getInstance().dpToPx(10.0F);
    private Context context;
    private LinearLayout contentLayout;
    private PopupWindowListener listener;

    /**
     * 气泡出现的方向
     */
    private enum Pos {
        /**
         * Named for where the touch lies, not the menu: BOTTOM_* means the touch is in the lower
         * half, so the menu opens above it.
         */
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private static JoinPoint.StaticPart createClickJoinPoint() {
        Factory factory = new Factory("ChatSelectPopupWindow.java", ChatSelectPopupWindow.class);
        return factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.galvevio.common.component.popupwindow.ChatSelectPopupWindow",
                "android.view.View", "v", "", "void"), 102);
    }

    public ChatSelectPopupWindow(Context context) {
        this(context, null);
    }

    public ChatSelectPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatSelectPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here, so initView runs once per instance.
     */
    public ChatSelectPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * point holds the touch x and y at indexes 0 and 1, used as window coordinates with START|TOP
     * gravity. Old rows are cleared first, so reusing one instance with a new list doesn't stack
     * rows.
     */
    public void show(@NonNull float point[], @NonNull View parent, @NonNull List<String> list) {
        contentLayout.removeAllViews();
        for (String word : list) {
            contentLayout.addView(createItemView(word));
        }

        //获取位置
        int[] location = calculatePosition(point, parent, ITEM_HEIGHT * list.size());
        //展示
        showAtLocation(parent, Gravity.START | Gravity.TOP, location[0], location[1]);
    }

    private void initView() {
        contentLayout = new LinearLayout(context);
        // getIdentifier returns 0 when no drawable has that name, and resource 0 removes the
        // background rather than failing.
        int index = Resources.getSystem().getIdentifier("dialog_holo_light_frame", "drawable", "android");
        contentLayout.setBackgroundResource(index);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The back key closes the popup; returning false leaves the event unconsumed.
        contentLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        setContentView(contentLayout);
        setOutsideTouchable(true);
        setFocusable(true);
        // Gives the window a non-null background, which older PopupWindow versions need before
        // outside touches dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
    }

    private TextView createItemView(String word) {
        TextView view = new TextView(context);
        // Fixed ITEM_WIDTH matches the offset calculatePosition subtracts when the menu opens to
        // the left.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
        view.setLayoutParams(lp);
        view.setBackgroundResource(R.drawable.item_ripple);
        view.setText(word);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // The tag stores the word so onClick can read it back; this object is the listener for
        // every row.
        view.setTag(word);
        view.setPadding(ResourcesManager.getInstance().dpToPx(15.0F), 0, 0, 0);
        view.setMaxLines(1);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setTextColor(Color.parseColor("#333333"));
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
            // Dismisses before the callback, then casts the tag back to the String set in
            // createItemView.
            dismiss();
            if (listener != null) {
                listener.onSelect((String) v.getTag());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void setPopupWindowListener(PopupWindowListener listener) {
        this.listener = listener;
    }

    /**
     * 计算应当出现的方位
     * @param point 触点坐标
     * @param parent 触发的视图
     * @param contentHeight 内容高度
     * @return 显示位置
     */
    private int[] calculatePosition(float point[], View parent, int contentHeight) {
        // Example at a density where ITEM_WIDTH is 240, ITEM_HEIGHT 150 and MARGIN 30 px, on a
        // 1080x1920 screen. A touch at (900, 1500) with three rows is lower right, giving x =
        // 900-240-30 = 630 and y = 1500-450-75 = 975. A touch at (100, 200) is upper left, giving
        // (130, 230).
        int[] location = new int[2];
        int height = ScreenUtil.getScreenHeight(parent.getContext());
        int width = ScreenUtil.getScreenWidth(parent.getContext());
        int x = (int) point[0];
        int y = (int) point[1];
        Pos pos;
        //根据触点所在的屏幕区域选择方向
        if (x > width / 2) {
            if (y > height / 2) {
                pos = Pos.BOTTOM_RIGHT;
            } else {
                pos = Pos.TOP_RIGHT;
            }
        } else {
            if (y > height / 2) {
                pos = Pos.BOTTOM_LEFT;
            } else {
                pos = Pos.TOP_LEFT;
            }
        }
        switch (pos) {
            case TOP_LEFT:
                location[0] = x + MARGIN;
                location[1] = y + MARGIN;
                setAnimationStyle(R.style.PopupTopLeft);
                break;
            case TOP_RIGHT:
                location[0] = x - (ITEM_WIDTH) - MARGIN;
                location[1] = y + MARGIN;
                setAnimationStyle(R.style.PopupTopRight);
                break;
            case BOTTOM_LEFT:
                location[0] = x + MARGIN;
                // Lifts the menu by its full height plus half a row, so its bottom edge sits above
                // the touch.
                location[1] = y - contentHeight - (ITEM_HEIGHT / 2);
                setAnimationStyle(R.style.PopupBottomLeft);
                break;
            case BOTTOM_RIGHT:
                location[0] = x - (ITEM_WIDTH) - MARGIN;
                location[1] = y - contentHeight - (ITEM_HEIGHT / 2);
                setAnimationStyle(R.style.PopupBottomRight);
            }
        return location;
    }

    /**
     * The unchecked, erased cast lets any Throwable escape onClick as it is; the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface PopupWindowListener {
        void onSelect(String words);
    }
}
