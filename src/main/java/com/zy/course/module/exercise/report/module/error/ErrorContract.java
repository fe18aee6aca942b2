/*
 * Empty marker interfaces implemented by the error module's view manager and presenter.
 */
package com.zy.course.module.exercise.report.module.error;

public class ErrorContract {

	public interface IView {
	}

	public interface IPresenter {
	}
}
