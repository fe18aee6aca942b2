/*
 * Callbacks through which the replay presenter hands results back to the playback screen: watching
 * finished, vote, multitest, speaker and conversation results, voted marks, and subscriptions for
 * the screen to hold.
 */
package com.zy.course.module.video.module.replay.present;

import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;

import rx.Subscription;

public interface ILivePlaybackView {

    void onPlaybackFinished();

    void showVoteResult(VoteResultElem result);

    void showMultitestReport(MultitestReportBean.Data data);

    void showSpeakerResult(SpeakerResultBean.DataBean bean);

    void showConversationResult(ConversationTestBean.DataBean bean);

    void markVoted(String s);

    /**
     * LivePlaybackPresent passes true for unSubscribePrevious when it saves replay data to the
     * cache.
     */
    void bindSubscription(Subscription subscription, boolean unSubscribePrevious);

}
