/*
 * Empty view and presenter interfaces for the help module.
 */
package com.zy.course.module.clazz.main.module.help;

public class HelpContract {
    public interface IView {

    }
    public interface IPresenter {

    }
}
