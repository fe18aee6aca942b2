/*
 * Abstract base for multi-question repositories. It keeps whatever the router sets and leaves
 * answer selection, navigation, fill input and submission to subclasses.
 */
package com.zy.course.module.video.contract.multi;

import com.galvevio.course.service.net.bean.Keyboard;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.bean.MultiInfoBean;

/**
 * Holds multi-question state: question data, team id, keyboard layout and the current
 * question index.
 */
public abstract class MultiBaseRepository extends BaseRepository
        implements MultiContract.IRepository {

    protected MultiInfoBean multiInfo;
    protected String teamId;
    protected Keyboard keyboard;

    /**
     * Current question position; clearMultiInfo sets it to -1, while a new instance starts at
     * Java's default of 0.
     */
    protected int questionIndex;

    public MultiBaseRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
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
    public void setMultiInfo(MultiInfoBean multiInfoBean) {
        this.multiInfo = multiInfoBean;
    }

    @Override
    public MultiInfoBean getMultiInfo() {
        return multiInfo;
    }

    /**
     * Clears only the question data and index; teamId and keyboard keep their values.
     */
    public void clearMultiInfo(){
        multiInfo = null;
        questionIndex = -1;
    }

}
