package com.galvevio.course.module.chat;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.tencent.imsdk.TIMMessage;
import com.zy.course.module.live.repository.TempRepository;

/**
 * Send callback for one message. When TempRepository.lastRequestUrl is set, it records a success
 * or failure statistic.
 */
class ChatPresenter$3 extends SszValueCallBack<TIMMessage> {
    TIMMessage message;

    ChatPresenter presenter;

    ChatPresenter$3(ChatPresenter presenter, TIMMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public void onSuccess(TIMMessage data) {
        handleSent(data);
    }

    @Override
    public void onError(int code, String errorMessage) {
        super.onError(code, errorMessage);

        if (TempRepository.lastRequestUrl != null) {
            SszStatisticsManager.Click()
                .setEventClass("liveroom")
                .setEventName("live_chatroom_send_fail")
                .put("k2", "fail_reason", errorMessage)
                .put("k3", "clazz_plan_id", TempRepository.lastRequestUrl)
                .record();
        }

        Cargo cargo = Cargo.create();
        cargo.put(76, message);
        // The raw code goes into the cargo before being normalised, so listeners can still read
        // the original code.
        cargo.put(70, code);
        // Only 80001 and 10017 pass through unchanged; for example, 6014 becomes -1000.
        code = code == 80001 || code == 10017 ? code : -1000;
        presenter.listener.onSendError(code, errorMessage, cargo);
        cargo.clear();
    }

    private void handleSent(TIMMessage data) {
        super.onSuccess(data);
        if (TempRepository.lastRequestUrl != null) {
            SszStatisticsManager.Click()
                .setEventClass("liveroom")
                .setEventName("live_chatroom_send_success")
                .put("k3", "clazz_plan_id", TempRepository.lastRequestUrl)
                .record();
        }
        // -1 is the marker set by sendAboveReadMessage, so that message triggers no listener call.
        if (message.getCustomInt() == -1) {

        } else {
            presenter.listener.onNewMessage((Message) null);
        }
    }
}
