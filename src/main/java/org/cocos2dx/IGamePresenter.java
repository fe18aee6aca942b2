package org.cocos2dx;

/**
 * Starts and drives the game module of a live or replay room.
 *
 * @param <T> the extra data handed over with the game url
 */
public interface IGamePresenter<T> {
    void onPause();

    void onResume();

    void onStop();

    void endGame();

    void onDestroy();

    void showGame(String url, T data);
}
