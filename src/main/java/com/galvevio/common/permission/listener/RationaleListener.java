package com.galvevio.common.permission.listener;

import com.galvevio.common.permission.request.Request;

/**
 * Called instead of the system prompt when the user denied the permissions before; calling
 * request() on the given Request shows the system prompt.
 */
public interface RationaleListener {

    void showRationale(int requestCode, Request rationale, String[] permissions);
}
