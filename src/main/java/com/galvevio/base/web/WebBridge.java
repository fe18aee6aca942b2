/*
 * Takes an action code and up to two containers, passed on from WebBinder's handler thread.
 */
package com.galvevio.base.web;

import com.galvevio.base.model.IContainer;

public interface WebBridge {
    boolean handle(int action, IContainer firstContainer, IContainer secondContainer);
}
