/*
 * Builds and tears down the report views inside the fragment. showInteractionReport creates one
 * full-size InteractionReportLayout in reportArea, shows the dialog background and reveals a
 * report button that reopens it. The single, multi and English user info panels are added into
 * that layout's contentLayout, so they must be shown after it exists. The multi detail page lives
 * separately in interactionArea and swaps visibility with the container through two buttons.
 * hideInteractionReport removes the container and drops the panel references, so the next report
 * builds everything again.
 */
package com.zy.course.module.video.contract.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.course.module.video.ui.widget.EnglishReportStudentRankLayout;
import com.zy.course.module.video.ui.widget.EnglishReportTeamRankLayout;
import com.zy.course.module.video.ui.widget.EnglishReportUserInfoLayout;
import com.zy.course.module.video.ui.widget.InteractionReportLayout;
import com.zy.course.module.video.ui.widget.MultiReportDetailLayout;
import com.zy.course.module.video.ui.widget.MultiReportStudentRankLayout;
import com.zy.course.module.video.ui.widget.MultiReportTeamRankLayout;
import com.zy.course.module.video.ui.widget.MultiReportUserInfoLayout;
import com.zy.course.module.video.ui.widget.SingleReportStudentRankLayout;
import com.zy.course.module.video.ui.widget.SingleReportTeamRankLayout;
import com.zy.course.module.video.ui.widget.SingleReportUserInfoLayout;

import java.util.List;

public class ReportViewManager extends BaseViewManager implements ReportContract.IViewManager {

    private InteractionReportLayout interactionReport;

    private SingleReportUserInfoLayout singleUserInfo;

    private SingleReportStudentRankLayout singleStudentRank;

    private SingleReportTeamRankLayout singleTeamRank;

    private MultiReportUserInfoLayout multiUserInfo;

    private MultiReportStudentRankLayout multiStudentRank;

    private MultiReportTeamRankLayout multiTeamRank;

    private MultiReportDetailLayout multiDetail;

    private EnglishReportUserInfoLayout englishUserInfo;

    private EnglishReportStudentRankLayout englishStudentRank;

    private EnglishReportTeamRankLayout englishTeamRank;

    public ReportViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
    }

    @Override
    public void showInteractionReport() {
        // The container is built once per show and hide cycle; a repeated call only makes it and
        // the background visible again.
        if (interactionReport == null) {
            interactionReport = new InteractionReportLayout(routerManager.context);
            // Hiding from inside the layout also hides the dimmed background, so the two stay in
            // step.
            interactionReport.setOnHideListener(() -> {
                fragment.dialogBackground.setVisibility(View.GONE);
            });
            fragment.reportArea
                .addView(interactionReport, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        fragment.dialogBackground.setVisibility(View.VISIBLE);
        interactionReport.setVisibility(View.VISIBLE);
        // The button is GONE after hideInteractionReport, so its listener is installed once per
        // cycle and is not replaced while the button is already showing.
        if (fragment.interactionReportButton.getVisibility() == View.GONE) {
            fragment.interactionReportButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    // Skips the click if the container has been removed since the listener was
                    // attached.
                    if (interactionReport != null) {
                        interactionReport.showReport();
                        interactionReport.setVisibility(View.VISIBLE);
                        fragment.dialogBackground.setVisibility(View.VISIBLE);
                    }
                }
            });
            fragment.interactionReportButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideInteractionReport() {
        if (interactionReport != null) {
            interactionReport.setVisibility(View.GONE);
            // Panels are removed and their fields nulled so the show methods create new ones next
            // time; multiDetail is not touched here and is removed only by hideMultiDetail.
            interactionReport.contentLayout.removeAllViews();
            singleUserInfo = null;
            singleStudentRank = null;
            singleTeamRank = null;
            multiUserInfo = null;
            multiStudentRank = null;
            multiTeamRank = null;
            englishUserInfo = null;
            englishStudentRank = null;
            englishTeamRank = null;
            fragment.reportArea.removeView(interactionReport);
            interactionReport = null;
        }
        fragment.dialogBackground.setVisibility(View.GONE);
        fragment.interactionReportButton.setVisibility(View.GONE);
    }

    @Override
    public void showSingleUserInfo() {
        // Needs showInteractionReport to have run, because the panel is added to
        // interactionReport's contentLayout without a null check; the multi and English panels
        // below have the same requirement.
        if (singleUserInfo == null) {
            singleUserInfo = new SingleReportUserInfoLayout(routerManager.context);
            interactionReport.contentLayout.addView(singleUserInfo,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setSingleUserInfoMode(boolean wrongTestEnable) {
        // Does nothing if the single panel has not been shown; the setters and binders below use
        // the same null guard on their own panel.
        if (singleUserInfo != null) {
            singleUserInfo.setWrongTipsVisible(wrongTestEnable);
        }
    }

    @Override
    public void showVoteResult(String voteRight, VoteResultElem resultElem) {
        if (singleUserInfo != null) {
            singleUserInfo.showResult(voteRight, resultElem);
        }
    }

    @Override
    public void showMultiUserInfo() {
        if (multiUserInfo == null) {
            multiUserInfo = new MultiReportUserInfoLayout(routerManager.context);
            // The detail button hides the container and background and shows multiDetail, so
            // showMultiDetail must have run before the first click.
            multiUserInfo.detailButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    fragment.dialogBackground.setVisibility(View.GONE);
                    interactionReport.setVisibility(View.GONE);
                    multiDetail.setVisibility(View.VISIBLE);
                }
            });
            interactionReport.contentLayout.addView(multiUserInfo,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setMultiUserInfoMode(boolean wrongTestEnable) {
        if (multiUserInfo != null) {
            multiUserInfo.setWrongTipsVisible(wrongTestEnable);
        }
    }

    @Override
    public void showMultiQuestions(List<MultiVotingBean.Test.QuestionBean> questions) {
        if (multiUserInfo != null) {
            multiUserInfo.showResults(questions);
        }
    }

    @Override
    public void showMultiDetail() {
        // Creates a fresh layout on every call, with no data until setMultiDetailQuestions is
        // called.
        multiDetail = new MultiReportDetailLayout(routerManager.context);
        multiDetail.backButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Going back restores the container and background only if the report is still
                // present; otherwise the detail page just hides.
                multiDetail.setVisibility(View.GONE);
                if (interactionReport != null) {
                    interactionReport.setVisibility(View.VISIBLE);
                    fragment.dialogBackground.setVisibility(View.VISIBLE);
                }
            }
        });
        fragment.interactionArea.addView(multiDetail);
        // Added hidden; only the multi user info detail button makes it visible.
        multiDetail.setVisibility(View.GONE);
    }

    @Override
    public void hideMultiDetail() {
        // Removes only the layout the field currently points to, then clears the field so the data
        // setter below becomes a no-op.
        if (multiDetail != null) {
            fragment.interactionArea.removeView(multiDetail);
            multiDetail = null;
        }
    }

    @Override
    public void setMultiDetailQuestions(List<MultiVotingBean.Test.QuestionBean> questions) {
        if (multiDetail != null) {
            multiDetail.setAnswerData(questions);
        }
    }

    @Override
    public void showEnglishUserInfo() {
        if (englishUserInfo == null) {
            englishUserInfo = new EnglishReportUserInfoLayout(routerManager.context);
            interactionReport.contentLayout.addView(englishUserInfo,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void bindConversationResult(SpeakerResultBean.DataBean dataBean) {
        // Both overloads need showEnglishUserInfo to have run; they differ only in which bean type
        // is passed to the panel.
        if (englishUserInfo != null) {
            englishUserInfo.bindSpeakerResult(dataBean);
        }
    }

    @Override
    public void bindConversationResult(ConversationTestBean.DataBean dataBean) {
        if (englishUserInfo != null) {
            englishUserInfo.bindConversationResult(dataBean);
        }
    }
}
