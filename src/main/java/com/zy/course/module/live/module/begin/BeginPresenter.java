/*
 * Connects BeginViewManager screens to BeginModel. Live events start or end the flow: a begin
 * message or a heartbeat that carries a class begin triggers a detail fetch while no class id is
 * set. A heartbeat without it tears everything down once a class id exists. Model callbacks come
 * back through showBaseInfo, showBegin and showStatus.
 */
package com.zy.course.module.live.module.begin;

import com.galvevio.course.module.chat.message.custom.BeginElem;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.course.module.video.BasePresenter;

public class BeginPresenter extends BasePresenter<BeginViewManager> implements BeginContract.IPresenter {
    private BeginContract.IModel model;

    public BeginPresenter(BeginViewManager viewManager) {
        super(viewManager);

        // The model is built with this presenter, which it calls back on request results.
        model = new BeginModel(this);
    }

    public void showBaseInfo(BeginRepository.BaseInfoBean baseInfo) {
        model.setBaseInfo(baseInfo);
        // The view is fed the value read back from the repository, not the argument directly.
        viewManager.showWelcome(model.getBaseInfo());
    }

    public void stopBegin() {
        model.stop();
        viewManager.removeAll();
    }

    @Override
    public void loadBegin() {
        model.requestBeginData();
    }

    @Override
    public void submitRequest(int missionId, String missionSubject) {
        model.submitRequest(missionId, missionSubject);
    }

    public void showBegin() {
        viewManager.removeWelcome();
        viewManager.showMissionSelect(model.getBaseInfo());
    }

    public void showStatus(int type) {
        viewManager.removeSignature();
        viewManager.showCommissionFinish(model.getBaseInfo(), type);
    }

    public void onBeginElem(BeginElem elem) {
        // A class id that is already set means the detail was loaded, so repeated begin messages
        // are ignored.
        if (elem != null && model.getClazzId() == null) {
            model.stop();
            model.requestBeginDetail();
        }
    }

    public void onHeartBeat(LiveHeartBeatResultBean.DataBean data) {
        // For example, with no class id, a heartbeat carrying a begin resets the state and fetches
        // the detail. After the id is set, later heartbeats with a begin do nothing, and the first
        // heartbeat without one calls stopBegin.
        if (data.getClazzBegin() != null) {
            if (model.getClazzId() == null) {
                model.stop();
                model.requestBeginDetail();
            }
        } else {
            if (model.getClazzId() != null) {
                stopBegin();
            }
        }
    }
}
