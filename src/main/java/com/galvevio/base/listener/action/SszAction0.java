/*
 * Empty interface that declares no method; implementing it adds no behavior.
 */
package com.galvevio.base.listener.action;

public interface SszAction0 {

}
