/*
 * Feeds class PK messages straight into MatchPresenter and records, in order, what the live-room
 * entrance was asked to show. It does this through Entrance, a subclass that overrides the two
 * display calls. Each test first sends a create message for contest 9 through create(), which then
 * clears the record, and after that a series of score updates for the same contest. The expected
 * lists carry the rules: a rank shows as an animation when it improves or comes right after a
 * score animation, and as a tip otherwise; an unqualified team gets one failure animation.
 */
package com.zy.course.module.live.module.match;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.galvevio.course.module.chat.message.custom.ClazzPkCreateElem;
import com.galvevio.course.module.chat.message.custom.ClazzPkScoreUpdateElem;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.widget.view.LiveInteractionEntranceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Class PK: how a score update shows the team's rank on the live-room entrance (animation for a
 * better rank or after a score animation, a plain tip otherwise) and when "participation failed"
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRankRulesTest {

    /** The entrance, recording what it is asked to show. */
    static class Entrance extends LiveInteractionEntranceView {
        /**
         * The anim and tip prefixes keep the two display channels apart in a single ordered list
         * that one assertEquals can compare.
         */
        final List<String> shown = new ArrayList<>();

        Entrance(Context context) {
            // Null attributes, as for a view built in code rather than inflated.
            super(context, null);
        }

        @Override
        public void showLottieAnimation(String animFolderPath, int animResId, String tips) {
            shown.add("anim " + tips);
        }

        @Override
        public void showTips(String tips) {
            shown.add("tip " + tips);
        }
    }

    private Entrance entrance;
    private FrameLayout layout; // held weakly by the view manager
    private MatchPresenter presenter;

    @Before
    public void setUp() {
        LiveRouter.clear();
        RepositoryManager.resetAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        entrance = new Entrance(activity);
        layout = new FrameLayout(activity);
        // The manager instance is not kept; the presenter is read from LiveRouter.targets right
        // after it is built.
        new MatchViewManager(activity, layout, entrance);
        presenter = (MatchPresenter) LiveRouter.targets.get(MatchPresenter.class);
    }

    /**
     * Uses contest 9 to match create(). display and increment drive the score animation: display 1
     * with increment 5 produces "anim +5".
     */
    private static ClazzPkScoreUpdateElem score(boolean qualified, int rank, int display, int increment) {
        ClazzPkScoreUpdateElem elem = new ClazzPkScoreUpdateElem();
        elem.setPoints_contest_id(9);
        elem.setHasQualification(qualified);
        elem.setTeam_rank(rank);
        elem.setDisplay(display);
        elem.setPoints_increment(increment);
        return elem;
    }

    /**
     * The rank test uses 5 team students against 3 required and the failing test 2 against 3,
     * matching the hasQualification flag each test sends. Clearing shown drops whatever the create
     * message itself put on the entrance.
     */
    private void create(int teamStudents, int required) {
        ClazzPkCreateElem create = new ClazzPkCreateElem();
        create.setPoints_contest_id(9);
        create.setTeam_student_count(teamStudents);
        create.setRequired_student_count(required);
        presenter.onContestCreated(create);
        entrance.shown.clear();
    }

    @Test
    public void rankShowsAsAnimationWhenBetterOrAfterScoreElseAsTip() {
        create(5, 3);
        // Trace: 3 is the first rank, shown as a tip. 2 beats 3 and animates. 4 is worse, so a
        // tip. display 1 with +5 animates the score. The next 6 comes right after that animation,
        // so it animates though worse. The repeated 6 falls back to a tip.
        presenter.onScoreUpdate(score(true, 3, 0, 0));
        presenter.onScoreUpdate(score(true, 2, 0, 0));
        presenter.onScoreUpdate(score(true, 4, 0, 0));
        presenter.onScoreUpdate(score(true, 4, 1, 5));
        presenter.onScoreUpdate(score(true, 6, 0, 0));
        presenter.onScoreUpdate(score(true, 6, 0, 0));
        assertEquals(List.of("tip 班级排名第3", "anim 班级排名第2", "tip 班级排名第4", "anim +5",
                "anim 班级排名第6", "tip 班级排名第6"), entrance.shown);
    }

    @Test
    public void unqualifiedTeamFailsOnceAfterTheFirstUpdate() {
        create(2, 3);
        // The first unqualified update shows nothing and the second shows the failure animation.
        // The third carries a +4 increment with display 1, yet adds nothing, so neither a second
        // failure nor the score is shown.
        presenter.onScoreUpdate(score(false, 3, 0, 0));
        assertEquals(List.of(), entrance.shown);
        presenter.onScoreUpdate(score(false, 3, 0, 0));
        presenter.onScoreUpdate(score(false, 3, 1, 4));
        assertEquals(List.of("anim 班级参与失败"), entrance.shown);
    }
}
