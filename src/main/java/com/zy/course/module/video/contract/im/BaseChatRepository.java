/*
 * Abstract base that ties the chat repository contract to BaseRepository's router-manager
 * constructor; subclasses supply every IRepository method.
 */
package com.zy.course.module.video.contract.im;

import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;

public abstract class BaseChatRepository extends BaseRepository implements ChatContract.IRepository {

    public BaseChatRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }
}
