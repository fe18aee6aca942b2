package com.galvevio.common.permission.listener;

/**
 * Declares no methods, so implementing it adds no behavior.
 */
public interface RationaleListener {
}
