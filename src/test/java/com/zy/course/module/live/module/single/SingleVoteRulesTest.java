/*
 * Feeds vote push, finish and submit-result messages to SinglePresenter, then checks the
 * interaction panel's texts, the answer view in the filling layout and the toasts. interaction is
 * where the button and count TextViews appear, and text() returns null once the panel is gone from
 * it. toast() idles the main looper first, so anything queued there runs before the read, and
 * resets afterwards, so each call sees only newer toasts. Every push uses the same two options and
 * the same duration; only the vote id, type and preset answer vary.
 */
package com.zy.course.module.live.module.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.course.module.chat.message.custom.VoteFinishElem;
import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.service.net.bean.DoVoteResultBean;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.google.gson.Gson;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Votes and choice questions: a pushed vote with a preset answer is an assessment ("提交"), one
 * without is a poll ("投票"); the finish toast follows that; the own result shows right or wrong
 * from the server's verdict, a poll answer just gets "投票成功".
 */
@RunWith(RobolectricTestRunner.class)
public class SingleVoteRulesTest {

    private FrameLayout bottom;
    private FrameLayout interaction;
    private FrameLayout filling; // all three held weakly by the view manager
    private SinglePresenter presenter;

    @Before
    public void setUp() {
        LiveRouter.clear();
        RepositoryManager.resetAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bottom = new FrameLayout(activity);
        interaction = new FrameLayout(activity);
        filling = new FrameLayout(activity);
        new SingleViewManager(activity, bottom, interaction, filling);
        presenter = (SinglePresenter) LiveRouter.targets.get(SinglePresenter.class);
        // Drops toasts from setup, so the first toast() in a test sees only what the test caused.
        ShadowToast.reset();
    }

    private static List<OptionsBean> options() {
        return Arrays.asList(new Gson().fromJson("{\"key\":\"A\"}", OptionsBean.class),
                new Gson().fromJson("{\"key\":\"B\"}", OptionsBean.class));
    }

    private void push(String id, int type, String answer) {
        // Options A and B go in through the constructor; the rest is set before the presenter sees
        // the element.
        VotePushElem elem = new VotePushElem(options());
        elem.setVoteId(id);
        elem.setType(type);
        elem.setDuration(-1);
        elem.setAnswer(answer);
        presenter.onVotePush(elem);
    }

    /**
     * Null when the id is no longer found under interaction, which the assertions read as the
     * panel being closed.
     */
    private String text(int id) {
        TextView view = interaction.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Idling before the read and resetting after it make each call report at most one new toast.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        ShadowToast.reset();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    @Test
    public void presetAnswerMakesAnAssessmentOtherwiseAPoll() {
        // Preset answer B makes an assessment: button 提交 and count text 已有0人作答. Finishing it
        // removes the button and toasts 测评结束啦.
        push("11", 1, "B");
        assertEquals("提交", text(R.id.btn_right));
        assertEquals("已有0人作答", text(R.id.tv_assist));
        presenter.onVoteFinish(new VoteFinishElem());
        assertNull(text(R.id.btn_right));
        assertEquals("测评结束啦", toast());

        // No preset answer makes a poll: 投票 and 已有0人投票.
        push("12", 1, null);
        assertEquals("投票", text(R.id.btn_right));
        assertEquals("已有0人投票", text(R.id.tv_assist));
        // a push for another vote ends this one silently and opens the new one
        push("13", 1, "");
        // The empty preset answer is treated like the null one, as a poll, and replacing the
        // running vote leaves no toast behind.
        assertEquals("投票", text(R.id.btn_right));
        assertNull(toast());
        // Ending the poll toasts 投票停止啦 rather than the assessment's text.
        presenter.onVoteFinish(new VoteFinishElem());
        assertEquals("投票停止啦", toast());

        // Type 7 gets only the toast asking for an app update.
        push("14", 7, null);
        assertEquals("不支持的互动类型，课后记得更新APP哦！", toast());
    }

    /**
     * Type 1 like the pushes. correct is a Boolean, so null gives a result without the server's
     * verdict.
     */
    private static DoVoteResultBean.DataBean result(Boolean correct, String answer, int total) {
        DoVoteResultBean.DataBean data = new DoVoteResultBean.DataBean();
        data.setType(1);
        data.setCorrect(correct);
        data.setAnswer(answer);
        data.setTotalNumber(total);
        data.setOptions(options());
        return data;
    }

    @Test
    public void ownResultShowsRightOrWrongAndPollOnlyThanks() {
        push("21", 1, "A");
        presenter.inputAnswer("B");
        // Answer B against correct answer A, with verdict false: the panel closes and
        // layout_answer_standard in filling becomes visible.
        presenter.onSubmitResult(result(false, "A", 30));
        assertNull(text(R.id.btn_right)); // panel closed
        assertEquals(View.VISIBLE, filling.findViewById(R.id.layout_answer_standard).getVisibility());
        // Each vote is finished before the next push, unlike the replacement step in the other
        // test.
        presenter.onVoteFinish(new VoteFinishElem());

        push("22", 1, "A");
        presenter.inputAnswer("A");
        presenter.onSubmitResult(result(true, "A", 30));
        // With verdict true the same view is GONE, so the standard answer shows only after a wrong
        // answer.
        assertEquals(View.GONE, filling.findViewById(R.id.layout_answer_standard).getVisibility());
        presenter.onVoteFinish(new VoteFinishElem());

        // a result without the server's verdict only updates the count
        push("23", 1, null);
        // showVoteResult with a null verdict only moves the count, from 0 to 8.
        presenter.showVoteResult(result(null, null, 8));
        assertEquals("已有8人投票", text(R.id.tv_assist));
        // Clears older toasts, so the final toast() sees only what this submit produces.
        ShadowToast.reset();
        presenter.inputAnswer("");
        // An empty answer and a null verdict close the panel and give the poll's 投票成功 toast.
        presenter.onSubmitResult(result(null, null, 9));
        assertNull(text(R.id.btn_right));
        assertEquals("投票成功", toast());
    }
}
