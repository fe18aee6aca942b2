package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

/**
 * Builds mic_click_like events. id and otherId are copied as they stand at the moment build is
 * called.
 */
final class MicConnectHelper$5 implements Builder {
    String otherId;
    String id;

    MicConnectHelper$5() {
    }

    @Override
    public Object build(Object o) {
        return this.fillMicClickLike((EventObject.live.mic.mic_click_like) o);
    }

    public EventObject.live.mic.mic_click_like fillMicClickLike(EventObject.live.mic.mic_click_like mic_click_like) {
        mic_click_like.clazz_plan_id = TempRepository.lastRequestUrl;
        mic_click_like.id = this.id;
        mic_click_like.other_id = this.otherId;
        return mic_click_like;
    }
}
