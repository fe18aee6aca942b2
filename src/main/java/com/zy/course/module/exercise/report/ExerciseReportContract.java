/*
 * Empty presenter marker interface, implemented by ExerciseReportPresenter.
 */
package com.zy.course.module.exercise.report;

public class ExerciseReportContract {

    public interface IPresenter {

    }
}
