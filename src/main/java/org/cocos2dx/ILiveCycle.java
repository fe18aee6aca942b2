package org.cocos2dx;

/**
 * Lifecycle calls a game module receives from the screen that hosts it.
 */
public interface ILiveCycle {
    void onPause();

    void onResume();

    void onStop();

    void onDestroy();
}
