// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh:SmartRefreshLayout), which no registry
// serves. Only the members the project uses (src/main/java/com/scwang/smartrefresh/layout/impl/).
// It wraps a view as a refresh part; a wrapped view that is a RefreshInternal itself gets the
// calls passed on.
package com.scwang.smartrefresh.layout.impl;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

public class RefreshInternalWrapper implements RefreshInternal {

    protected View mWrappedView;

    protected RefreshInternalWrapper(@NonNull View wrapped) {
        this.mWrappedView = wrapped;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        if (mWrappedView instanceof RefreshInternal) {
            ((RefreshInternal) mWrappedView).onInitialized(kernel, height, maxDragHeight);
        }
    }
}
