/*
 * Groups the target module's view and presenter interfaces, both currently empty.
 */
package com.zy.course.module.clazz.detail.module.target;

public class TargetContract
{
    public interface IView
    {

    }

    public interface IPresenter
    {

    }
}
