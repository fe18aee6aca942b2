/*
 * Chooses and drives one game implementation for the live room. showGame builds a native
 * GameController when NativeGameGrayUtil allows it, or otherwise a web-based GameWebController,
 * both in the view's parent view. Pause, resume, end and destroy are forwarded only while a module
 * exists, and destroy drops the reference. Each showGame builds a new module and assigns it to the
 * field.
 */
package com.galvevio.course.game;

import com.galvevio.base.model.IContainer;

import org.cocos2dx.IGameAction;
import org.cocos2dx.IGamePresenter;
import org.cocos2dx.ILiveRoomAction;

public class GamePresenter implements IGamePresenter<IContainer> {
    ILiveRoomAction mView = null;
    IGameAction mGameModule = null;
    public GamePresenter(ILiveRoomAction view){
        mView = view;
    }
    @Override
    public void onPause() {
        if(mGameModule != null){
            mGameModule.onPause();
        }
    }

    @Override
    public void onResume() {
        if(mGameModule != null){
            mGameModule.onResume();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void endGame() {
        if(mGameModule != null){
            mGameModule.endGame();
        }
    }

    @Override
    public void onDestroy() {
        if(mGameModule != null){
            mGameModule.onDestroy();
            mGameModule = null;
        }
    }

    @Override
    public void showGame(String url, IContainer data) {

        // The native-or-web decision is made again on each showGame, from the stored function
        // switch and the current class plan.
        if(NativeGameGrayUtil.isNativeGame()){
            mGameModule = new GameController(mView.getParentView());
        }else{
            mGameModule = new GameWebController(mView.getParentView());
        }
        mGameModule.showGame(url,data);
    }
}
