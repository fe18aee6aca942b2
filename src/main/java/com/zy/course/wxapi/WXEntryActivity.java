/*
 * Turns the answer to a WeChat login request into an app-wide broadcast. onCreate and onNewIntent
 * both pass the launch intent to the shared API object from PayManager, which calls back onReq or
 * onResp; onResp publishes the result and closes the screen.
 */
package com.zy.course.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galvevio.pay.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Relays WeChat's answer to the login request (PayManager.sendAuthRequest) as the
 * "com.galvevio.course.login.response" broadcast, with the result under "errCode" and the auth
 * code under "code", which LoginIndexFragment, AccountFragment and MainController read.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the latest launch when this instance is reused instead
        // of recreated.
        setIntent(intent);
        PayManager.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login responses are cast to SendAuth.Resp; any other response type just closes the
        // activity.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Intent intent = new Intent("com.galvevio.course.login.response");
            intent.putExtra("errCode", resp.errCode);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            sendBroadcast(intent);
        }
        // Runs for every response type, so the activity never stays open.
        finish();
    }
}
