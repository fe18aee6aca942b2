/*
 * Implements the chat view contract with one LiveChatView created in the constructor, which fills
 * the fragment's chat area. Every contract call is delegated to that view.
 */
package com.zy.course.module.video.contract.im;

import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.course.module.chat.message.Message;
import com.zy.course.module.live.widget.view.LiveChatView;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;

public class ChatViewManager extends BaseViewManager implements ChatContract.IViewManager {

    private LiveChatView chatView;

    public ChatViewManager(BaseVideoFragment fragment,BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
        // Built and attached once here, so every other method relies on chatView being non-null;
        // the fragment's chatArea must exist at construction.
        chatView = new LiveChatView(routerManager.context);
        this.fragment.chatArea.addView(chatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setChatState(int state) {
        chatView.setChatState(state);
    }

    @Override
    public void showMessage(Message message, boolean resend) {
        chatView.addMessage(message,true);
    }

    @Override
    public void reset() {
        // Clears the listed messages only; title, chat state and visibility stay as they were.
        chatView.clearMessages();
    }

    @Override
    public void setTitle(String title) {
        chatView.setTitle(title);
    }

    @Override
    public void showEmptyView() {
        chatView.getEmptyView().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        chatView.getEmptyView().setVisibility(View.GONE);
    }

    @Override
    public void hideChatView() {
        chatView.setVisibility(View.GONE);
    }

    @Override
    public void showChatView() {
        chatView.setVisibility(View.VISIBLE);
        // Showing the chat also makes its placeholder layout visible, while hideChatView hides the
        // whole view without touching the placeholder.
        chatView.placeHolderLayout.setVisibility(View.VISIBLE);
    }
}
