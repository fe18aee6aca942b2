/*
 * Replay player settings from the server; isUseIjkplayer combines the open flag, the player type
 * and the nested StrategyBean's device check into one decision.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;

public class ReplayPlayerConfigBean {

    @SerializedName(value = "is_open")
    private boolean isOpen;
    @SerializedName(value = "player_type")
    private int playerType;

    /**
     * Starts true, so a response that omits allow_switch_player allows switching.
     */
    @SerializedName(value = "allow_switch_player")
    private boolean allowSwitchPlayer = true;

    @SerializedName(value = "strategy")
    private StrategyBean strategy;

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public boolean isAllowSwitchPlayer() {
        return allowSwitchPlayer;
    }

    public void setAllowSwitchPlayer(boolean allowSwitchPlayer) {
        this.allowSwitchPlayer = allowSwitchPlayer;
    }

    public StrategyBean getStrategy() {
        return strategy;
    }

    public void setStrategy(StrategyBean strategy) {
        this.strategy = strategy;
    }

    /**
     * Tags the strategy with the replay fragment's TAG before asking it. Returns true only when
     * isOpen is set, a strategy exists, the strategy accepts deviceVersion, and playerType is 1.
     * The && chain stops early, so isValid is not called when isOpen is false. Example: isOpen
     * true and playerType 2 gives false even when the strategy accepts the device.
     */
    public boolean isUseIjkplayer(int deviceVersion) {
        StrategyBean strategyBean = getStrategy();
        if (strategyBean != null) {
            strategyBean.TAG = LivePlaybackFragment.TAG;
        }
        return isOpen && strategyBean != null && strategyBean.isValid(deviceVersion) && getPlayerType() == 1;
    }
}
