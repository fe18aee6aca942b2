/*
 * Supplies the view ids that a bean wants click and touch handling on.
 */
package com.galvevio.common.adapter.bean;

import java.util.List;

public interface ClickableBean {
    /**
     * viewId集合
     */
    List<Integer> getClickIds();

    List<Integer> getTouchIds();
}
