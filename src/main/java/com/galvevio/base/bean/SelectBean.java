package com.galvevio.base.bean;

/**
 * An item of a bottom select popup.
 */
public abstract class SelectBean {

    /**
     * The text shown for the item.
     */
    public abstract String getSelectText();
}
