/*
 * Shared audition state from RepositoryManager: the audition id sent with requests, the loaded
 * replay and its sorted test markers.
 */
package com.zy.course.module.video.module.audition.module;

import com.galvevio.course.service.net.bean.LiveReplayBean;

import java.util.List;

public class AuditionRepository {

    public String auditionId;

    public LiveReplayBean replayBean;

    public boolean loaded;

    public int currentIndex;

    public long timestamp;

    public List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> testList;

}
