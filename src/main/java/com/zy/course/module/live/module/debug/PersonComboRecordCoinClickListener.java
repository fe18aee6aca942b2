/*
 * Debug-menu action that shows a bonus-coin dialog for a hand-built award with combo count 1,
 * combo type 0, the personal combo record flag set, button flag 1 and coin type 1.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.zy.course.module.live.widget.dialog.BaseBonusDialog;
import com.zy.course.module.live.widget.dialog.BonusCoinDialog;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class PersonComboRecordCoinClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    PersonComboRecordCoinClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        CommonCoinAwardElem.AnswerInfo data = new CommonCoinAwardElem.AnswerInfo();
        data.setCombo_num(1);
        data.setCombo_type(0);
        // This person record flag replaces the class record flag used by
        // ClazzComboRecordCoinClickListener.
        data.setBroke_person_combo_record(1);
        CommonCoinAwardElem model = new CommonCoinAwardElem();
        model.setAnswer_info(data);
        model.setShow_btn(1);
        model.setCoin_type(1);
        // The dialog takes the award wrapped in BaseBonusDialog.Model and needs the manager's
        // context, so the manager must hold a usable context when clicked.
        new BonusCoinDialog(this.manager.context, new BaseBonusDialog.Model(model)).showBonus();
    }
}
