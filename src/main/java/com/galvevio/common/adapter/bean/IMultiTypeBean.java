/*
 * A ClickableBean that also reports an int item type.
 */
package com.galvevio.common.adapter.bean;

public interface IMultiTypeBean extends ClickableBean{
    int getItemType();
}
