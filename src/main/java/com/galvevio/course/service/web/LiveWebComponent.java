/*
 * Web view component that, through the base class's binder hook, attaches a new LiveJsObject to
 * its web view so page scripts can reach it under the name ssz.
 */
package com.galvevio.course.service.web;

import android.content.Context;

import com.galvevio.base.web.NetErrorUpload;
import com.galvevio.base.web.WebBinder;
import com.galvevio.base.web.WebComponent;
import com.galvevio.course.service.web.js.LiveJsObject;

public class LiveWebComponent extends WebComponent {

    public LiveWebComponent(Context context, NetErrorUpload netErrorUpload) throws Throwable {
        super(context, netErrorUpload);
    }

    @Override
    protected void setBindJsInjectObjs(WebBinder webBinder) {
        webBinder.bind(this.webView, "ssz", new LiveJsObject());
    }
}
