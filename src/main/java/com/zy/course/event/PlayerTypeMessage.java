/*
 * Wraps an int player type; isPlayerType() is true only for 1, so for example 2 gives false.
 */
package com.zy.course.event;

public class PlayerTypeMessage {

    private int playerType;

    public PlayerTypeMessage(int playerType) {
        this.playerType = playerType;
    }


    public boolean isPlayerType() {
        return this.playerType == 1;
    }
}
