/*
 * Debug-menu action that opens a bonus-coin dialog built from hand-set award data instead of a
 * received message. The click handler fills an answer record with combo count 1 and combo type 2.
 * It wraps that record in a coin award with button flag 1 and coin type 1, then shows it through
 * BonusCoinDialog.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.zy.course.module.live.widget.dialog.BaseBonusDialog;
import com.zy.course.module.live.widget.dialog.BonusCoinDialog;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class ComboType2CoinClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    ComboType2CoinClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        CommonCoinAwardElem.AnswerInfo data = new CommonCoinAwardElem.AnswerInfo();
        data.setCombo_num(1);
        data.setCombo_type(2);
        CommonCoinAwardElem model = new CommonCoinAwardElem();
        model.setAnswer_info(data);
        model.setShow_btn(1);
        model.setCoin_type(1);
        new BonusCoinDialog(this.manager.context, new BaseBonusDialog.Model(model)).showBonus();
    }
}
