/*
 * Implements the operation model by reading and writing fields of the OperationRepository looked
 * up from RepositoryManager on every call, so no state is held in this object itself. Route
 * opening turns a heartbeat route link into a RouteJsonBean and hands it to RouteManager.
 */
package com.zy.course.module.live.module.operation;

import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.OperationRepository;
import com.zy.course.module.video.BaseModel;
import com.zy.mvvm.function.route.RouteManager;

public class OperationModel extends BaseModel<OperationPresenter> implements  OperationContract.IModel {
    public OperationModel(OperationPresenter presenter) {
        super(presenter);
    }

    private OperationRepository getRepository() {
        return RepositoryManager.getRepository(OperationRepository.class);
    }

    @Override
    public void clearRouteLink() {
        // Clears both link and icon together. OperationPresenter.showRouteLink checks the stored
        // icon with TextUtil.isEmpty to decide whether a link is new, so after this call the next
        // link takes the first-time branch again.
        getRepository().routeLink = null;
        getRepository().icon = null;
    }

    @Override
    public void setOpened(boolean isOpened) {
        getRepository().isOpened = isOpened;
    }

    @Override
    public boolean isOpened() {
        return getRepository().isOpened;
    }

    @Override
    public void setIcon(String icon) {
        getRepository().icon = icon;
    }

    @Override
    public String getIcon() {
        return getRepository().icon;
    }

    @Override
    public void setRouteLink(LiveHeartBeatResultBean.DataBean.RouteLinkBean routeLink) {
        getRepository().routeLink = routeLink;
    }

    @Override
    public LiveHeartBeatResultBean.DataBean.RouteLinkBean getRouteLink() {
        return getRepository().routeLink;
    }

    @Override
    public void reportTrace(String trace) {
        getRepository().reportTrace(trace);
    }

    @Override
    public void openRoute(LiveHeartBeatResultBean.DataBean.RouteLinkBean linkBean) {
        // The link's type becomes the route type and its param becomes the route params. The route
        // is parsed against the static FragmentContainerActivity.instance rather than a passed
        // context, and linkBean must not be null.
        RouteJsonBean routeJsonBean = new RouteJsonBean(linkBean.getType());
        routeJsonBean.setParams(linkBean.getParam());
        RouteManager.getInstance().parseRoute(FragmentContainerActivity.instance, routeJsonBean);
    }
}
