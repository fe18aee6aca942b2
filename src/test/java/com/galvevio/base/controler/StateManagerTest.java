/*
 * Robolectric tests of the StateManager held by MainController, checked through a log of the calls
 * its states receive. Recording writes each call as name.call(other state), so a test compares one
 * ordered string with the exact sequence. setUp builds a fresh controller per test. drain returns
 * the log and empties it, so each assertion sees only the calls made since the previous one.
 */
package com.galvevio.base.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.controller.MainController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The older layer's state stack under the main controller: a state started on top pauses the one
 * below, going back resumes it, and commands go to the top state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StateManagerTest {

    private final List<String> log = new ArrayList<>();
    private MainController controller;
    private StateManager manager;

    /**
     * Logs every hook. toString returns the name, so a logged state reads as its letter and a
     * missing one prints "null".
     */
    private class Recording extends State {
        final String name;

        Recording(String name) {
            this.name = name;
        }

        @Override
        protected void handleEnter(ICommandReceiver r, StateManager m, State parent, IContainer in, IContainer out) {
            log.add(name + ".enter(" + parent + ")");
        }

        @Override
        protected void handlePause(ICommandReceiver r, StateManager m, State next, IContainer in, IContainer out) {
            log.add(name + ".pause(" + next + ")");
        }

        @Override
        protected void handleResume(ICommandReceiver r, StateManager m, State old, IContainer in, IContainer out) {
            log.add(name + ".resume(" + old + ")");
        }

        @Override
        protected void handleExit(ICommandReceiver r, StateManager m, State next, IContainer in, IContainer out) {
            // Keeps State's own exit handling; only the log line is added.
            super.handleExit(r, m, next, in, out);
            log.add(name + ".exit(" + next + ")");
        }

        @Override
        public boolean handleCommand(ICommandReceiver r, StateManager m, int id, IContainer in, IContainer out) {
            log.add(name + ".command(" + id + ")");
            // 777 is claimed by every Recording, so true proves the command reached a state; 778
            // is left to State and comes back false below.
            return super.handleCommand(r, m, id, in, out) || id == 777;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Before
    public void setUp() {
        controller = new MainController(Robolectric.buildActivity(Activity.class).get());
        // Cast to StateManager for the stack methods used below.
        manager = (StateManager) controller.stateManager;
    }

    private String drain() {
        String s = log.toString();
        log.clear();
        return s;
    }

    @Test
    public void startedStatePausesTheOneBelowAndBackResumesIt() {
        State a = new Recording("A");
        State b = new Recording("B");
        State c = new Recording("C");
        manager.setRootState(a, null, null);
        assertEquals("[A.enter(null)]", drain());

        manager.pushState(b, null, null);
        manager.pushState(c, null, null);
        assertEquals("[A.pause(B), B.enter(A), B.pause(C), C.enter(B)]", drain());
        assertSame(c, manager.currentState());
        assertEquals(3, manager.getStackSize());

        manager.popState(null, null);
        assertEquals("[C.exit(B), B.resume(C)]", drain());
        assertSame(b, manager.currentState());

        // A state already on the stack leaves its place and is entered again on top.
        manager.pushState(a, null, null);
        // A sits at the bottom: B is paused first, A exits with itself as next, then enters above
        // B, leaving two states.
        assertEquals("[B.pause(A), A.exit(A), A.enter(B)]", drain());
        assertEquals(2, manager.getStackSize());

        // Replacing: the current state is paused and exits, the new one takes its place.
        manager.pushStateWithOption(c, null, null, true);
        // With the replace flag, the current state is both paused and exited before C enters; the
        // size stays 2.
        assertEquals("[A.pause(C), A.exit(C), C.enter(A)]", drain());
        assertEquals(2, manager.getStackSize());

        manager.popState(null, null);
        manager.popState(null, null);
        // Popping the last state exits it with null as next and leaves no current state.
        assertEquals("[C.exit(B), B.resume(C), B.exit(null)]", drain());
        assertNull(manager.currentState());
    }

    @Test
    public void commandsGoToTheTopStateAfterTheController() {
        State a = new Recording("A");
        State b = new Recording("B");
        manager.setRootState(a, null, null);
        manager.pushState(b, null, null);
        drain();

        // Only the top state B is asked; A never logs a command.
        assertTrue(controller.dispatchCommand(777, null, null));
        assertFalse(controller.dispatchCommand(778, null, null));
        assertEquals("[B.command(777), B.command(778)]", drain());

        // 44 (route JSON) is the controller's own: the state never sees it.
        assertTrue(controller.dispatchCommand(44, null, null));
        assertEquals("[]", drain());

        // -1 (back) pops the top state, which resumes the one below.
        assertTrue(controller.dispatchCommand(-1, null, null));
        // B sees back as a command first, then the pop exits B toward A and resumes A with B as
        // old.
        assertEquals("[B.command(-1), B.exit(A), A.resume(B)]", drain());
        assertSame(a, manager.currentState());
    }
}
