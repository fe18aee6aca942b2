// Stand-in for the Aliyun phone number one-click login SDK (com.mobile.auth.gatewayauth); the real SDK talks to the mobile carriers.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
