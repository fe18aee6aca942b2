/*
 * Receives payment results from the WeChat SDK, rebroadcasts them and then closes itself. Both
 * onCreate and onNewIntent hand the current intent to the SDK with this activity as the handler,
 * and the SDK calls back into onResp. onResp turns the response code into a PayResultManager
 * notification plus an AliPayMessage, which postPayResult posts on the default EventBus.
 */
package com.zy.course.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.pay.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zy.course.event.AliPayMessage;
import com.zy.mvvm.function.pay.PayResultManager;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the intent that
        // first created the activity.
        setIntent(intent);
        PayManager.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Stays empty when the response is not a PayResp, so the ext data key then carries an
        // empty string.
        String type = "";
        if (resp instanceof PayResp) {
            type = ((PayResp) resp).extData;
        }
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // keys: 58 pay type, 60 result code, 61 result message, 59 ext data
            Cargo cargo = Cargo.create();
            cargo.put(58, "wxpay_app");
            // String concatenation turns the int code into text, for example -2 becomes "-2".
            cargo.put(60, "" + resp.errCode);
            cargo.put(61, resp.errStr);
            cargo.put(59, type);
            // events: 1707 success, 1708 failure, 1709 cancel
            if (resp.errCode == 0) {
                PayResultManager.getInstance().notifySuccess(type, "" + resp.errCode, resp.errStr);
                postPayResult(1707, cargo);
            } else if (resp.errCode == -1) {
                PayResultManager.getInstance().notifyFail(type, "" + resp.errCode, resp.errStr);
                postPayResult(1708, cargo);
            } else if (resp.errCode == -2) {
                PayResultManager.getInstance().notifyCancel(type, "" + resp.errCode, resp.errStr);
                postPayResult(1709, cargo);
            }
        }
        // Runs for every response, including non-pay types and pay codes other than 0, -1 and -2,
        // none of which notify anything.
        finish();
    }

    public void postPayResult(int eventCode, IContainer cargo) {
        AliPayMessage aliPayMessage = new AliPayMessage();
        aliPayMessage.setCode(eventCode);
        aliPayMessage.setData(cargo);
        EventBus.getDefault().post(aliPayMessage);
    }
}
