package com.zy.course.module.live.module.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;
import com.galvevio.course.module.chat.message.custom.StartConnectElem;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.MicRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/**
 * Connect mic: the hand-raise count from the queue, and the end of the student's link (the button
 * disabled while in link, back to idle after, with the one-time "link ended" toast).
 */
@RunWith(RobolectricTestRunner.class)
public class MicQueueRulesTest {

    private FrameLayout first;
    private FrameLayout second; // both held weakly by the view manager
    private MicPresenter presenter;
    private MicRepository repository;

    @Before
    public void setUp() {
        LiveRouter.clear();
        RepositoryManager.resetAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        first = new FrameLayout(activity);
        second = new FrameLayout(activity);
        new MicViewManager(activity, first, second);
        presenter = (MicPresenter) LiveRouter.targets.get(MicPresenter.class);
        repository = RepositoryManager.getRepository(MicRepository.class);

        StartConnectElem start = new StartConnectElem();
        start.setConnectId(7);
        presenter.onStartConnect(start);
    }

    private TextView view(int id) {
        return first.findViewById(id);
    }

    /** ToastUtil shows its text in a TextView of its own. */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private static MicSpeakerBean speaker(int id) {
        MicSpeakerBean bean = new MicSpeakerBean();
        bean.setStudentId(id);
        return bean;
    }

    @Test
    public void handRaiseCountFollowsTheQueue() {
        assertEquals("0人已要麦", view(R.id.tv_assist).getText().toString());
        presenter.onQueueUpdated(Arrays.asList(speaker(1), speaker(2)), 5);
        assertEquals("5人已要麦", view(R.id.tv_assist).getText().toString());
        // an empty queue shows 0 whatever the total, and folds the queue row away
        presenter.onQueueUpdated(Collections.emptyList(), 5);
        assertEquals("0人已要麦", view(R.id.tv_assist).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.layout_assist).getVisibility());
        // a start message for another link while one is on is ignored
        StartConnectElem other = new StartConnectElem();
        other.setConnectId(8);
        presenter.onStartConnect(other);
        assertEquals(7, repository.connectId);
    }

    @Test
    public void linkEndsWithOneToastAndTheButtonBack() {
        TextView button = view(R.id.btn_single);
        repository.isChannelJoined = true; // in link
        presenter.refreshButton();
        assertEquals("连麦中…", button.getText().toString());
        assertFalse(button.isEnabled());

        repository.isChannelJoined = false;
        ShadowToast.reset();
        presenter.refreshButton();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("申请连麦", button.getText().toString());
        assertEquals("我的连麦结束啦", toastText());
        ShadowToast.reset();
        presenter.refreshButton();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toastText());
    }

    /** Leaving the room while the student's own link connects: no channel info yet, so no screenshot watch. */
    @Test
    public void leavingWhileTheLinkConnects() {
        presenter.onSpeakerChanged(speaker(repository.getPersonId()));
        assertTrue(repository.isChannelJoined);
        assertNull(repository.channelData);
        repository.destroyEngine();
        assertEquals("", repository.channelName);
    }

    /** The SDK reports during the start's network probe and on leaving a link that had no channel info yet. */
    @Test
    public void sdkReportsOutsideTheLink() throws Exception {
        Field field = MicRepository.class.getDeclaredField("eventHandler");
        field.setAccessible(true);
        IRtcEngineEventHandler handler = (IRtcEngineEventHandler) field.get(repository); // the probe's engine
        handler.onWarning(104);
        presenter.onSpeakerChanged(speaker(repository.getPersonId()));
        presenter.onSpeakerChanged(null); // leaves the channel
        handler.onConnectionStateChanged(1, 5); // disconnected, having left
        handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
    }
}
