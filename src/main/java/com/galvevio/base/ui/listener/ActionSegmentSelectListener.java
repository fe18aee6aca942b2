/*
 * Declares no methods, so implementing it requires no code.
 */
package com.galvevio.base.ui.listener;

public interface ActionSegmentSelectListener {
}
