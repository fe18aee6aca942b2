/*
 * Builds the replay screen's object graph: one replay video view manager and a fixed set of
 * repositories, each constructed with this manager so they can reach one another through its
 * fields.
 */
package com.zy.course.module.video.module.replay;

import android.content.Context;

import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.video.ReplayVideoRepository;
import com.zy.course.module.video.contract.video.ReplayVideoViewManager;
import com.zy.course.module.video.module.replay.repository.ChatRepository;
import com.zy.course.module.video.module.replay.repository.ClazzTargetRepository;
import com.zy.course.module.video.module.replay.repository.ControlRepository;
import com.zy.course.module.video.module.replay.repository.ConversationRepository;
import com.zy.course.module.video.module.replay.repository.GameRepository;
import com.zy.course.module.video.module.replay.repository.MicRepository;
import com.zy.course.module.video.module.replay.repository.MultiRepository;
import com.zy.course.module.video.module.replay.repository.OperationRepository;
import com.zy.course.module.video.module.replay.repository.PatrolRepository;
import com.zy.course.module.video.module.replay.repository.RedPacketRepository;
import com.zy.course.module.video.module.replay.repository.ReplayRepository;
import com.zy.course.module.video.module.replay.repository.SingleRepository;
import com.zy.course.module.video.module.replay.repository.SpeakingRepository;
import com.zy.course.module.video.module.replay.repository.StatisticsRepository;

public class ReplayRouterManager extends BaseVideoRouterManager {
    public ReplayRouterManager(Context context, BaseVideoFragment viewManager) {
        super(context, viewManager);
        // replayViewManager is set only when the fragment is a ReplayFragment; for any other
        // fragment it keeps whatever the base constructor left.
        if (viewManager instanceof ReplayFragment) {
            this.replayViewManager = (ReplayFragment) viewManager;
        }
        // The video view manager receives both the fragment and this router, and is created before
        // every repository.
        this.replayVideoViewManager = new ReplayVideoViewManager(viewManager, this);
        // Repositories are created in this order and each gets this manager at once. A constructor
        // that reads a sibling field may therefore find the ones assigned later not yet set by
        // this constructor.
        this.replayRepository = new ReplayRepository(this);
        this.replayVideoRepository = new ReplayVideoRepository(this);
        this.controlRepository = new ControlRepository(this);
        this.singleRepository = new SingleRepository(this);
        this.multiRepository = new MultiRepository(this);
        this.micRepository = new MicRepository(this);
        this.clazzTargetRepository = new ClazzTargetRepository(this);
        this.speakingRepository = new SpeakingRepository(this);
        this.conversationRepository = new ConversationRepository(this);
        this.patrolRepository = new PatrolRepository(this);
        this.statisticsRepository = new StatisticsRepository(this);
        this.chatRepository = new ChatRepository(this);
        this.gameRepository = new GameRepository(this);
        this.redPacketRepository = new RedPacketRepository(this);
        this.operationRepository = new OperationRepository(this);
    }
}
