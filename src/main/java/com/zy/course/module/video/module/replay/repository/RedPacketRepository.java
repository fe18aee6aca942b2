/*
 * Shows red packets during replay without repeats. lastRedPacketId holds the id of the packet last
 * shown, and dismissRedPacket sets it back to 0.
 */
package com.zy.course.module.video.module.replay.repository;

import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.bonus.BaseRedPacketRepository;

public class RedPacketRepository extends BaseRedPacketRepository {
    private int lastRedPacketId;

    public RedPacketRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void showRedPacket(CoinRedPacketsCreateElem elem) {
        // A create message with the same id as the packet last shown is ignored. Since the field
        // starts at 0, a packet with id 0 is never shown.
        if (lastRedPacketId == elem.getRed_packet_id()) {
            return;
        }
        lastRedPacketId = elem.getRed_packet_id();
        router.redPacketViewManager.showRedPacket(elem);
    }

    @Override
    public void dismissRedPacket() {
        lastRedPacketId = 0;
        router.redPacketViewManager.dismissRedPacket();
    }
}
