package com.zy.course.module.live;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zy.course.R;
import com.galvevio.course.manage.NATSManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.live.widget.view.LiveInteractionPanelView;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.nats.client.Connection;
import io.nats.client.Nats;
import io.nats.client.Options;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the live-room job tests share: entering lesson 602's room, the teacher's console, waits and lookups. */
final class LiveRoomSteps {
    private static final String PLAN = "602";

    private LiveRoomSteps() {
    }

    /** Logs in from the started app and opens the room through the "live" route. */
    static LiveRoomFragment enterRoom(BaseFragmentActivity activity) throws Exception {
        open(activity, PLAN);
        until("live room", () -> Jobs.top(activity) instanceof LiveRoomFragment
                && NATSManager.getInstance().getSubjects().contains("team.common")
                && inChat((LiveRoomFragment) Jobs.top(activity), "你已进入直播间"));
        natsConnection().flush(Duration.ofSeconds(5));
        return (LiveRoomFragment) Jobs.top(activity);
    }

    /** Leaves a room that the test stayed in, so that its NATS connection and IM group close. */
    static void leave(BaseFragmentActivity activity) {
        while (activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveRoomFragment)) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
        until("room released", () -> natsConnection() == null);
    }

    /** Logs in from the started app and fires the "live" route of a lesson. */
    static void open(BaseFragmentActivity activity, String plan) {
        Jobs.login(activity);
        until("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        RouteManager.getInstance().parseRoute(new PageRoute.VideoLive(activity, plan));
    }

    /** The teacher's console sends a room message on the class plan's NATS subject. */
    static void teacher(Backend backend, String type, String custom) throws Exception {
        Options options = new Options.Builder().server(backend.natsUrl())
                .userInfo(backend.server().value("nats", "user"), backend.server().value("nats", "password")).build();
        try (Connection nc = Nats.connect(options)) {
            nc.publish("bp." + PLAN + ".clazz_plan.common", ("{\"type\":\"" + type + "\",\"display\":false,\"custom\":" + custom + "}")
                    .getBytes(StandardCharsets.UTF_8));
            nc.flush(Duration.ofSeconds(5));
        }
    }

    /** The teacher starts the choice question vote (four options) in the room; returns its panel once the options show. */
    static LiveInteractionPanelView pushVote(Backend backend, LiveRoomFragment room, String vote) throws Exception {
        backend.server().publish(602, "votes", vote);
        teacher(backend, "vote_push_v2", "{\"vote_id\":\"" + vote + "\",\"vote_type\":1,\"duration\":30,"
                + "\"options\":[{\"key\":\"A\"},{\"key\":\"B\"},{\"key\":\"C\"},{\"key\":\"D\"}]}");
        until("question", () -> Jobs.find(room.getView(), LiveInteractionPanelView.class) != null);
        LiveInteractionPanelView panel = Jobs.find(room.getView(), LiveInteractionPanelView.class);
        RecyclerView options = panel.findViewById(R.id.rv_option);
        until("options", () -> options.getAdapter() != null && options.getAdapter().getItemCount() == 4);
        return panel;
    }

    /** The teacher ends the vote; its panel goes. */
    static void finishVote(Backend backend, LiveRoomFragment room, String vote) throws Exception {
        backend.server().finish(602, "votes");
        teacher(backend, "vote_finish_v2", "{\"vote_id\":\"" + vote + "\"}");
        until("question over", () -> Jobs.find(room.getView(), LiveInteractionPanelView.class) == null);
    }

    /** Taps the target view of the list's row whose first text is the given one. */
    static void pick(RecyclerView list, String text, int target) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = Jobs.find(list.getChildAt(i), TextView.class);
                if (label != null && text.contentEquals(label.getText())) {
                    list.getChildAt(i).findViewById(target).performClick();
                    Jobs.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no option " + text);
    }

    static JsonObject stored(Backend backend, String kind, Object... key) {
        String json = backend.server().stored(kind, key);
        assertNotNull(kind + " not stored", json);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** Like Jobs.waitFor, but moves the app's clock a frame each time, so layouts and animations run. */
    static void until(String what, BooleanSupplier condition) {
        Jobs.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    static Connection natsConnection() {
        try {
            Field field = NATSManager.class.getDeclaredField("connection");
            field.setAccessible(true);
            return (Connection) field.get(NATSManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the app's latest toast (ToastUtil shows it in a TextView of its own). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    static <T extends Dialog> T showing(Class<T> cls) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog) && dialog.isShowing()) {
                return cls.cast(dialog);
            }
        }
        return null;
    }

    /** The chat list, scrolled to its newest message (it takes them in every 2 s), shows the text. */
    static boolean inChat(LiveRoomFragment room, String text) {
        RecyclerView chat = room.getView().findViewById(R.id.liveroomChatView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (chat.getAdapter() != null && chat.getAdapter().getItemCount() > 0) {
            chat.scrollToPosition(chat.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return hasText(chat, text);
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
