/*
 * Adapts a LiveChatView for the audition chat: constructing it creates the ChatPresenter, which
 * creates the ChatModel, and its methods pass titles, chat state, messages and clears through to
 * the view.
 */
package com.zy.course.module.video.module.audition.module.chat;

import android.content.Context;

import com.galvevio.course.module.chat.message.Message;
import com.zy.course.module.live.widget.view.LiveChatView;
import com.zy.course.module.video.BaseViewManager;

import java.lang.ref.WeakReference;

public class ChatViewManager extends BaseViewManager implements ChatContract.IView {

    private ChatContract.IPresenter presenter;

    /**
     * Held weakly, so the view can be released; every forwarding method does nothing once it is.
     */
    private WeakReference<LiveChatView> viewRef;

    public ChatViewManager(Context context, LiveChatView view) {
        super(context);
        presenter = new ChatPresenter(this);
        viewRef = new WeakReference<>(view);
        setup();
    }

    /**
     * Null when the reference is missing or its view has been released.
     */
    private LiveChatView getView() {
        return viewRef != null && viewRef.get() != null ? viewRef.get() : null;
    }

    @Override
    protected void setup() {

    }

    public void setTitle(String title) {
        if (getView() != null) {
            getView().setTitle(title);
        }
    }

    public void setChatState(int state) {
        if (getView() != null) {
            getView().setChatState(state);
        }
    }

    public void showMessage(Message message, boolean animtion) {
        if (getView() != null) {
            getView().addMessage(message, animtion);
        }
    }

    public void clearMessages() {
        if (getView() != null) {
            getView().clearMessages();
        }
    }

}
