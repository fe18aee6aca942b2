/*
 * Empty marker interfaces that type the filter view manager and presenter pair.
 */
package com.zy.course.module.clazz.main.module.filter;

public class FilterContract
{
    public interface IView
    {

    }

    public interface IPresenter
    {

    }
}
