package com.zy.course.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses should set all their other fields before setPageClass, because it hands this message
 * to EventBus as its last step.
 */
public abstract class BasePageMessage {

    protected Class pageClass;

    public Class getPageClass() {
        return pageClass;
    }

    public void setPageClass(Class pageClass) {
        this.pageClass = pageClass;

        // posts this message once the target page is set
        EventBus.getDefault().post(this);
    }

}
