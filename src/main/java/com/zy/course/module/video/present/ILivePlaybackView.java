/*
 * Callbacks through which the replay presenter hands results back to its screen: playback
 * completion, vote and multitest results, conversation vote results, and Rx subscriptions to hold.
 */
package com.zy.course.module.video.present;

import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;

import rx.Subscription;

public interface ILivePlaybackView {

    void onPlaybackCompleted();

    void showVoteResult(VoteResultElem data);

    void showMultitestReport(MultitestReportBean.Data data);

    void showConversationVoteResult(SpeakerResultBean.DataBean data);

    void showConversationVoteResult(ConversationTestBean.DataBean data);

    void onVoteSubmitted(String voteId);

    /**
     * Takes an Rx subscription started by the presenter, with clearAll passed straight through
     * from the caller.
     */
    void addSubscription(Subscription subscription, boolean clearAll);
}
