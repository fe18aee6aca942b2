/*
 * Pairs the presenter's two actions (load a class's materials, handle a tapped item) with the
 * view's callbacks for showing results and opening each kind of file.
 */
package com.zy.course.module.material;

import com.galvevio.course.service.net.bean.ClazzMaterialResultBean;

import java.util.List;

public class MaterialContract {
    public interface IPresenter {
        /**
         * Answers asynchronously through IView.showMaterials or IView.showEmpty.
         */
        void loadMaterials(String clazzId);
        /**
         * Picks exactly one of the four open methods from the item's file type.
         */
        void handleMaterialClick(ClazzMaterialResultBean.DataBean.ListBean item);
    }
    public interface IView {
        void showMaterials(List<ClazzMaterialResultBean.DataBean.ListBean> materials);
        void showEmpty();
        void openPicture(ClazzMaterialResultBean.DataBean.ListBean item);
        void openPdf(ClazzMaterialResultBean.DataBean.ListBean item);
        void openVideo(ClazzMaterialResultBean.DataBean.ListBean item);
        void openUnknownFile(ClazzMaterialResultBean.DataBean.ListBean item);
    }
}
