/*
 * Drives the NATSManager singleton end to end. A publish before login fails through its CallBack;
 * after a password login the manager connects, subscribes to one teacher subject, and a JSON
 * message published there comes back decoded to a listener. Backend runs the server side for each
 * test. Jobs.waitFor polls for each asynchronous step, since connect, subscribe and delivery do
 * not finish on the test thread.
 */
package com.galvevio.course.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvevio.course.module.chat.message.CustomMessage;
import com.zy.course.Backend;
import com.zy.course.Jobs;

import io.nats.client.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The live room's NATS channel against a real nats-server (started by Backend as a child
 * process): connect with the config the API hands out, subscribe, publish, receive.
 */
@RunWith(RobolectricTestRunner.class)
public class NATSManagerTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // Disconnects the shared singleton and waits until it reports disconnected, so no live
        // connection leaks into the next test; the finally stops the backend even if that wait
        // fails.
        try {
            NATSManager.getInstance().removeMessageListener(null);
            NATSManager.getInstance().disconnect();
            Jobs.waitFor("disconnect", () -> !NATSManager.getInstance().isConnected());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void publishedMessageReachesTheSubscribedHandler() throws Exception {
        NATSManager nats = NATSManager.getInstance();
        nats.setClazzPlanId("602");

        // Signed out there is no NATS config, so a publish reports an error.
        List<Exception> errors = new ArrayList<>();
        nats.publish("clazz_plan.602.student", "{}".getBytes(StandardCharsets.UTF_8), new NATSManager.CallBack() {
            @Override
            public void onError(Exception ex) {
                errors.add(ex);
            }
        });
        // Waiting on the error list instead of sleeping keeps the test independent of how long the
        // failure takes.
        Jobs.waitFor("publish error", () -> !errors.isEmpty());
        assertFalse(nats.isConnected());

        PersonManager person = PersonManager.getInstance();
        person.loginByPassword(Jobs.PHONE, person.encodePassword(Jobs.PASSWORD)).subscribe();
        Jobs.waitFor("login", person::isLoggedIn);
        List<String> received = new ArrayList<>();
        nats.addMessageListener(new NATSManager.MessageListener() {
            @Override
            public boolean onMessage(Message message, CustomMessage customMessage) {
                received.add(message.getSubject() + " " + customMessage.getType());
                return true;
            }
        });
        nats.subscribe("clazz_plan.602.teacher");
        // Subscription completes asynchronously, so the check waits until the teacher subject is
        // the only one reported.
        Jobs.waitFor("subscribed", () -> nats.getSubjects().equals("clazz_plan.602.teacher"));
        assertTrue(nats.isConnected());

        nats.publish("clazz_plan.602.teacher",
                "{\"type\":\"push\",\"custom\":{\"title\":\"t\"}}".getBytes(StandardCharsets.UTF_8), null);
        Jobs.waitFor("message", () -> !received.isEmpty());
        // The listener sees the subject and the type parsed from the JSON as the CustomType
        // constant PUSH; the error count stays at the one from the signed-out publish.
        assertEquals("[clazz_plan.602.teacher PUSH]", received.toString());
        assertEquals(1, errors.size());
    }
}
