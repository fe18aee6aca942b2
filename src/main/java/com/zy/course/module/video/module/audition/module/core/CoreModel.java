/*
 * Holds one playback URL for a presenter: setUrl overwrites it and getUrl returns it, so it is
 * null until setUrl is first called.
 */
package com.zy.course.module.video.module.audition.module.core;

import com.zy.course.module.video.BaseModel;

public class CoreModel extends BaseModel<CorePresenter> implements CoreContract.IModel {

    private String url;

    public CoreModel(CorePresenter presenter) {
        super(presenter);
    }

    @Override
    public void setUrl(String moviceUrl) {
        url = moviceUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
