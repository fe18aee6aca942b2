/*
 * Connects the prerogative view manager to its model. Setters save status, count, cards and late
 * minutes, and the show methods read them back with layout offsets to choose and size the dialog
 * the view manager opens. The constructor creates the model with this presenter, so the model
 * exists before any other method is called.
 */
package com.zy.course.module.live.module.prerogative;

import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.galvevio.course.service.net.bean.AttendancePrerogativeCardBean;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.zy.course.module.video.BasePresenter;

import java.util.List;

public class PrerogativePresenter extends BasePresenter<PrerogativeViewManager> implements PrerogativeContract.IPresenter {

    private PrerogativeContract.IModel model;

    public PrerogativePresenter(PrerogativeViewManager viewManager) {
        super(viewManager);
        model = new PrerogativeModel(this);
    }

    public void saveState(int status, int count) {
        model.setStatusAndCount(status, count);
    }

    public void saveCards(List<AttendancePrerogativeCardBean> cards, int later) {
        model.setCardsAndLater(cards, later);
    }

    public void bindClick() {
        viewManager.bindClickListener();
    }

    @Override
    public void showPrerogative() {
        // Status 0 is the case recordMineIncome labels as having no prerogative, so it opens the
        // lose dialog with the saved cards and late minutes. Any other status shows the static
        // card with its remaining count. Statistics are recorded in both cases.
        if (model.getStatus() != 0) {
            viewManager.showStaticCard(model.getStatus(), model.getCount());
        } else {
            viewManager.showLoseDialog(model.getCards(), model.getLater());
        }
        PrerogativeStatistics.getInstance()
                .recordMineIncome();
    }

    public void onSignResponse(AttendanceSignResponseBean bean) {
        // The late minutes are saved before the result dialog opens, so a later showPrerogative
        // with status 0 shows the updated value.
        model.setLater(bean.getData().getLater());
        viewManager.showSignResult(bean);
    }

    public void showAnimDialog() {
        viewManager.showAnimDialog(model.getLayoutData().contentX,
                model.getLayoutData().contentY,
                model.getLayoutData().sideWidth,
                model.getLayoutData().contentHeight);
    }

    public void showCardStatic() {
        viewManager.showCardAnim(model.getStatus(),
                model.getLayoutData().contentX,
                model.getLayoutData().sideWidth);
    }

    public void showAlchemistCard() {
        viewManager.showAlchemistCard(model.getLayoutData().contentX,
                model.getLayoutData().sideWidth);
    }

    public void showErrorFreeCard() {
        viewManager.showErrorFreeCard(model.getLayoutData().contentX,
                model.getLayoutData().sideWidth);
    }

    public void showPraiseCard(PraiseStudentElem elem) {
        // Praise rewards apply only to status 3, the card that recordMineIncome names 学霸考神. Under
        // any other status the message is ignored.
        if (model.getStatus() != 3) {
            return;
        }
        viewManager.showPraiseReward(elem,
                model.getLayoutData().contentX,
                model.getLayoutData().sideWidth);
    }

    public boolean isErrorFreeActive() {
        return model.isErrorFreeActive();
    }
}
