/*
 * Key input handler that a controller calls on the current state.
 */
package com.galvevio.base.controler;

import android.view.KeyEvent;

/**
 * 用户事件处理器接口
 */

public interface IUserEventProcessor<S extends BaseStateManager> {

    boolean onKeyEvent(ICommandReceiver receiver, S manager, KeyEvent event);
}
