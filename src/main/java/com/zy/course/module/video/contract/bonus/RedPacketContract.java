/*
 * Pairs a view-side interface and a repository-side interface for red packets, both declaring the
 * same show and dismiss methods.
 */
package com.zy.course.module.video.contract.bonus;

import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;

public class RedPacketContract {

    public interface IViewManager {

        void showRedPacket(CoinRedPacketsCreateElem elem);

        void dismissRedPacket();

    }

    public interface IRepository {

        void showRedPacket(CoinRedPacketsCreateElem elem);

        void dismissRedPacket();

    }
}
