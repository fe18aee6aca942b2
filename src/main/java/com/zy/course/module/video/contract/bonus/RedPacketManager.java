/*
 * Shows a red-packet dialog for a coin red-packet element and can dismiss the dialog it last
 * created. When the dialog reports it is ready, the manager closes it at once and shows a toast
 * saying red packets cannot be claimed, with the wording chosen by course type. When coins are
 * reported received, the count goes out as a system chat message through a ChatPresenter resolved
 * by LiveRouter.
 */
package com.zy.course.module.video.contract.bonus;

import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.chat.ChatPresenter;
import com.zy.course.module.live.widget.dialog.RedPacketDialog;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.mvvm.utils.ToastUtil;

public class RedPacketManager extends BaseViewManager implements RedPacketContract.IViewManager {

    /**
     * Null until the first showRedPacket call and replaced on each later call; dismissRedPacket
     * acts on whichever dialog was stored last.
     */
    private RedPacketDialog dialog;

    public RedPacketManager(BaseVideoFragment fragment, BaseVideoRouterManager router) {
        super(fragment, router);
    }

    @Override
    public void showRedPacket(CoinRedPacketsCreateElem elem) {
        dialog = new RedPacketDialog(routerManager.context, elem, new RedPacketDialog.OnReceiveCoinListener() {
            @Override
            public void onDialogReady(RedPacketDialog dialog) {
                super.onDialogReady(dialog);
                dialog.dismiss();
                String msg;
                // Course type "18" picks the first wording and any other value, null included,
                // picks the second; calling equals on the literal keeps a null type from throwing.
                if ("18".equals(routerManager.replayRepository.getCourseType())) {
                    msg = String.format("%s期间不能领红包~", "录播课");
                } else {
                    msg = String.format("%s期间不能领红包~", "回放");
                }
                ToastUtil.showToast(routerManager.context, msg);
            }

            @Override
            public void onCoinReceived(int count) {
                final String message = String.format("恭喜你从红包中获得%d金币", count);
                // The presenter arrives through the resolve callback, so the chat message is sent
                // only when onResult delivers a presenter.
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter object) {
                        this.sendMessage(object);
                    }

                    public void sendMessage(ChatPresenter presenter) {
                        presenter.sendSystemMessage(message);
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void dismissRedPacket() {

        // With no dialog shown yet, dismissing is a no-op.
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }
}
