/*
 * Bridges live-room game messages to the game engine presenter and the game view. startGame and
 * stopGame use the message, the stored game id and the active flag to decide whether to open, end
 * or tear down a game, and each records a statistics event. The view manager calls back showGame
 * once the engine library is loaded, and resume once the game starts. destroyGame resets the view,
 * the engine and the shared state together.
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

public class GameBridgePresenter extends BasePresenter<GameViewManager> implements GameContract.IPresenter{
    private IGamePresenter gamePresenter = new GamePresenter(viewManager);
    private GameContract.IModel gameModel = new GameModel(this);

    public GameBridgePresenter(GameViewManager viewManager) {
        super(viewManager);
    }

    public void startGame(Game game){
        // A repeat of the running game's id is ignored, and so is a game with status 1 and user
        // status 3. For example, with id 7 running, another id 7 returns here, while id 8 first
        // tears down game 7.
        if(game == null || game.getId() == gameModel.getGameId()||
                (game.getStatus() == 1 && game.getUserStatus() == 3)) {
            return;
        }else{
            destroyGame();
        }

        // destroyGame has just set the id to -1, so the id stored here is what later startGame
        // calls compare against and what showGame sends to the engine.
        gameModel.setGameId(game.getId());
        viewManager.showGame(game);

        // Statistics failures are reported and swallowed, so the game is already shown whatever
        // happens here.
        try {
            SszStatisticsManager.Event()
                    .build(new Builder<EventObject.live.game.game_start>() {
                        @Override
                        public EventObject.live.game.game_start build(EventObject.live.game.game_start csGameStart) {
                            csGameStart.clazz_plan_id = TempRepository.clazzPlanId;
                            csGameStart.id = String.valueOf(game.getId());
                            csGameStart.desc = CustomGson.getInstance().toJson(game);
                            // game_type is 1 when the native engine is in use and 2 otherwise.
                            csGameStart.game_type = String.valueOf(NativeGameGrayUtil.isNativeGame() ? 1 : 2);
                            return csGameStart;
                        }
                    })
                    .record();
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    public void stopGame(Game game){
        if (game == null) {
            viewManager.exitGame();
        }
        // The field only ever holds a GamePresenter, so this branch turns on the active flag: an
        // active game is ended through the engine, and anything else is torn down.
        if (gamePresenter instanceof GamePresenter && gameModel.isGameActive()){
            gamePresenter.endGame();
        }else{
            destroyGame();
        }

        try {
            SszStatisticsManager.Event()
                    .build(new Builder<EventObject.live.game.game_stop>() {
                        @Override
                        public EventObject.live.game.game_stop build(EventObject.live.game.game_stop csGameStop) {
                            csGameStop.clazz_plan_id = TempRepository.clazzPlanId;
                            // The id is read from the model inside the builder, so it is -1 once
                            // destroyGame has run.
                            csGameStop.id = String.valueOf(gameModel.getGameId());
                            csGameStop.game_type = String.valueOf(NativeGameGrayUtil.isNativeGame() ? 1 : 2);
                            return csGameStop;
                        }
                    })
                    .record();
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    @Override
    public void showGame(String url) {
        GameParams params = new GameParams();
        params.setAccessToken(PersonManager.getInstance().getAccessToken());
        params.setGameId(gameModel.getGameId());
        params.setLiveroomId(RepositoryManager.getRepository(CommonRepository.class).liveroomId);
        // clazzPlanId must hold a decimal integer string, or parseInt throws
        // NumberFormatException, which this method does not catch.
        params.setClazzPlanId(Integer.parseInt(TempRepository.clazzPlanId));
        params.setUserId(PersonManager.getInstance().getUserId());
        Cargo cargo = Cargo.create();
        cargo.put(4, params);
        // The cargo is cleared as soon as the engine's showGame returns.
        gamePresenter.showGame(url, cargo);
        cargo.clear();
    }

    @Override
    public void resume() {
        // The game is marked active before the engine resumes, so from then on stopGame ends it
        // through the engine instead of destroying it.
        gameModel.setGameActive(true);
        gamePresenter.onResume();
    }

    public void destroyGame(){
        viewManager.exitGame();
        gamePresenter.onDestroy();
        gameModel.setGameActive(false);
        gameModel.clearGameId();
    }

}
