/*
 * Declares the three roles of the live chat screen as nested interfaces. IModel covers sending,
 * mute flags, group join and quit, polling, pause and resume, and failure reporting. IPresenter
 * holds the three calls a view makes, and IView is empty. ChatModel implements IModel, and
 * ChatPresenter implements IPresenter while holding an IModel.
 */
package com.zy.course.module.live.module.chat;

import android.text.Editable;

import com.galvevio.course.module.chat.message.Message;

public class ChatContract {
    public interface IModel {

        void setType(int position);

        void sendMessage(Editable text);

        void onMessage(Message message);

        void joinGroup(String liveId);

        void setSelfShutup(boolean isShutup);

        boolean isShutup();

        void reconnect();

        void quitGroup(String liveId);

        void setAllShutup(boolean isShutup);

        void release();

        void sendSystemMessage(String msg);

        void setTeamShutup(boolean isShutup);

        int getType();

        int getState();

        boolean isSendTooFrequent();

        void startHeartbeat();

        /**
         * Starts polling the IM messages of the room.
         */
        void initRepository();

        void pauseLive();

        void resumeLive();

        void leaveChatRoom();

        void reportSendFailure();
    }

    public interface IPresenter {
        void leaveChatRoom();

        void setType(int position);

        void sendMessage(Editable text);
    }

    public interface IView {
    }
}
