/*
 * Drives a live-room game from chat messages. startGame tears down any previous game, records the
 * new id in the model and asks the view manager to show the game. The view later calls back
 * showGame with a URL, which packs session parameters into a Cargo for the game presenter. The
 * model holds the shared state: the current game id and an active flag that showGame and resume
 * set and release clears. stopGame ends the game only while that flag is set, and start and stop
 * both log a statistics event whose failures are reported rather than thrown.
 */
package com.zy.course.module.live.module.game;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.game.GamePresenter;
import com.galvevio.course.game.NativeGameGrayUtil;
import com.galvevio.course.game.bean.GameParams;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.Game;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.BasePresenter;

import org.cocos2dx.IGamePresenter;
import org.cocos2dx.ILiveRoomAction;

public class GameBridgePresentrer extends BasePresenter<GameViewManager> implements GameContract.IPresenter{

    private IGamePresenter gamePresenter;
    private GameContract.IModel gameModel;

    public GameBridgePresentrer(GameViewManager manager) {
        super(manager);
        // The manager must also implement ILiveRoomAction, otherwise this cast throws
        // ClassCastException at construction.
        this.gamePresenter = new GamePresenter((ILiveRoomAction) manager);
        this.gameModel = new GameModel(this);
    }

    public void startGame(Game game) {
        // The id check ignores a repeat message for the game already running, so it is not
        // reopened. A status of 1 combined with a user status of 3 is also skipped.
        if(game == null || game.getId() == gameModel.getGameId() || game.getStatus() == 1 && game.getUserStatus() == 3) {
            return;
        }
        // 先关闭上一场游戏并释放资源
        release();

        gameModel.setGameId(game.getId());
        viewManager.showGame(game);

        try {
            SszStatisticsManager.Event().build(new Builder<EventObject.live.game.game_start>() {
                @Override
                public EventObject.live.game.game_start build(EventObject.live.game.game_start content) {
                    content.clazz_plan_id = TempRepository.clazzPlanId;
                    content.id = String.valueOf(game.getId());
                    content.desc = CustomGson.getInstance().toJson(game);
                    // Logged as "1" when the native game path is enabled and "2" otherwise.
                    content.game_type = String.valueOf(NativeGameGrayUtil.isNativeGame() ? 1 : 2);
                    return content;
                }
            }).record();
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    public void stopGame(Game game) {
        if(game == null) {
            viewManager.exitGame();
        }
        if(gamePresenter instanceof GamePresenter) {
            // endGame is sent only after showGame or resume marked the game active, so a stop
            // after release leaves the presenter untouched.
            if(gameModel.isGameActive()) {
                gamePresenter.endGame();
            }
        }

        try {
            SszStatisticsManager.Event().build(new Builder<EventObject.live.game.game_stop>() {
                @Override
                public EventObject.live.game.game_stop build(EventObject.live.game.game_stop content) {
                    content.clazz_plan_id = TempRepository.clazzPlanId;
                    content.id = String.valueOf(gameModel.getGameId());
                    content.game_type = String.valueOf(NativeGameGrayUtil.isNativeGame() ? 1 : 2);
                    return content;
                }
            }).record();
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    @Override
    public void showGame(String gameUrl) {
        GameParams gameParams = new GameParams();
        gameParams.setAccessToken(PersonManager.getInstance().getAccessToken());
        gameParams.setGameId(gameModel.getGameId());
        gameParams.setLiveroomId(RepositoryManager.getRepository(CommonRepository.class).liveroomId);
        // clazzPlanId must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException out of this method.
        gameParams.setClazzPlanId(Integer.parseInt(TempRepository.clazzPlanId));
        gameParams.setUserId(PersonManager.getInstance().getUserId());

        Cargo data = Cargo.obtain();
        data.put(4, gameParams);
        gamePresenter.showGame(gameUrl, data);
        gameModel.setGameActive(true);

        // The Cargo is released only after gamePresenter.showGame returns, so it stays valid for
        // the whole call.
        data.release();
    }

    @Override
    public void resume() {
        // Same as GameBridgePresenter: an active game makes a later stopGame end it.
        gameModel.setGameActive(true);
        gamePresenter.onResume();
    }

    public void release() {
        // startGame calls this before every new game, so the view and presenter are torn down even
        // when no game was running.
        viewManager.exitGame();
        gamePresenter.onDestroy();
        gameModel.setGameActive(false);
        // Clearing the id resets the value startGame compares incoming game ids against.
        gameModel.clearGameId();
    }
}
