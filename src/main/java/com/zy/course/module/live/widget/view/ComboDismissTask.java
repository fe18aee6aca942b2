/*
 * Drops the combo currently shown on the chat view's notice from the queue, then shows the given
 * combo; both fields must be set before it runs.
 */
package com.zy.course.module.live.widget.view;

import com.galvevio.course.module.chat.message.custom.ExcellentCombo;

/**
 * 显示完毕后执行下一个
 */
class ComboDismissTask implements Runnable {
    LiveChatView chatView;
    ExcellentCombo combo;

    @Override
    public void run() {
        chatView.excellentCombos.remove(chatView.comboNoticeView.getTag());
        chatView.showExcellentCombo(combo);
    }
}
