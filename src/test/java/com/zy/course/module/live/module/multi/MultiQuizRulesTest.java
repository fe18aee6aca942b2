/*
 * Builds the multi-question quiz over four host layouts, loads a three-question quiz parsed by
 * Gson, and checks what MultiRepository holds and what the submit confirmation lists. dialogText
 * searches the latest dialog's view tree for the one TextView holding the open-questions phrase,
 * so the check does not depend on the dialog's view ids. The steps depend on their order: loading
 * restores answers and the index, moving the index to the last question makes nextQuestion ask
 * before submitting, and saveAnswer there takes that question off the list.
 */
package com.zy.course.module.live.module.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.google.gson.Gson;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.MultiRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Multi-question quiz: answers already given are restored when the quiz loads, and submitting
 * from the last question first lists the questions still open (not saved before the last, or the
 * last without a choice).
 */
@RunWith(RobolectricTestRunner.class)
public class MultiQuizRulesTest {

    /**
     * Starts at the decor view, so text anywhere in the dialog's window is searched.
     */
    private static String dialogText(Dialog dialog) {
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first, children in index order. Returns the first matching text, or null when no
     * TextView in the tree contains the phrase.
     */
    private static String find(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains("题没未完成")) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = find(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void restoresGivenAnswersAndListsOpenQuestionsBeforeSubmit() {
        LiveRouter.clear();
        RepositoryManager.resetAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout bottom = new FrameLayout(activity), question = new FrameLayout(activity),
                panel = new FrameLayout(activity), filling = new FrameLayout(activity);
        new MultiViewManager(activity, bottom, question, panel, filling);
        MultiPresenter presenter = (MultiPresenter) LiveRouter.targets.get(MultiPresenter.class);

        // Only question 2 has a stored answer (B) in student_multitest, so after loading, index 1
        // is restored and questions 1 and 3 stay open.
        presenter.onDataLoaded(new Gson().fromJson("{\"multitest\":{\"id\":5,\"question_list\":["
                + "{\"id\":1,\"type\":1,\"options\":[\"A\",\"B\"]},"
                + "{\"id\":2,\"type\":1,\"options\":[\"A\",\"B\"]},"
                + "{\"id\":3,\"type\":1,\"options\":[\"A\",\"B\"]}]},"
                + "\"student_multitest\":{\"status\":0,\"answer_list\":[{\"multitest_question_id\":2,\"answer\":\"B\"}]}}",
                MultiVotingBean.Data.class));
        MultiRepository repository = RepositoryManager.getRepository(MultiRepository.class);
        List<MultiVotingBean.Test.QuestionBean> questions = repository.questions;
        assertEquals("B", questions.get(1).selectedOption);
        assertTrue(questions.get(1).isAnswered);
        // Restoring answers does not move the student: the quiz still opens on the first question.
        assertEquals(0, repository.currentIndex);

        // Setting currentIndex directly skips the per-question navigation, so question 1 is never
        // saved. With question 3 also unanswered, the list reads 第1、3题.
        repository.currentIndex = 2; // on the last question
        presenter.nextQuestion();
        assertEquals("第1、3题没未完成哦", dialogText(ShadowDialog.getLatestDialog()));
        // Saving A on question 3 leaves only question 1 open, so the second dialog lists 第1题
        // alone.
        presenter.saveAnswer("A");
        presenter.nextQuestion();
        assertEquals("第1题没未完成哦", dialogText(ShadowDialog.getLatestDialog()));
    }
}
