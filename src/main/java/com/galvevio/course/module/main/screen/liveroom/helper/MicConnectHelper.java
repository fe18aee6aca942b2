/*
 * Records start and end statistics events for a mic connection, linked by the static connecting
 * flag. reportMicConnectStart records the start event and sets the flag. reportMicConnectEnd
 * records the end event and shows a toast only while the flag is set, then clears it, so repeated
 * end calls yield one event and one toast. clearConnecting drops the flag without recording
 * anything. The nested builder classes fill the other mic events with the clazz plan id and the
 * ids stored in their fields.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import android.widget.Toast;

import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.utils.ToastUtil;
import io.agora.rtc.internal.LastmileProbeConfig;
import retrofit2.Response;

/*
 * 连麦事件统计
 * */
public class MicConnectHelper {
    /**
     * Static, so one connection state is shared by all code in the process, not by each helper
     * instance.
     */
    private static boolean connecting;

    public MicConnectHelper() {
    }

    /**
     * 清除连麦中的状态
     */
    public static void clearConnecting() {
        // Clears the flag without recording an end event or showing a toast, so a following
        // reportMicConnectEnd does nothing.
        connecting = false;
    }

    /**
     * mic_connect_start 连麦开始
     * 参数: clazz_plan_id; id 连麦id
     *
     * @param connectId 连麦id
     */
    public static void reportMicConnectStart(final String connectId) {
        // The flag is set before the event is recorded, so it is true even if recording fails.
        connecting = true;
        // build hands the event object to fillMicConnectStart, which stamps the clazz plan id and
        // the given connection id.
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_connect_start>() {
            @Override
            public EventObject.live.mic.mic_connect_start build(EventObject.live.mic.mic_connect_start o) {
                return fillMicConnectStart(o);
            }

            public EventObject.live.mic.mic_connect_start fillMicConnectStart(EventObject.live.mic.mic_connect_start mic_connectStart) {
                mic_connectStart.clazz_plan_id = TempRepository.clazzPlanId;
                mic_connectStart.id = connectId;
                return mic_connectStart;
            }
        }).record();
    }

    /**
     * mic_connect_end 连麦结束
     *
     * @param connectId 连麦id
     */
    public static void reportMicConnectEnd(final String connectId) {
        // Without an earlier reportMicConnectStart, no event is recorded and no toast appears.
        if (connecting) {
            SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_connect_end>() {
                @Override
                public EventObject.live.mic.mic_connect_end build(EventObject.live.mic.mic_connect_end o) {
                    return fillMicConnectEnd(o);
                }

                public EventObject.live.mic.mic_connect_end fillMicConnectEnd(EventObject.live.mic.mic_connect_end mic_connectEnd) {
                    mic_connectEnd.clazz_plan_id = TempRepository.clazzPlanId;
                    mic_connectEnd.id = connectId;
                    return mic_connectEnd;
                }
            }).record();
            // This is the only path in this class that shows the toast automatically.
            showConnectEndToast();
            connecting = false;
        }
    }

    /**
     * 显示 我的连麦结束啦
     */
    public static void showConnectEndToast() {
        // When no context is available, the toast is skipped and nothing else happens.
        if (LiveCommonHelper.getContext() == null) {
            return;
        }
        ToastUtil.Temp.make(LiveCommonHelper.getContext(), "我的连麦结束啦", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the raw Builder type, so build casts its argument to mic_start; any other event type
     * throws ClassCastException, and id stays null unless set before build.
     */
    private static final class MicStartBuilder implements Builder {
        String id;

        MicStartBuilder() {
        }

        @Override
        public Object build(Object o) {
            return this.fillMicStart((EventObject.live.mic.mic_start) o);
        }

        public EventObject.live.mic.mic_start fillMicStart(EventObject.live.mic.mic_start mic_start) {
            mic_start.clazz_plan_id = TempRepository.clazzPlanId;
            mic_start.id = this.id;
            return mic_start;
        }
    }

    /**
     * Same pattern for mic_end: the argument is cast and filled with the clazz plan id and id.
     */
    private static final class MicEndBuilder implements Builder {
        String id;

        MicEndBuilder() {
        }

        @Override
        public Object build(Object o) {
            return this.fillMicEnd((EventObject.live.mic.mic_end) o);
        }

        public EventObject.live.mic.mic_end fillMicEnd(EventObject.live.mic.mic_end mic_end) {
            mic_end.clazz_plan_id = TempRepository.clazzPlanId;
            mic_end.id = this.id;
            return mic_end;
        }
    }

    /**
     * Fills mic_click_like with both id and otherId; any field not set before build is written as
     * null.
     */
    private static final class MicClickLikeBuilder implements Builder {
        String otherId;
        String id;

        MicClickLikeBuilder() {
        }

        @Override
        public Object build(Object o) {
            return this.fillMicClickLike((EventObject.live.mic.mic_click_like) o);
        }

        public EventObject.live.mic.mic_click_like fillMicClickLike(EventObject.live.mic.mic_click_like mic_click_like) {
            mic_click_like.clazz_plan_id = TempRepository.clazzPlanId;
            mic_click_like.id = this.id;
            mic_click_like.other_id = this.otherId;
            return mic_click_like;
        }
    }

    /**
     * Fills mic_like_me the same way as the click-like builder, from id and otherId.
     */
    private static final class MicLikeMeBuilder implements Builder {
        String otherId;
        String id;

        MicLikeMeBuilder() {
        }

        @Override
        public Object build(Object o) {
            return this.fillMicLikeMe((EventObject.live.mic.mic_like_me) o);
        }

        public EventObject.live.mic.mic_like_me fillMicLikeMe(EventObject.live.mic.mic_like_me mic_like_me) {
            mic_like_me.clazz_plan_id = TempRepository.clazzPlanId;
            mic_like_me.id = this.id;
            mic_like_me.other_id = this.otherId;
            return mic_like_me;
        }
    }

    /**
     * Adds nothing to the parent, so every setting keeps the parent's defaults.
     */
    private static final class EmptyLastmileProbeConfig extends LastmileProbeConfig {
        EmptyLastmileProbeConfig() {
        }
    }

    /**
     * Discards every result: onNext casts the value to Response and onResult does nothing, and
     * completion is ignored too.
     */
    private static final class IgnoredResponseSubscriber extends BaseSubscriber {
        IgnoredResponseSubscriber() {
        }

        @Override
        public void onNext(Object o) {
            onResult((Response) o);
        }

        public void onResult(Response<ResultBean> result) {
        }

        @Override
        public void onCompleted() {

        }
    }
}
