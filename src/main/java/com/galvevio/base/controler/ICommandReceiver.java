package com.galvevio.base.controler;

import com.galvevio.base.model.IContainer;

/**
 * 命令接收者接口
 *
 */
public interface ICommandReceiver {

    /**
     * Returns true when the command was handled; a receiver that handles none keeps the default.
     */
    default boolean receiveCommand(int commandId, IContainer inputCargo, IContainer outputCargo) {
        return false;
    }
}
