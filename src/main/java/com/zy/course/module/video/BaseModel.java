/*
 * Base model that holds the presenter it was built with, for subclasses to use.
 */
package com.zy.course.module.video;

public class BaseModel<T extends BasePresenter> {

    protected T presenter;

    public BaseModel(T presenter){
        this.presenter = presenter;
    }
}
