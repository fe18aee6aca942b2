/*
 * Per-page registry that wires the video page together. The constructor builds fourteen view
 * managers, each given the fragment and this router, and two repositories. Every manager and
 * repository sits in a public field, so any one holding the router can call any other directly.
 * Fields not assigned in the constructor stay null until something sets them after construction.
 * The fragment calls release during onDestroyView and then drops its reference.
 */
package com.zy.course.module.video.base;

import android.content.Context;

import com.zy.course.module.video.contract.bonus.RedPacketContract;
import com.zy.course.module.video.contract.bonus.RedPacketManager;
import com.zy.course.module.video.contract.common.CommonContract;
import com.zy.course.module.video.contract.common.CommonRepository;
import com.zy.course.module.video.contract.control.ControlContract;
import com.zy.course.module.video.contract.control.ControlViewManager;
import com.zy.course.module.video.contract.english.ConversationContract;
import com.zy.course.module.video.contract.english.ConversationViewManager;
import com.zy.course.module.video.contract.english.SpeakingContract;
import com.zy.course.module.video.contract.english.SpeakingViewManager;
import com.zy.course.module.video.contract.game.GameContract;
import com.zy.course.module.video.contract.game.GameViewManager;
import com.zy.course.module.video.contract.im.ChatContract;
import com.zy.course.module.video.contract.im.ChatViewManager;
import com.zy.course.module.video.contract.layout.LayoutContract;
import com.zy.course.module.video.contract.layout.LayoutRepository;
import com.zy.course.module.video.contract.layout.LayoutViewManager;
import com.zy.course.module.video.contract.mic.MicContract;
import com.zy.course.module.video.contract.mic.MicViewManager;
import com.zy.course.module.video.contract.multi.MultiContract;
import com.zy.course.module.video.contract.multi.MultiViewManager;
import com.zy.course.module.video.contract.operation.OperationContract;
import com.zy.course.module.video.contract.operation.OperationViewManager;
import com.zy.course.module.video.contract.patrol.PatrolContract;
import com.zy.course.module.video.contract.patrol.PatrolViewManager;
import com.zy.course.module.video.contract.report.ReportContract;
import com.zy.course.module.video.contract.report.ReportViewManager;
import com.zy.course.module.video.contract.single.SingleContract;
import com.zy.course.module.video.contract.single.SingleViewManager;
import com.zy.course.module.video.contract.statistics.StatisticsContract;
import com.zy.course.module.video.contract.target.ClazzTargetContract;
import com.zy.course.module.video.contract.target.ClazzTargetViewManager;
import com.zy.course.module.video.contract.video.ReplayVideoContract;
import com.zy.course.module.video.module.replay.repository.ReplayContract;

public abstract class BaseVideoRouterManager {

    /**
     * The fourteen fields declared from here through layoutViewManager are each created in the
     * constructor.
     */
    public ControlContract.IViewManager controlViewManager;
    public ReportContract.IViewManager reportViewManager;
    public SingleContract.IViewManager singleViewManager;
    public MultiContract.IViewManager multiViewManager;
    public MicContract.IViewManager micViewManager;
    public ClazzTargetContract.IViewManager clazzTargetViewManager;
    public SpeakingContract.IViewManager speakingViewManager;
    public ConversationContract.IViewManager conversationViewManager;
    public ChatContract.IViewManager chatViewManager;
    public GameContract.IViewManager gameViewManager;
    public RedPacketContract.IViewManager redPacketViewManager;
    public OperationContract.IViewManager operationViewManager;
    public PatrolContract.IViewManager patrolViewManager;
    public LayoutContract.IViewManager layoutViewManager;

    /**
     * Set by the constructor and cleared by release, so reads after release get null.
     */
    public Context context;
    /**
     * Of the repository fields, only layoutRepository and commonRepository are created in the
     * constructor; the rest, and the replay fields, stay null until assigned later.
     */
    public LayoutContract.IRepository layoutRepository;
    public CommonContract.IRepository commonRepository;
    public ControlContract.IRepository controlRepository;
    public SingleContract.IRepository singleRepository;
    public MultiContract.IRepository multiRepository;
    public MicContract.IRepository micRepository;
    public ClazzTargetContract.IRepository clazzTargetRepository;
    public SpeakingContract.IRepository speakingRepository;
    public ConversationContract.IRepository conversationRepository;
    public ChatContract.IRepository chatRepository;
    public GameContract.IRepository gameRepository;
    public RedPacketContract.IRepository redPacketRepository;
    public OperationContract.IRepository operationRepository;
    public PatrolContract.IRepository patrolRepository;
    public StatisticsContract.IRepository statisticsRepository;
    public ReplayVideoContract.IRepository replayVideoRepository;
    public ReplayVideoContract.IViewManager replayVideoViewManager;
    public ReplayContract.IRepository replayRepository;
    public ReplayContract.IViewManager replayViewManager;

    public BaseVideoRouterManager(Context context, BaseVideoFragment fragment) {
        this.context = context;


        // Each constructor receives this while it is still being filled, so a manager sees only
        // the fields built before it. For example, layoutViewManager, created first, would find
        // controlViewManager still null if it read it in its own constructor.
        layoutViewManager = new LayoutViewManager(fragment, this);
        controlViewManager = new ControlViewManager(fragment, this);
        reportViewManager = new ReportViewManager(fragment,this);
        singleViewManager = new SingleViewManager(fragment,this);
        multiViewManager = new MultiViewManager(fragment,this);
        micViewManager = new MicViewManager(fragment,this);
        clazzTargetViewManager = new ClazzTargetViewManager(fragment,this);
        speakingViewManager = new SpeakingViewManager(fragment,this);
        conversationViewManager = new ConversationViewManager(fragment,this);
        chatViewManager = new ChatViewManager(fragment,this);
        gameViewManager = new GameViewManager(fragment,this);
        redPacketViewManager = new RedPacketManager(fragment,this);
        operationViewManager = new OperationViewManager(fragment,this);
        patrolViewManager = new PatrolViewManager(fragment,this);

        // Repositories are built after all view managers, so any view manager that reads
        // layoutRepository or commonRepository in its constructor sees null.
        layoutRepository = new LayoutRepository(this);
        commonRepository = new CommonRepository(this);


    }

    /**
     * Only the context is cleared; every manager and repository field keeps its value.
     */
    public void release() {
        context = null;
    }
}
