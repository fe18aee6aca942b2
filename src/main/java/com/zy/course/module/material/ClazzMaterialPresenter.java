/*
 * Fetches a class's material list from the network service and turns the reply into view calls. It
 * also maps a tapped item's numeric file type to the matching opener on the view. The request
 * subscribes on a pool scheduler and observes on the Android main thread, so view callbacks run on
 * the UI thread. A failed request and an empty reply both end in showEmpty.
 */
package com.zy.course.module.material;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzMaterialResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class ClazzMaterialPresenter implements MaterialContract.IPresenter {

    /**
     * Set once in the constructor; every result and click is reported to it.
     */
    private MaterialContract.IView view;

    public ClazzMaterialPresenter(MaterialContract.IView view) {
        this.view = view;
    }

    @Override
    public void loadMaterials(String clazzId) {
        NetService.getInstance().getBusinessService().getClazzMaterialList(clazzId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The cast assumes getClazzMaterialList delivers a ClazzMaterialResultBean
                        // to onSuccess.
                        ClazzMaterialResultBean clazzMaterialResultBean = (ClazzMaterialResultBean) resultBean;
                        handleResult(clazzMaterialResultBean);
                    }

                    protected void handleResult(@NonNull ClazzMaterialResultBean result) {
                        // A non-empty list is shown. A null result, null data or a list of zero
                        // items all go to showEmpty.
                        if (result != null && result.getData() != null && result.getData().getList().size() > 0) {
                            view.showMaterials(result.getData().getList());
                        } else {
                            view.showEmpty();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // A network failure shows the same empty state as an empty reply.
                        view.showEmpty();
                    }
                });
    }

    @Override
    public void handleMaterialClick(ClazzMaterialResultBean.DataBean.ListBean item) {
        // A null item is ignored and nothing opens.
        if (item == null) {
            return;
        }
        // File type 1 opens a picture, 2 a video and 3 a PDF. Any other value, such as 0 or 4,
        // goes to openUnknownFile.
        switch (item.getFile_type()) {
            case 1:
                view.openPicture(item);
                break;
            case 2:
                view.openVideo(item);
                break;
            case 3:
                view.openPdf(item);
                break;
            default:
                // 无法识别的文件类型
                view.openUnknownFile(item);
                break;
        }
    }
}
