// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh:SmartRefreshLayout), which no registry
// serves. Only the members the project uses (src/main/java/com/scwang/smartrefresh/layout/impl/).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {

    RefreshKernel requestDrawBackgroundForHeader(int backgroundColor);

    RefreshKernel requestDrawBackgroundForFooter(int backgroundColor);

    RefreshKernel requestHeaderNeedTouchEventWhenRefreshing(boolean request);

    RefreshKernel requestFooterNeedTouchEventWhenLoading(boolean request);

    RefreshKernel requestRemeasureHeightForHeader();

    RefreshKernel requestRemeasureHeightForFooter();
}
