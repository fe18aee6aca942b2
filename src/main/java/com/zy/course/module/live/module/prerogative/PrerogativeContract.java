/*
 * Groups the view, model, presenter and statistics interfaces of the prerogative card feature.
 * Only the model and presenter declare methods: the model keeps card status, remaining count, card
 * list and late minutes for the presenter.
 */
package com.zy.course.module.live.module.prerogative;

import com.galvevio.course.service.net.bean.AttendancePrerogativeCardBean;
import com.zy.course.module.live.repository.LayoutRepository;

import java.util.List;

public class PrerogativeContract {

    public interface IView {
    }

    public interface IModel {
        LayoutRepository.LayoutDataBean getLayoutData();

        void setLater(int later);

        void setStatusAndCount(int status, int count);

        void setCardsAndLater(List<AttendancePrerogativeCardBean> cards, int later);

        int getStatus();

        int getCount();

        List<AttendancePrerogativeCardBean> getCards();

        int getLater();

        boolean isErrorFreeActive();

    }

    public interface IPresenter {
        void showPrerogative();
    }

    public interface IStatistics {
    }
}
