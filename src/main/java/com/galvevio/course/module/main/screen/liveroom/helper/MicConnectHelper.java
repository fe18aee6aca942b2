package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.utils.ToastUtil;

/*
 * 连麦事件统计
 * */
public class MicConnectHelper {
    /**
     * Static and shared by all callers. Set by reportMicConnectStart, and cleared after an end
     * report or by clearConnecting.
     */
    private static boolean connecting;

    public MicConnectHelper() {
    }

    /**
     * 清除连麦中的状态
     */
    public static void clearConnecting() {
        connecting = false;
    }

    /**
     * mic_connect_start 连麦开始
     * 参数: clazz_plan_id; id 连麦id
     *
     * @param connectId 连麦id
     */
    public static void reportMicConnectStart(final String connectId) {
        connecting = true;
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_connect_start>() {
            @Override
            public EventObject.live.mic.mic_connect_start build(EventObject.live.mic.mic_connect_start o) {
                return fillMicConnectStart((EventObject.live.mic.mic_connect_start) o);
            }

            public EventObject.live.mic.mic_connect_start fillMicConnectStart(EventObject.live.mic.mic_connect_start mic_connectStart) {
                mic_connectStart.clazz_plan_id = TempRepository.lastRequestUrl;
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
        // The end event and the toast happen once per start. A second end, or an end after
        // clearConnecting, does nothing.
        if (connecting) {
            SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_connect_end>() {
                @Override
                public EventObject.live.mic.mic_connect_end build(EventObject.live.mic.mic_connect_end o) {
                    return fillMicConnectEnd((EventObject.live.mic.mic_connect_end) o);
                }

                public EventObject.live.mic.mic_connect_end fillMicConnectEnd(EventObject.live.mic.mic_connect_end mic_connectEnd) {
                    mic_connectEnd.clazz_plan_id = TempRepository.lastRequestUrl;
                    mic_connectEnd.id = connectId;
                    return mic_connectEnd;
                }
            }).record();
            showConnectEndToast();
            connecting = false;
        }
    }

    /**
     * 显示 我的连麦结束啦
     */
    public static void showConnectEndToast() {
        // With no context, no toast is shown and no error is raised.
        if (LiveCommonHelper.getContext() == null) {
            return;
        }
        ToastUtil.Temp.make(LiveCommonHelper.getContext(), "我的连麦结束啦", 0).show();
    }
}
