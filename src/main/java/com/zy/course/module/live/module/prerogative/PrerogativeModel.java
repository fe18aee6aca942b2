/*
 * Keeps prerogative card state for the presenter by forwarding every getter and setter to the
 * PrerogativeRepository looked up through RepositoryManager, and reads screen layout from
 * LayoutRepository. The model holds no fields of its own, so any other code reading the same
 * repository instance sees the values written here.
 */
package com.zy.course.module.live.module.prerogative;

import com.galvevio.course.service.net.bean.AttendancePrerogativeCardBean;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.repository.PrerogativeRepository;
import com.zy.course.module.video.BaseModel;

import java.util.List;

public class PrerogativeModel extends BaseModel<PrerogativePresenter> implements PrerogativeContract.IModel {


    public PrerogativeModel(PrerogativePresenter presenter) {
        super(presenter);
    }


    private PrerogativeRepository getRepository() {
        return RepositoryManager.getRepository(PrerogativeRepository.class);
    }

    @Override
    public LayoutRepository.LayoutDataBean getLayoutData() {
        return RepositoryManager.getRepository(LayoutRepository.class).layout;

    }

    @Override
    public void setStatusAndCount(int status, int count) {
        getRepository().status = status;
        getRepository().count = count;
    }

    @Override
    public int getStatus() {
        return getRepository().status;
    }

    @Override
    public int getCount() {
        return getRepository().count;
    }

    @Override
    public void setCardsAndLater(List<AttendancePrerogativeCardBean> cards, int later) {
        getRepository().cards = cards;
        getRepository().later = later;
    }

    @Override
    public void setLater(int later) {
        getRepository().later = later;
    }

    @Override
    public List<AttendancePrerogativeCardBean> getCards() {
        return getRepository().cards;
    }

    @Override
    public int getLater() {
        return getRepository().later;
    }


    /**
     * Example: status 2 with count 0 gives true, status 2 with count 1 gives false, and any other
     * status gives false whatever the count.
     */
    @Override
    public boolean isErrorFreeActive() {
        // 免错使者（status 2）且次数已用完
        if (RepositoryManager.getRepository(PrerogativeRepository.class).status == 2
                && RepositoryManager.getRepository(PrerogativeRepository.class).count == 0){
            return true;
        }
        return false;
    }
}
