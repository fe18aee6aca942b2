// Stand-in for the LottieHeader of a react-native-smartrefreshlayout fork (com.lmy.header), which no
// registry serves: a SmartRefreshLayout 2 refresh header holding a LottieAnimationView. Pulling moves
// the animation with the pull, refreshing plays it in a loop, and finishing stops it; each step is
// also reported to the OnMovingListener. Only the members the project uses.
package com.lmy.header;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class LottieHeader extends SimpleComponent implements RefreshHeader {

    private final LottieAnimationView mLottieView;
    private OnMovingListener mOnMovingListener;

    public LottieHeader(Context context) {
        super(context, null, 0);
        mLottieView = new LottieAnimationView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        addView(mLottieView, params);
    }

    public void setLottieMarginTop(int marginTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLottieView.getLayoutParams();
        params.topMargin = marginTop;
        mLottieView.setLayoutParams(params);
    }

    public void setOnMovingListener(OnMovingListener listener) {
        mOnMovingListener = listener;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (isDragging && !mLottieView.isAnimating()) {
            mLottieView.setProgress(Math.min(1f, Math.max(0f, percent)));
        }
        if (mOnMovingListener != null) {
            mOnMovingListener.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (newState == RefreshState.Refreshing) {
            mLottieView.setRepeatCount(LottieDrawable.INFINITE);
            mLottieView.playAnimation();
        }
        if (mOnMovingListener != null) {
            mOnMovingListener.onStateChanged(newState);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mLottieView.cancelAnimation();
        if (mOnMovingListener != null) {
            mOnMovingListener.onFinish();
        }
        return 0;
    }

    public interface OnMovingListener {
        void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

        void onStateChanged(RefreshState newState);

        void onFinish();
    }
}
