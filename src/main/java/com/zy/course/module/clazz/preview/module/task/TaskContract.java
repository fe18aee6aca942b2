/*
 * Pairs empty marker interfaces for the preview task presenter and view.
 */
package com.zy.course.module.clazz.preview.module.task;

public class TaskContract {

	public interface IPresenter{
	
	}

	public interface IView{
	
	}
}
