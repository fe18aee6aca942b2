/*
 * Empty marker interfaces that type the error-state view manager and presenter pair.
 */
package com.zy.course.module.clazz.main.module.error;

public class ErrorContract
{
    public interface IView
    {

    }

    public interface IPresenter
    {

    }
}
