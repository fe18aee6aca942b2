/*
 * Vertical scroll picker that shows five 50dp rows at once, with the middle row as the selection.
 * setDatas copies the list and pads two blanks at each end so the first and last entries can reach
 * the middle, then builds one TextView per entry. Scrolling restyles the rows through
 * onScrollChanged. After a touch is released, scrollChecker polls until the scroll stops, snaps to
 * the nearest row and reports it. selectedIndex counts real entries, while the padded list is read
 * at selectedIndex + 2.
 */
package com.galvevio.course.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvevio.base.ui.helper.ResourcesManager;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectView extends ScrollView {

    private Context context;

    private LinearLayout container;
    private List<String> datas;
    private int selectedIndex = 0;
    /**
     * Both sizes come out the same, so rows differ only by text color.
     */
    private static final int selectedTextSize = ResourcesManager.getInstance().dpToPx(14);
    private static final int normalTextSize = ResourcesManager.getInstance().dpToPx(14);

    private int scrollPosition;

    private OnSelectViewListener listener;

    public TimeSelectView(Context context) {
        super(context);
        init(context);
    }

    public TimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Adds 2 to map the unpadded index onto the padded list. For example, [a, b] becomes ["", "",
     * a, b, "", ""] and index 1 reports b. Nothing is reported when no data is set or the position
     * runs past the list.
     */
    private void notifySelected() {
        if (listener != null) {
            int realPosition = selectedIndex + 2;
            if (datas != null && realPosition < datas.size()) {
                listener.onItemSelected(selectedIndex, datas.get(realPosition));
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /**
     * Two passes put two blanks at the front and two at the back, which matches the +2 offset used
     * elsewhere.
     */
    private void padDatas() {
        for (int i = 0; i < 2; i++) {
            datas.add(0, "");
            datas.add("");
        }
        fillViews();
    }

    private void fillViews() {
        container.removeAllViews();
        for (String data : datas) {
            TextView item = createItemView(data);
            container.addView(item);
        }
        updateItemStyles(0);
    }

    private TextView createItemView(String text) {
        TextView itemView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50));
        itemView.setLayoutParams(layoutParams);
        itemView.setMaxLines(2);
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        itemView.setTextColor(Color.parseColor("#444444"));
        itemView.setText(text);
        return itemView;
    }

    /**
     * Rounds scrollY to the nearest row and adds 2 to reach the middle child. For example, with
     * 150px rows and scrollY 100, the remainder 100 > 75 gives 0 + 2 + 1 = 3. That child gets full
     * color, its two neighbors half alpha and the rest fainter.
     */
    private void updateItemStyles(int scrollY) {
        int remainder = scrollY % dpToPx(50);
        int resultIndex = scrollY / dpToPx(50);
        if (remainder > dpToPx(50) / 2) {
            resultIndex += 2;
            resultIndex ++;
        } else {
            resultIndex += 2;
        }
        int length = container.getChildCount();
        for (int i = 0; i < length; i++) {
            TextView currentItem = (TextView)container.getChildAt(i);
            if (resultIndex == i) {
                currentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                currentItem.setTextColor(Color.parseColor("#444444"));
            } else if (resultIndex - 1 == i || resultIndex + 1 == i) {
                currentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                currentItem.setTextColor(Color.parseColor("#80444444"));
            } else {
                currentItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                currentItem.setTextColor(Color.parseColor("#33444444"));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch cancels any pending check, so snapping waits until this gesture
                // ends.
                removeCallbacks(scrollChecker);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Records the scroll at release; the checker compares against it 20 ms later to
                // see whether a fling is still moving.
                scrollPosition = getScrollY();
                postDelayed(scrollChecker, 20);
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateItemStyles(t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is fixed at five rows whatever the parent allows, which puts the child at scroll
        // / row + 2 in the middle.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dpToPx(50)*5);
    }

    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            int currentY = getScrollY();
            // Still moving: store the new position and check again in 20 ms, until two checks in a
            // row match.
            if (scrollPosition - currentY != 0) {
                scrollPosition = getScrollY();
                postDelayed(scrollChecker, 20);
            } else {
                int remainder = scrollPosition % dpToPx(50);
                int resultIndex = scrollPosition / dpToPx(50);
                if (remainder == 0) {
                    selectedIndex = resultIndex;
                    notifySelected();
                } else {
                    // Snap to the nearest row. For example, with 150px rows and scroll 230:
                    // remainder = 80 > 75, so scroll by 70 to 300 and the index becomes 2.
                    if (remainder > dpToPx(50) / 2) {
                        // The snap is posted. Its smoothScrollBy still fires onScrollChanged, but
                        // no further check is scheduled, and the index is set and reported at once
                        // rather than when the snap ends.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                smoothScrollBy(0, dpToPx(50) - remainder);
                                selectedIndex = resultIndex + 1;
                                notifySelected();
                            }
                        });
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                smoothScrollBy(0, -remainder);
                                selectedIndex = resultIndex;
                                notifySelected();
                            }
                        });
                    }
                }
            }
        }
    };

    public OnSelectViewListener getOnSelectViewListener() {
        return listener;
    }

    public void setOnSelectViewListener(OnSelectViewListener listener) {
        this.listener = listener;
    }

    public List<String> getDatas() {
        return datas;
    }

    /**
     * Copies the entries into a list owned by this view. Clearing first stops padding from piling
     * up across calls. The rows are rebuilt, but selectedIndex and the scroll offset stay as they
     * were.
     */
    public void setDatas(List<String> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.datas.clear();
        this.datas.addAll(datas);
        padDatas();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Scrolls in a posted Runnable so the scroll runs after layout. A scroll of index × row height
     * puts that entry in the middle; for example, index 3 with 150px rows scrolls to 450. The
     * listener is notified without any touch.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, TimeSelectView.this.selectedIndex*dpToPx(50));
                notifySelected();
            }
        });

    }

    /**
     * Needs setDatas to have run first; the +2 skips the leading blanks.
     */
    public String getSelectedData() {
        return datas.get(selectedIndex + 2);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 50dp at density
     * 2.625 is 131.25 + 0.5, which becomes 131.
     */
    private int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnSelectViewListener {
        void onItemSelected(int index, String data);
    }
}
