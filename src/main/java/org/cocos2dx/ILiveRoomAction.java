package org.cocos2dx;

import android.view.ViewGroup;

/**
 * The room view a game is shown in.
 *
 * @param <T> the game message type the room handles
 */
public interface ILiveRoomAction<T> {
    /**
     * The container the game module adds its view to.
     */
    ViewGroup getParentView();
}
