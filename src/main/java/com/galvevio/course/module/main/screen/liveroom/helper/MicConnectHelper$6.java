package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

/**
 * Builds mic_like_me events. id and otherId are copied as they stand at the moment build is
 * called.
 */
final class MicConnectHelper$6 implements Builder {
    String otherId;
    String id;

    MicConnectHelper$6() {
    }

    @Override
    public Object build(Object o) {
        return this.fillMicLikeMe((EventObject.live.mic.mic_like_me) o);
    }

    public EventObject.live.mic.mic_like_me fillMicLikeMe(EventObject.live.mic.mic_like_me mic_like_me) {
        mic_like_me.clazz_plan_id = TempRepository.lastRequestUrl;
        mic_like_me.id = this.id;
        mic_like_me.other_id = this.otherId;
        return mic_like_me;
    }
}
