/*
 * Clickable image-and-text view tagged with an integer action id, which BaseActionBar reads on
 * click and hands to its listener.
 */
package com.galvevio.base.component.actionbar;

import android.content.Context;

import com.galvevio.base.component.BaseImageTextView;

public abstract class BaseActionButton extends BaseImageTextView {

    /**
     * Stays 0 until setActionId is called.
     */
    private int actionId;

    public BaseActionButton(Context context) {
        super(context);
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

}
