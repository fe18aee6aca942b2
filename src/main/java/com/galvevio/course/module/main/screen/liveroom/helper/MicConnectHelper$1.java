package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

/**
 * Builds mic_start events. id must be assigned before build is called, or the event carries null.
 */
final class MicConnectHelper$1 implements Builder {
    String id;

    MicConnectHelper$1() {
    }

    @Override
    public Object build(Object o) {
        return this.fillMicStart((EventObject.live.mic.mic_start) o);
    }

    public EventObject.live.mic.mic_start fillMicStart(EventObject.live.mic.mic_start mic_start) {
        mic_start.clazz_plan_id = TempRepository.lastRequestUrl;
        mic_start.id = this.id;
        return mic_start;
    }
}
