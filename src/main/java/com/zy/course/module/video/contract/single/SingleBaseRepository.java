package com.zy.course.module.video.contract.single;

import com.galvevio.course.service.net.bean.Keyboard;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.bean.SingleInfoBean;

/**
 * Stores the current question state: team id, keyboard, info and answer. Submit, finish and retry are
 * left to subclasses.
 */
public abstract class SingleBaseRepository extends BaseRepository implements SingleContract.IRepository {

    protected String teamId;

    protected Keyboard keyboard;

    protected SingleInfoBean singleInfo;

    protected String answer;

    public SingleBaseRepository(BaseVideoRouterManager manager) {
        super(manager);
    }

    @Override
    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void setSingleInfo(SingleInfoBean singleInfo) {
        this.singleInfo = singleInfo;
    }

    @Override
    public SingleInfoBean getSingleInfo() {
        return singleInfo;
    }

    @Override
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Clears only info and answer. teamId and keyboard keep their last values.
     */
    public void reset() {
        this.singleInfo = null;
        this.answer = null;
    }
}
