/*
 * Empty marker interfaces implemented by the refresh module's view manager and presenter.
 */
package com.zy.course.module.exercise.report.module.refresh;

public class RefreshContract {

	public interface IView {
	}

	public interface IPresenter {
	}
}
