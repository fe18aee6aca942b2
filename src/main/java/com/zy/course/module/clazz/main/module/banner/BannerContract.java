/*
 * Empty marker interfaces that type the banner view manager and presenter pair.
 */
package com.zy.course.module.clazz.main.module.banner;

public class BannerContract
{
    public interface IView
    {

    }

    public interface IPresenter
    {

    }
}
