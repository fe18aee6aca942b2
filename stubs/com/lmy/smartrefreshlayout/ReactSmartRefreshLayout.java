// Stand-in for react-native-smartrefreshlayout (a fork, com.lmy.smartrefreshlayout), which no registry
// serves: the project uses it as a SmartRefreshLayout 2 layout. Only the members the project uses.
package com.lmy.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ReactSmartRefreshLayout extends SmartRefreshLayout {

    public ReactSmartRefreshLayout(Context context) {
        super(context);
    }

    public ReactSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
