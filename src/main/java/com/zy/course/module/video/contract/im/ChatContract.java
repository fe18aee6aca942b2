/*
 * Declares the chat contract: a repository given a playback position and class plan that can
 * reset, and a view manager that shows messages, title and chat state and toggles chat and empty
 * views.
 */
package com.zy.course.module.video.contract.im;

import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.service.net.bean.LiveReplayBean;

public class ChatContract {
    public interface IRepository {

        void setPosition(int position);

        void reset();

        void setClazzPlan(LiveReplayBean.DataBean.ClazzPlanBean clazzPlanBean);
    }

    public interface IViewManager {
        void showMessage(Message message, boolean resend);

        void setChatState(int state);

        void reset();

        void setTitle(String title);

        void showEmptyView();

        void hideEmptyView();

        void hideChatView();

        void showChatView();
    }
}
