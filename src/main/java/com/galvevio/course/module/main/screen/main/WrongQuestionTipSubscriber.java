/*
 * Turns the result of a wrong question tip request into the state of bottom bar item 2 on the held
 * content view's pager: set when the tip data has isNew equal to 1, cleared on success without
 * data is skipped, and cleared when the request fails.
 */
package com.galvevio.course.module.main.screen.main;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.WrongQuestionTip;
import com.zy.mvvm.function.network.NetworkSubscriber;

class WrongQuestionTipSubscriber extends NetworkSubscriber {
    ScreenMain.ContentView contentView;

    @Override
    protected void onSuccess(@NonNull ResultBean data) {
        handleTip((WrongQuestionTip) data);
    }

    protected void handleTip(@NonNull WrongQuestionTip tip) {
        if (tip != null && tip.getData() != null) {
            contentView.pager.setBottomBarItemState(2,tip.getData().getIsNew() == 1,false);
        }
    }

    @Override
    protected void onFail(int errorCode, String message) {
        contentView.pager.setBottomBarItemState(2,false,false);
    }
}
