/*
 * Process-wide router for the exercise report module, tied to ExerciseReportFragment through
 * getModuleClass.
 */
package com.zy.course.module.exercise.report;

import com.zy.course.base.BaseModuleRouter;

public class ExerciseReportRouter extends BaseModuleRouter {

    protected ExerciseReportRouter() {
    }

    @Override
    protected Class getModuleClass() {
        return ExerciseReportFragment.class;
    }

    /**
     * The holder class delays creating the single instance until first use, and JVM class
     * initialization makes that creation thread-safe.
     */
    public static ExerciseReportRouter getInstance() {
        return Holder.instance;
    }

    protected static final class Holder {

        private static final ExerciseReportRouter instance = new ExerciseReportRouter();
    }
}
