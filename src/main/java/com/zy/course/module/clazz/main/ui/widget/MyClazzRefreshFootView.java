/*
 * A footer for the SmartRefreshLayout library that shows a single line of text. It inflates its
 * layout, stretches that layout's root to the full screen width and moves along with the content
 * while loading more. Callers change the message through setText. Every drag, state and animation
 * callback is empty, so the footer looks the same until setText is called again.
 */
package com.zy.course.module.clazz.main.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.galvevio.base.util.ScreenUtil;
import com.zy.course.R;

public class MyClazzRefreshFootView extends LinearLayout implements RefreshFooter {
    private TextView contentView;

    public MyClazzRefreshFootView(Context context) {
        this(context, null);

    }

    public MyClazzRefreshFootView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyClazzRefreshFootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_my_clazz_refresh_foot, this);
        // The inflated root is the only child at this point, so index 0 is that root; its width is
        // set to the screen width in pixels before the first layout pass.
        getChildAt(0).getLayoutParams().width = ScreenUtil.getScreenWidth(context);
        contentView = findViewById(R.id.content);
    }

    public void setText(String text) {
        // Clears any drawable the layout placed around the text, leaving only the text itself.
        contentView.setCompoundDrawables(null, null, null, null);
        contentView.setText(text);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move with the content as it is pulled, instead of staying
        // fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Zero means the refresh layout closes the footer with no extra delay after loading ends.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Hands the flag back to the refresh layout unchanged; the view itself does not change.
        return noMoreData;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }
}
