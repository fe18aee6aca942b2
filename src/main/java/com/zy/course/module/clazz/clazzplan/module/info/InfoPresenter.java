/*
 * Presenter for the lesson-info module that holds no state of its own. Its only call, showDetail,
 * passes lesson detail data straight to the view manager, which does all the binding.
 */
package com.zy.course.module.clazz.clazzplan.module.info;

import com.galvevio.course.service.net.bean.ClazzPlanDetailResultBean;
import com.zy.course.base.BaseModulePresenter;

public class InfoPresenter extends BaseModulePresenter<InfoViewManager> implements InfoContract.IPresenter {
	public InfoPresenter(InfoViewManager viewManager) {
		super(viewManager);
	}

	public void showDetail(ClazzPlanDetailResultBean.Data data) {
		viewManager.render(data);
	}
}
