/*
 * Empty marker interfaces implemented by the info module's view manager and presenter.
 */
package com.zy.course.module.exercise.report.module.info;

public class InfoContract {

	public interface IView {
	}

	public interface IPresenter {
	}
}
