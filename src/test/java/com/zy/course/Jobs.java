package com.zy.course;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.manage.PersonManager;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.manager.LoginManager;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: starting the app, waiting for it, logging in through its own code. */
public final class Jobs {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "Abc12345";

    private Jobs() {
    }

    /**
     * Runs the main looper until the condition holds; network calls answer on other threads. The
     * app's clock goes on with real time, a frame at a time: the main page's tickers animate for
     * ever, and an unpaused Choreographer would run their frames without end.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued work on the main looper and the app's threads settle for a moment. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void step() {
        ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The app from its launcher, as AppStart opens it. */
    public static BaseFragmentActivity start() throws Exception {
        return (BaseFragmentActivity) AppStart.launch();
    }

    /** The text of the latest toast (the app's toasts carry it in their own view), or null. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Logs the data file's student in through the app's own login path (phone and password). */
    public static void login(BaseFragmentActivity activity) {
        Cargo cargo = Cargo.create();
        cargo.put(1, PHONE);
        cargo.put(2, PASSWORD);
        LoginManager.getInstance(activity).loginFromContainer(cargo);
        waitFor("login", () -> PersonManager.getInstance().isLoggedIn());
    }

    /** The fragment shown on top of the activity's fragment stack. */
    public static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** The view under root (root included) that shows exactly the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root (root included) of the class, or null. */
    public static <T> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Asserts that a user can read and tap what the view shows: each shown view that takes taps,
     * and each shown text, has room, and no text on screen is drawn over another.
     */
    public static void assertReadable(View root) {
        settle(); // the last changes are laid out
        List<View> texts = new ArrayList<>();
        collectShown(root, texts);
        for (int i = 0; i < texts.size(); i++) {
            for (int j = i + 1; j < texts.size(); j++) {
                Rect a = new Rect();
                Rect b = new Rect();
                if (texts.get(i).getGlobalVisibleRect(a) && texts.get(j).getGlobalVisibleRect(b) && Rect.intersects(a, b)) {
                    throw new AssertionError(name(texts.get(i)) + " is drawn over " + name(texts.get(j)));
                }
            }
        }
    }

    private static void collectShown(View view, List<View> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if ((text || view.hasOnClickListeners()) && (view.getWidth() == 0 || view.getHeight() == 0)) {
            throw new AssertionError(name(view) + " has no room on screen");
        }
        if (text) {
            texts.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShown(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String name(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        try {
            return view.getResources().getResourceEntryName(view.getId()) + text;
        } catch (Exception e) {
            return view.getClass().getSimpleName() + text;
        }
    }

    /** Animations the pages left running (the main page's tickers) would run on in the next test's looper. */
    public static void endAnimations() throws Exception {
        Object handler = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
        Field callbacks = handler.getClass().getDeclaredField("mAnimationCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(handler)).clear();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle();
    }
}
