/*
 * Debug-menu action that opens a bonus-coin dialog from a locally built coin award, so the
 * personal combo record display can be shown on demand. The award data goes through
 * BaseBonusDialog.Model into BonusCoinDialog, which is created with the manager's context.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.zy.course.module.live.widget.dialog.BaseBonusDialog;
import com.zy.course.module.live.widget.dialog.BonusCoinDialog;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

/**
 * Builds the same model as PersonComboRecordCoinClickListener: combo count 1, combo type 0,
 * personal combo record flag 1.
 */
class PersonComboRecordCoin2ClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    PersonComboRecordCoin2ClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        CommonCoinAwardElem.AnswerInfo data = new CommonCoinAwardElem.AnswerInfo();
        data.setCombo_num(1);
        data.setCombo_type(0);
        data.setBroke_person_combo_record(1);
        CommonCoinAwardElem model = new CommonCoinAwardElem();
        model.setAnswer_info(data);
        model.setShow_btn(1);
        model.setCoin_type(1);
        // A new dialog object is built on every click; nothing is kept between clicks.
        new BonusCoinDialog(this.manager.context, new BaseBonusDialog.Model(model)).showBonus();
    }
}
