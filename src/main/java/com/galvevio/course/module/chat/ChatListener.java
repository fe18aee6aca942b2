/*
 * Callbacks through which ChatPresenter reports new messages, draft restores, send and load
 * failures, and loaded history pages to its view.
 */
package com.galvevio.course.module.chat;

import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.chat.message.Message;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

public interface ChatListener {

    void onNewMessage(@Nullable Message message);

    void onDraftChanged(TIMMessageDraft draft);

    void onSendError(int errorCode, String errorMessage, IContainer extra);

    void onHistoryLoaded(List<Message> messages);
}
