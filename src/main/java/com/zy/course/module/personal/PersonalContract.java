/*
 * Holds the personal tab's view contract; IView declares no methods.
 */
package com.zy.course.module.personal;

public class PersonalContract {

    public interface IView {

    }
}
