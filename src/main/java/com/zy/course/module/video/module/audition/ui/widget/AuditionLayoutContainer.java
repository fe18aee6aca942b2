/*
 * A FrameLayout that reports each change of its own size to the layout presenter. It gets the
 * presenter through LiveRouter and passes the new width and height to saveLayout, so the presenter
 * holds the container's latest measured size.
 */
package com.zy.course.module.video.module.audition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.video.module.audition.module.layout.LayoutPresenter;

/**
 * 试听布局容器
 */
public class AuditionLayoutContainer extends FrameLayout {

    public AuditionLayoutContainer(@NonNull Context context) {
        this(context, null);
    }

    public AuditionLayoutContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuditionLayoutContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // w and h are final so the anonymous callback can capture them. The values saved are the
        // ones from this size change.
        LiveRouter.resolve(new LiveRouter.Target<LayoutPresenter>() {
            @Override
            public void onResult(LayoutPresenter presenter) {
                applyPresenter(presenter);
            }

            public void applyPresenter(LayoutPresenter presenter) {
                presenter.saveLayout(w, h);
            }
        });
    }

}
