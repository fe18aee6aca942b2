/*
 * Base presenter that keeps the view manager given to its constructor.
 */
package com.zy.course.base;

public abstract class BaseModulePresenter<T extends BaseModuleViewManager>
{
	protected T viewManager;

	public BaseModulePresenter(T viewManager)
	{
		this.viewManager = viewManager;
	}
}
