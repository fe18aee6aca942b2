/*
 * Groups the game repository and view-manager interfaces; the view manager adds closeGame to the
 * cocos2dx presenter and live-room action contracts, typed on Game.
 */
package com.zy.course.module.video.contract.game;

import com.galvevio.course.module.chat.message.custom.Game;

import org.cocos2dx.IGamePresenter;
import org.cocos2dx.ILiveRoomAction;

public class GameContract {
    public interface IRepository {

        void start(Game game);

        void end(Game game);

        void reset();

        void load(String game);
    }

    public interface IViewManager extends IGamePresenter, ILiveRoomAction<Game> {
        void closeGame();
    }
}
