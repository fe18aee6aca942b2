package org.cocos2dx;

/**
 * A game module (native cocos view or web view) that loads and runs one game.
 *
 * @param <T> the extra data handed over with the game url
 */
public interface IGameAction<T> extends ILiveCycle {
    void showGame(String url, T data);

    void endGame();
}
