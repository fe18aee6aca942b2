/*
 * Empty marker interfaces that type the customer-service view manager and presenter pair.
 */
package com.zy.course.module.clazz.main.module.KeFu;

public class KeFuContract
{
    public interface IView
    {

    }

    public interface IPresenter
    {

    }
}
