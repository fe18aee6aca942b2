// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh:SmartRefreshLayout), which no registry
// serves. Only the members the project uses (src/main/java/com/scwang/smartrefresh/layout/impl/).
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

public interface RefreshInternal {

    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);
}
