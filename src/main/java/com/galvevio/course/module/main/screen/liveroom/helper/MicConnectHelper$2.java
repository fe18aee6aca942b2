package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

/**
 * Builds mic_end events. id must be assigned before build is called, or the event carries null.
 */
final class MicConnectHelper$2 implements Builder {
    String id;

    MicConnectHelper$2() {
    }

    @Override
    public Object build(Object o) {
        return this.fillMicEnd((EventObject.live.mic.mic_end) o);
    }

    public EventObject.live.mic.mic_end fillMicEnd(EventObject.live.mic.mic_end mic_end) {
        mic_end.clazz_plan_id = TempRepository.lastRequestUrl;
        mic_end.id = this.id;
        return mic_end;
    }
}
