/*
 * Defines the game module's view, presenter and model roles; the model holds a game id, which
 * clearGameId resets, and an active flag.
 */
package com.zy.course.module.live.module.game;

import com.galvevio.course.module.chat.message.custom.Game;

import org.cocos2dx.ILiveRoomAction;

public class GameContract {

    public interface IView extends ILiveRoomAction<Game> {
    }

    public interface IPresenter {
        void showGame(String url);
        void resume();
    }

    public interface IModel {
        int getGameId();
        void setGameId(int id);
        void clearGameId();
        boolean isGameActive();
        void setGameActive(boolean active);
    }
}
