/*
 * Holds the mic-session data shared between the router and the mic view. It gives a get, set and
 * clear for one MicInfoBean and leaves reset and like to concrete subclasses.
 */
package com.zy.course.module.video.contract.mic;

import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.bean.MicInfoBean;

public abstract class MicBaseRepository extends BaseRepository
        implements MicContract.IRepository {

    protected MicInfoBean micInfo;

    public MicBaseRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }

    @Override
    public void setMicInfo(MicInfoBean micInfo) {
        this.micInfo = micInfo;
    }

    @Override
    public MicInfoBean getMicInfo() {
        return micInfo;
    }

    /**
     * Not part of MicContract.IRepository, so callers need this concrete type to drop the stored
     * data.
     */
    public void clearMicInfo(){
        micInfo = null;
    }


}
