/*
 * Empty view and presenter marker interfaces for the class-grade module.
 */
package com.zy.course.module.exercise.report.module.clazzgrade;

public class ClazzGradeContract {

    public interface IView {

    }

    public interface IPresenter {

    }
}
