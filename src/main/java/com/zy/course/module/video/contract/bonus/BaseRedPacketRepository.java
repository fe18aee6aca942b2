/*
 * Implements the red-packet repository contract with empty bodies, so calls to show or dismiss a
 * red packet through this repository do nothing; the router only goes up to the base repository.
 */
package com.zy.course.module.video.contract.bonus;

import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;

public class BaseRedPacketRepository extends BaseRepository implements RedPacketContract.IRepository {

    public BaseRedPacketRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void showRedPacket(CoinRedPacketsCreateElem elem) {

    }

    @Override
    public void dismissRedPacket() {

    }
}
