/*
 * Declares the single-question repository and its view side. The repository stores the team id,
 * keyboard, question info and chosen answer, and submits, finishes or retries the question. The
 * view side shows a choice panel with options or a fill-in keyboard, sets the right button text,
 * clears or removes the keyboard, and shows or dismisses a knowledge dialog.
 */
package com.zy.course.module.video.contract.single;

import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.zy.course.module.video.bean.ChoiceOptionBean;
import com.zy.course.module.video.bean.SingleInfoBean;

import java.util.List;

public class SingleContract {

    public interface IRepository {

        void setTeamId(String teamId);

        void setKeyboard(Keyboard keyboard);

        void setSingleInfo(SingleInfoBean singleInfo);

        SingleInfoBean getSingleInfo();

        void setAnswer(String answer);

        void submitAnswer();

        void finishQuestion();

        void retryQuestion();
    }

    public interface IViewManager {
        void showChoicePanel();

        void hideChoicePanel();

        void showChoices(List<ChoiceOptionBean> choices);

        void showKeyboard(Keyboard keyboard);

        void showButtonText(String rightText);

        void clearKeyboardInput();

        void removeKeyboard();

        void showKnowDialog(List<OptionsBean> know);

        void dismissKnowDialog();
    }
}
