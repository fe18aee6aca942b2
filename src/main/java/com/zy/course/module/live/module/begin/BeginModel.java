/*
 * Fetches class-begin data through a shared BeginRepository and reports results to BeginPresenter.
 * The repository is looked up on every access, so all state, such as planId and baseInfo, lives
 * there and not in this model. The flow runs in order: a detail request fills baseInfo and planId,
 * a begin request moves to mission select, and a submit shows the finished status. stop resets the
 * repository before a new detail request.
 */
package com.zy.course.module.live.module.begin;

import com.galvevio.course.service.net.bean.BeginDetailResultBean;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.course.module.video.BaseModel;

public class BeginModel extends BaseModel<BeginPresenter> implements BeginContract.IModel {

    public BeginModel(BeginPresenter presenter) {
        super(presenter);
    }

    /**
     * The repository is resolved through RepositoryManager on each call, so every method reads and
     * writes the same repository fields.
     */
    private BeginRepository getRepository() {
        return RepositoryManager.getRepository(BeginRepository.class);
    }

    @Override
    public void stop() {
        // The presenter calls this before each detail request, so data from an earlier class is
        // reset first.
        getRepository().clear();
    }

    public void setClazzId(String clazzId) {
        // planId doubles as the marker that a class is active: the presenter checks it for null to
        // decide whether to fetch or tear down.
        getRepository().planId = clazzId;
    }

    @Override
    public String getClazzId() {
        return getRepository().planId;
    }

    @Override
    public void requestBeginDetail() {
        getRepository().loadBeginDetail(new BeginRepository.OnRequestBeginDetailCallback() {
            @Override
            public void onDetailLoaded(BeginDetailResultBean.Data data) {
                // Only a target status of 1 is handled; any other status leaves baseInfo and
                // planId untouched and shows nothing.
                if (data.getTargetStatus() == 1) {
                    // The id is stored before the bean is built, so later heartbeats see a
                    // non-null id and don't request the detail again.
                    setClazzId(data.getClazzId());

                    // The bean variant depends on the class category
                    BeginRepository.BaseInfoBean bean;
                    // A category of 1 gives Grade1InfoBean, 2 gives Grade2InfoBean, and any other
                    // value, including 0, falls through to Grade3InfoBean.
                    if (data.getClazzCate() == 1) {
                        bean = new BeginRepository.Grade1InfoBean(data.getClazzDesc());
                    } else if (data.getClazzCate() == 2){
                        bean = new BeginRepository.Grade2InfoBean(data.getClazzDesc());
                    } else {
                        bean = new BeginRepository.Grade3InfoBean(data.getClazzDesc());
                    }

                    bean.setHeaderText(data.getTeacherCartoonImage());
                    bean.setSubHeaderText(data.getTeacherName());
                    bean.setHintText(data.getQrcodeAddress());
                    // Mission indices 1 to 4 map to attendance, homework, answer and class in that
                    // order, and the coin and requirement calls below keep the same order.
                    bean.setMissionOptional(1, data.getAttendance().getOptional());
                    bean.setMissionOptional(2, data.getHomework().getOptional());
                    bean.setMissionOptional(3, data.getAnswer().getOptional());
                    bean.setMissionOptional(4, data.getClazz().getOptional());
                    bean.setBonusCoin(1, data.getAttendance().getLowReward(), data.getAttendance().getMidReward(), data.getAttendance().getHighReward());
                    bean.setBonusCoin(2, data.getHomework().getLowReward(), data.getHomework().getMidReward(), data.getHomework().getHighReward());
                    bean.setBonusCoin(3, data.getAnswer().getLowReward(), data.getAnswer().getMidReward(), data.getAnswer().getHighReward());
                    bean.setBonusCoin(4, data.getClazz().getLowReward(), data.getClazz().getMidReward(), data.getClazz().getHighReward());
                    bean.setBonusRequirement1(data.getAttendance().getLow(), data.getAttendance().getMid(), data.getAttendance().getHigh());
                    bean.setBonusRequirement2(data.getHomework().getLow(), data.getHomework().getMid(), data.getHomework().getHigh());
                    bean.setBonusRequirement3(data.getAnswer().getLow(), data.getAnswer().getMid(), data.getAnswer().getHigh());
                    // The class mission reads its thresholds from the V2 getters, unlike the other
                    // three missions.
                    bean.setBonusRequirement4(data.getClazz().getLowV2(), data.getClazz().getMidV2(), data.getClazz().getHighV2());
                    // The presenter stores the bean in the repository and then shows the welcome
                    // screen from it.
                    presenter.showBaseInfo(bean);
                }
            }
        });
    }

    @Override
    public void requestBeginData() {
        // On success the welcome view is replaced by mission select; on failure only a retry toast
        // is shown.
        getRepository().startBegin(new BeginRepository.OnRequestCallback() {
            @Override
            public void onSuccess() {
                presenter.showBegin();
            }

            @Override
            public void onFail() {
                presenter.showToast("请求数据失败，请重试");
            }
        });
    }

    @Override
    public void submitRequest(int type, String content) {
        getRepository().submitBegin(type, content, new BeginRepository.OnRequestCallback() {
            @Override
            public void onSuccess() {
                // The submitted type is captured by the callback and passed through, so the finish
                // screen shows the mission that was sent.
                presenter.showStatus(type);
            }

            @Override
            public void onFail() {
                presenter.showToast("生成委任状失败，请重试");
            }
        });
    }

    @Override
    public void setBaseInfo(BeginRepository.BaseInfoBean baseInfo) {
        getRepository().baseInfo = baseInfo;
    }

    @Override
    public BeginRepository.BaseInfoBean getBaseInfo() {
        return getRepository().baseInfo;
    }
}
