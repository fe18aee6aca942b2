/*
 * Drives the live room's core and control presenters against real views under Robolectric, and
 * checks two things: which play url ends up in CommonRepository.flvUrl, and what the buffering
 * TextView shows. setUp clears static state, builds the activity and the two view managers, then
 * reads both presenters from LiveRouter.targets. The url test parses three PlayUrl entries with
 * Gson and steps through the default, a definition change, a route change and a re-entry. The
 * buffering test sets threshold, speed and network state before each updateBufferingStatus call
 * and reads the same TextView after each one.
 */
package com.zy.course.module.live.module.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.module.control.ControlViewManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.view.LiveCameraView;
import com.zy.course.module.live.widget.view.LiveControlLayout;
import com.zy.course.module.live.widget.view.LiveVideoAssistLayout;
import com.zy.course.module.live.widget.view.LiveVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The teacher's stream in the live room: which of the lesson's play urls is played (the default
 * one, then the definition and route the student picks, kept when a pick is not offered on the
 * route), and what the buffering line says about the student's and the teacher's network.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    private LiveVideoAssistLayout assist;
    private CorePresenter core;
    private ControlPresenter control;

    @Before
    public void setUp() {
        // Router and repositories are static and would carry state from an earlier test in the
        // same JVM. The saved bitrate and title lists in TempRepository are cleared on their own,
        // apart from RepositoryManager.resetAll().
        LiveRouter.clear();
        RepositoryManager.resetAll();
        TempRepository.savedBitrates.clear();
        TempRepository.savedTitles.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assist = new LiveVideoAssistLayout(activity);
        LiveControlLayout controlLayout = new LiveControlLayout(activity);
        // The manager instance is not kept; its presenter is fetched from LiveRouter.targets
        // below. The same controlLayout goes to both CoreViewManager and ControlViewManager.
        new CoreViewManager(activity, new LiveVideoView(activity), new LiveCameraView(activity), assist, controlLayout);
        new ControlViewManager(activity, null, controlLayout);
        core = (CorePresenter) LiveRouter.targets.get(CorePresenter.class);
        control = (ControlPresenter) LiveRouter.targets.get(ControlPresenter.class);
    }

    /**
     * Reads the url the player was last given from CommonRepository, not from the video view.
     */
    private static String played() {
        return RepositoryManager.getRepository(CommonRepository.class).flvUrl;
    }

    @Test
    public void defaultUrlThenThePickedDefinitionAndRoute() {
        // Three entries: route 线路1 offers 高清 (default 1) and 标清, route 线路2 offers only 标清. Each
        // flv_url names its route and definition, so each assertion shows which pick won.
        List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> urls = new Gson().fromJson("["
                + "{\"title\":\"线路1\",\"bitrate\":\"高清\",\"default\":1,\"flv_url\":\"u1-hd\"},"
                + "{\"title\":\"线路1\",\"bitrate\":\"标清\",\"default\":0,\"flv_url\":\"u1-sd\"},"
                + "{\"title\":\"线路2\",\"bitrate\":\"标清\",\"default\":0,\"flv_url\":\"u2-sd\"}]",
                new TypeToken<List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl>>() { }.getType());
        core.setPlayUrls(urls);
        assertEquals("u1-hd", played());

        // A definition change keeps the route (线路1 with 标清 gives u1-sd), and the route change
        // after it keeps the definition (线路2 with 标清 gives u2-sd).
        control.changeResolution("标清");
        assertEquals("u1-sd", played());
        control.changeRoute("线路2");
        assertEquals("u2-sd", played());

        // entering the room again plays the student's last pick, not the default
        RepositoryManager.resetAll();
        // resetAll has just emptied CommonRepository, so flvUrl can only come from setPlayUrls
        // choosing again. Getting u2-sd rather than the default u1-hd shows the pick outlives the
        // reset.
        core.setPlayUrls(urls);
        assertEquals("u2-sd", played());
        // 高清 is not offered on 线路2: the stream stays as it is
        control.changeResolution("高清");
        assertEquals("u2-sd", played());
    }

    @Test
    public void bufferingLineNamesSlowNetworkAndTheTeachersState() {
        // Speed 50 is below threshold 100, which adds 网络缓慢. Network state 0 adds 老师已断连 to the same
        // bracket.
        core.setBufferThreshold(100);
        core.setDownloadSpeed(50);
        core.setNetworkState(0);
        core.updateBufferingStatus();
        // Looked up in assist, the LiveVideoAssistLayout given to CoreViewManager; the later
        // assertions re-read this same view.
        TextView line = assist.findViewById(R.id.tv_loading);
        assertEquals("缓冲中 50KB/s...(网络缓慢.老师已断连)", line.getText().toString());

        // 150 is above the threshold, so the slow-network part goes. State 1 gives 老师网络不稳定, and
        // state 2 below leaves only the speed with no bracket.
        core.setDownloadSpeed(150);
        core.setNetworkState(1);
        core.updateBufferingStatus();
        assertEquals("缓冲中 150KB/s...(老师网络不稳定)", line.getText().toString());

        core.setNetworkState(2);
        core.updateBufferingStatus();
        assertEquals("缓冲中 150KB/s...", line.getText().toString());
    }
}
