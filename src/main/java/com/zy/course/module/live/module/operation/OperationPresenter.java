/*
 * Turns each heartbeat's route link into entrance state: a present link shows or updates the
 * entrance, and a missing one hides it. A tap on the entrance or the dialog's confirm button calls
 * handleRoute. That method asks the core presenter to show its ended state, reports the link's
 * trace, and opens either a web page or a generic route through the model.
 */
package com.zy.course.module.live.module.operation;

import android.content.Context;

import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.video.BasePresenter;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.TextUtil;

public class OperationPresenter extends BasePresenter<OperationViewManager> implements OperationContract.IPresenter {
    private OperationContract.IModel model;

    public OperationPresenter(OperationViewManager viewManager) {
        super(viewManager);
        model = new OperationModel(this);
    }

    public void handleHeartBeat(LiveHeartBeatResultBean.DataBean dataBean) {
        // A link that is still present arrives on every heartbeat, so showRouteLink must cope with
        // repeats; the icon comparison keeps repeats from re-showing the dialog.
        if (dataBean.getRoute_link() != null) {
            showRouteLink(dataBean.getRoute_link());
        } else {
            hideRouteLink();
        }
    }

    public void showRouteLink(LiveHeartBeatResultBean.DataBean.RouteLinkBean linkBean) {
        // Example: stored icon null, link icon "a" gives the first branch, which shows the icon
        // and the dialog. A next beat with "b" calls only showCount("b"), and a further beat with
        // "b" just replaces the stored link.
        if (TextUtil.isEmpty(model.getIcon())) {
            model.setOpened(true);
            model.setRouteLink(linkBean);
            model.setIcon(linkBean.getIcon());

            viewManager.showIcon(linkBean.getIcon());
            viewManager.showDialog(linkBean);
        } else if (!model.getIcon().equals(linkBean.getIcon())) {
            model.setIcon(linkBean.getIcon());

            viewManager.showCount(linkBean.getIcon());
            model.setRouteLink(linkBean);
        } else {
            model.setRouteLink(linkBean);
        }
    }

    public void hideRouteLink() {
        // The opened flag makes repeated link-less heartbeats hide the entrance and dismiss the
        // dialog only once.
        if (model.isOpened()) {
            model.setOpened(false);
            model.clearRouteLink();

            viewManager.hideEntrance();
            viewManager.dismissDialog();
        }
    }

    @Override
    public void handleRoute(Context context) {
        if (model.getRouteLink() != null) {
            // LiveRouter hands the resolved CorePresenter to onResult, and the show-ended request
            // is made before the route is opened.
            LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                @Override
                public void onResult(CorePresenter obj) {
                    handleCorePresenter(obj);
                }

                public void handleCorePresenter(CorePresenter presenter) {
                    presenter.showEnded();
                }
            });

            // The trace is reported before navigation, so it is sent even when opening the route
            // throws.
            model.reportTrace(model.getRouteLink().getTrace());

            try {
                // Type "web" opens a page with the "url" entry of params, and String.valueOf turns
                // a missing entry into the text "null". Any Throwable from either path, including
                // a null type, is swallowed.
                if (model.getRouteLink().getType().equals("web")) {
                    RouteManager.getInstance().parseRoute(new PageRoute.Web(context, String.valueOf(model.getRouteLink().getParams().get("url")), ""));
                } else {
                    model.openRoute(model.getRouteLink());
                }
            } catch (Throwable throwable) {

            }
        }
    }
}
