package com.zy.course.module.clazz.main;

/**
 * Contract holder for this module; IPresenter declares no methods yet.
 */
public class MyClazzContract {

    public interface IPresenter {

    }

}
