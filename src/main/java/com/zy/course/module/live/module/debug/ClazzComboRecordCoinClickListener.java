/*
 * Debug menu item that shows a coin bonus dialog for a class combo record. The click fills the
 * answer info with combo count 1, combo type 0 and record flag 1, wraps it in a
 * CommonCoinAwardElem and shows a BonusCoinDialog on the DebugViewManager's context.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.zy.course.module.live.widget.dialog.BaseBonusDialog;
import com.zy.course.module.live.widget.dialog.BonusCoinDialog;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class ClazzComboRecordCoinClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    ClazzComboRecordCoinClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        CommonCoinAwardElem.AnswerInfo data = new CommonCoinAwardElem.AnswerInfo();
        data.setCombo_num(1);
        data.setCombo_type(0);
        data.setBroke_clazz_combo_record(1);
        CommonCoinAwardElem model = new CommonCoinAwardElem();
        model.setAnswer_info(data);
        // Button flag 1 and coin type 1 are the same in every coin item here, so only the answer
        // info varies.
        model.setShow_btn(1);
        model.setCoin_type(1);
        new BonusCoinDialog(this.manager.context, new BaseBonusDialog.Model(model)).showBonus();
    }
}
