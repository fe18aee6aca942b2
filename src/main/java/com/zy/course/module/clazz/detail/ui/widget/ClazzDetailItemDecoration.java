/*
 * Pins a header view above a list that uses a vertical LinearLayoutManager. The first item is
 * pushed down by the header's height, and on every draw the header's translationY is recomputed
 * from the positions of the first item and of the item at scrollPosition, so the header slides up
 * as the list scrolls. The header is measured once, on the first getItemOffsets call, and onDraw
 * performs one initial scroll to scrollPosition. A registered OnScrollListener is told whether the
 * tracked item is at the top, in range, past the threshold (with the excess distance) or at the
 * bottom. With any other layout manager or orientation, every callback does nothing.
 */
package com.zy.course.module.clazz.detail.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class ClazzDetailItemDecoration extends RecyclerView.ItemDecoration
{
    private Context context;

    private DetailInfoLayout headerLayout;
    /**
     * Cleared after the first measurement, so later changes to the header's size are not picked
     * up.
     */
    private boolean needMeasure = true;
    /**
     * One-shot flag for the initial scroll done in onDraw.
     */
    private boolean needScroll = true;
    /**
     * Adapter position whose top drives the header translation and the scroll callbacks; a value
     * of 0 also skips the initial scroll.
     */
    private int scrollPosition = 0;

    private int headerHeight = 0;
    /**
     * Kept between frames so the top and bottom checks can reuse the last value when neither
     * tracked item is laid out.
     */
    private float translationY = 0;
    /**
     * Once the tracked item has moved this many dp above the header's bottom edge, the listener
     * gets onScrollOffset instead of onScrollInRange.
     */
    private int scrollThresholdDp = 126;
    /**
     * With offsetEnabled, this many dp of the header stays on screen. For example, a 200px header
     * with 50dp at density 2 (100px) can slide up at most 100px instead of 200px.
     */
    private int offsetDp = 50;
    private boolean offsetEnabled = false;

    private OnScrollListener scrollListener;

    public ClazzDetailItemDecoration(Context context,
                                     DetailInfoLayout headerLayout, int scrollPosition, boolean offsetEnabled)
    {
        this.context = context;
        this.headerLayout = headerLayout;
        this.scrollPosition = scrollPosition;
        this.offsetEnabled = offsetEnabled;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        if (!isVerticalLinear(parent))
        {
            return;
        }

        if (needMeasure)
        {
            measureHeader(headerLayout, parent);
            needMeasure = false;
        }

        // Leave room for the header above the first item
        if (parent.getChildAdapterPosition(view) == 0)
        {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        super.onDraw(c, parent, state);

        if (!isVerticalLinear(parent))
        {
            return;
        }

        if (needScroll)
        {
            needScroll = false;
            // Position 0 needs no scroll. Otherwise the offset of headerHeight places the target
            // item just below the header.
            if (scrollPosition != 0)
            {
                LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
                manager.scrollToPositionWithOffset(scrollPosition, headerHeight);
            }
        }

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        super.onDrawOver(c, parent, state);

        if (!isVerticalLinear(parent))
        {
            return;
        }

        // Collect the tops of the first item and of the item at scrollPosition, if visible
        int childCount = parent.getChildCount();
        Map<String, Float> dataMap = new HashMap<>();
        for (int i = 0; i < childCount; i++)
        {
            View childView = parent.getChildAt(i);
            float top = childView.getTop();

            int itemPosition = parent.getChildAdapterPosition(childView);
            // Only the first match per key is kept; when scrollPosition is 0, both keys hold the
            // same top.
            if (itemPosition == 0 && !dataMap.containsKey("curTop"))
            {
                dataMap.put("curTop", top);
            }
            if (itemPosition == scrollPosition && !dataMap.containsKey("nextTop"))
            {
                dataMap.put("nextTop", top);
            }
        }

        if (dataMap.containsKey("curTop"))
        {
            translationY = dataMap.get("curTop");
            // The header follows the first item only while that item's top lies between
            // headerHeight and twice headerHeight. For example, with a 200px header and a top of
            // 300, translationY becomes 100. Outside that band it resets to 0.
            if ((translationY - headerHeight) <= 0)
            {
                translationY = 0;
            }
            else if ((translationY - headerHeight) < headerHeight)
            {
                translationY -= headerHeight;
            }
            else
            {
                translationY = 0;
            }
        }

        if (dataMap.containsKey("nextTop"))
        {
            // Distance of the tracked item below the header's bottom edge, negative once the item
            // scrolls under the header; this branch overrides any value set from curTop.
            float nextOffset = dataMap.get("nextTop") - headerHeight;
            if (nextOffset < 0)
            {
                // The header moves up with the item but no further than limit. For example, with a
                // 200px header, offsetEnabled and 50dp equal to 100px, an item top of 50 gives
                // nextOffset -150, which is clamped to -100.
                float limit = offsetEnabled ? -(headerHeight - ScreenUtil.dpToPx(context, offsetDp)) : -headerHeight;
                if (nextOffset > limit)
                {
                    translationY  = nextOffset;
                }
                else
                {
                    translationY = limit;
                }

                // At density 2 the threshold is 252px, so a nextOffset of -300 reports an offset
                // of 48.
                if (Math.abs(nextOffset) >= ScreenUtil.dpToPx(context, scrollThresholdDp))
                {
                    if (scrollListener != null)
                    {
                        scrollListener.onScrollOffset(Math.abs(nextOffset)
                                - ScreenUtil.dpToPx(context, scrollThresholdDp));
                    }
                }
                else
                {
                    if (scrollListener != null)
                    {
                        scrollListener.onScrollInRange();
                    }
                }
            }
            else
            {
                translationY = 0;
                if (scrollListener != null)
                {
                    scrollListener.onScrollAtTop();
                }
            }
        }

        // When neither tracked item is laid out, the state is inferred from the last translation.
        // A fully clamped value means bottom, 0 means top, and any other value reports nothing.
        if (!dataMap.containsKey("curTop") && !dataMap.containsKey("nextTop"))
        {
            int limit = offsetEnabled ? -(headerHeight - ScreenUtil.dpToPx(context, offsetDp)) : -headerHeight;
            if (translationY == limit)
            {
                if (scrollListener != null)
                {
                    scrollListener.onScrollAtBottom();
                }
            }
            else if (translationY == 0)
            {
                if (scrollListener != null)
                {
                    scrollListener.onScrollAtTop();
                }
            }
        }

        // Applied on every frame; this moves the header without a relayout.
        headerLayout.setTranslationY(translationY);
    }

    public void setOnScrollListener(OnScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    /**
     * Measures the header as if it were a child of the list. Width follows the parent's width
     * minus padding under the header's own width rule. Height is exact when a positive height is
     * set and unconstrained otherwise. Laying it out at the origin gives it a size, so it can be
     * drawn and translated.
     */
    private void measureHeader(View header, View parent)
    {
        if (header.getLayoutParams() == null)
        {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(params);
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(),
                View.MeasureSpec.EXACTLY);
        int widthPadding = parent.getPaddingLeft() + parent.getPaddingRight();
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, widthPadding,
                header.getLayoutParams().width);
        int heightSpec;
        if (header.getLayoutParams().height > 0)
        {
            heightSpec = View.MeasureSpec.makeMeasureSpec(header.getLayoutParams().height,
                    View.MeasureSpec.EXACTLY);
        }
        else
        {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        header.measure(childWidth, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        headerHeight = header.getMeasuredHeight();
    }

    /**
     * Returns false for a null or non-linear manager, which turns each callback into a no-op;
     * GridLayoutManager extends LinearLayoutManager and so passes this check.
     */
    private boolean isVerticalLinear(RecyclerView parent)
    {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager))
        {
            return false;
        }

        return ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    /**
     * All callbacks fire from onDrawOver, so they can repeat on every frame while the state stays
     * the same.
     */
    public interface OnScrollListener
    {
        void onScrollOffset(float offset);

        void onScrollInRange();

        void onScrollAtTop();

        void onScrollAtBottom();
    }
}
