/*
 * Receiver that BaseScreen forwards commands to; returning true marks a command handled.
 */
package com.galvevio.base.controler;

import com.galvevio.base.model.IContainer;

public interface IObserver {
    boolean handleCommand(int commandId, IContainer data, IContainer extraData);
}
