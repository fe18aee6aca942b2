// Stand-in for the Aliyun Log Service Android SDK (com.aliyun.sls.android.sdk); the real service is not reachable here.
// The log service cannot be reached, so every post fails: asyncPostLog reports a LogException
// through the callback on a background thread, as the SDK's own network failures arrive.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.net.UnknownHostException;

public class LOGClient {

    private final String endPoint;

    public LOGClient(Context context, String endPoint, StsTokenCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.endPoint = endPoint;
    }

    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> completedCallback) throws LogException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                completedCallback.onFailure(request, new LogException("LogServerError",
                        "log service unreachable: " + endPoint, new UnknownHostException(endPoint), ""));
            }
        }).start();
    }
}
