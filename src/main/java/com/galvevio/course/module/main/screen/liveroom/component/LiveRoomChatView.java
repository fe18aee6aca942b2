package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zy.course.module.live.widget.view.LiveChatView;

/**
 * The chat panel of the old playback screens, inflated from live_room_chat_view. It is the live
 * room's LiveChatView.
 */
public class LiveRoomChatView extends LiveChatView {

    /**
     * Chat states passed to setChatState.
     */
    public interface ChatStatus {
        /**
         * No input box, as in a replay.
         */
        int NO_EDIT = 14;
    }

    public LiveRoomChatView(@NonNull Context context) {
        super(context);
    }

    public LiveRoomChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
