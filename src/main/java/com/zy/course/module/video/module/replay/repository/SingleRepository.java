/*
 * Drives single-question interactions during replay. submitAnswer opens the choice panel and sets
 * it up by singleInfo.type. retryQuestion sends the stored answer and shows a coin award based on
 * correctness, then chains into fetchVoteResult, which loads the overall vote result into the
 * interaction report. singleInfo and answer are inherited state, and finishQuestion hides every
 * panel and calls the base reset. Both requests run on the thread-pool scheduler with
 * RetryWithDelay(1, 1000) and deliver their results on the main thread.
 */
package com.zy.course.module.video.module.replay.repository;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.RetryWithDelay;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.galvevio.course.service.net.bean.ReplayVoteResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.VoteResultBean;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.bean.ChoiceOptionBean;
import com.zy.course.module.video.contract.single.SingleBaseRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 单选逻辑
 */
public class SingleRepository extends SingleBaseRepository {

    public SingleRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void submitAnswer() {
        // Clears any earlier report and know dialog, and hides the choice panel before showing it
        // again so the panel starts fresh.
        router.reportViewManager.hideMultiDetail();
        router.reportViewManager.hideInteractionReport();
        router.singleViewManager.dismissKnowDialog();
        router.singleViewManager.hideChoicePanel();
        router.singleViewManager.showChoicePanel();
        // Types 1 and 3 label the button "投票" when the stem is empty and "提交" otherwise. Type 4
        // opens the know dialog with the options. Any other type only gets the unsupported-type
        // toast, and neither branch below matches it.
        switch (singleInfo.type) {
            case 1://投票
                router.singleViewManager.showButtonText(TextUtils.isEmpty(singleInfo.stem) ? "投票" : "提交");
                break;
            case 3://填空
                router.singleViewManager.showButtonText(TextUtils.isEmpty(singleInfo.stem) ? "投票" : "提交");
                break;
            case 4:
                router.singleViewManager.showKnowDialog(singleInfo.options);
                break;
            default:
                ToastUtil.showToast(router.context, "不支持的互动类型，课后记得更新APP哦！");
                break;
        }

        if (singleInfo.type == 1) {
            // For a vote, each option key becomes an unselected choice, in option order.
            List<ChoiceOptionBean> dataList = new ArrayList<>();
            for (OptionsBean option : singleInfo.options) {
                dataList.add(new ChoiceOptionBean(option.getKey(), false));
                option.getNum();
            }
            router.singleViewManager.showChoices(dataList);
        } else if (singleInfo.type == 3) {
            //填空题处理
            router.singleViewManager.showKeyboard(keyboard);
        }
    }

    @Override
    public void finishQuestion() {
        router.singleViewManager.dismissKnowDialog();
        router.singleViewManager.hideChoicePanel();
        router.reportViewManager.hideMultiDetail();
        router.reportViewManager.hideInteractionReport();
        reset();
    }

    @Override
    public void retryQuestion() {
        // Nothing is sent unless a question is present and an answer has been entered.
        if (singleInfo == null || TextUtils.isEmpty(answer)) {
            return;
        }
        // A type 1 question with no stem is a pure poll. It is confirmed locally with a toast and
        // never sent to the server.
        if (TextUtils.isEmpty(singleInfo.stem) && singleInfo.type == 1) {
            ToastUtil.showToast(router.context, "投票成功");
            router.singleViewManager.hideChoicePanel();
            return;
        }
        // The submit statistic is recorded before the request, so it counts attempts even if the
        // request fails.
        router.statisticsRepository.recordSubmitVote(singleInfo.title);
        NetService.getInstance().getBusinessService().replayDoVote(singleInfo.title, answer)
                .retryWhen(new RetryWithDelay(1, 1000))
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        // The subscriber is typed as ResultBean, so this cast depends on the
                        // service returning a ReplayVoteResultBean.
                        showVoteResult((ReplayVoteResultBean) result);
                    }

                    protected void showVoteResult(@NonNull ReplayVoteResultBean data) {
                        // Drops the result if singleInfo has become null while the request was
                        // running.
                        if (singleInfo == null) {
                            return;
                        }
                        router.singleViewManager.dismissKnowDialog();
                        router.singleViewManager.hideChoicePanel();
                        CommonCoinAwardElem coinModel = new CommonCoinAwardElem();
                        CommonCoinAwardElem.AnswerInfo awardInfo = new CommonCoinAwardElem.AnswerInfo();
                        awardInfo.setCombo_num(1);
                        coinModel.setAnswer_info(awardInfo);
                        // A correct answer gives coin type 1 and a wrong one type 2. The overall
                        // vote result is then fetched, so the report follows the award.
                        if (data.getData().isCorrect()) {
                            coinModel.setCoin_type(1);
                            coinModel.setText("再接再厉哦~");
                        } else {
                            coinModel.setCoin_type(2);
                            coinModel.setText("下次争取做对哦~");
                        }

                        router.controlViewManager.showCoinAward(coinModel);
                        router.statisticsRepository.recordShowVoteResult(singleInfo.title);
                        fetchVoteResult();
                    }

                    @Override
                    protected void onFail(int eCode, String message) {
                        ToastUtil.showToast(router.context, message);
                    }
                });
    }

    public void fetchVoteResult() {
        // The vote result is looked up by the current video id and the question title.
        NetService.getInstance().getBusinessService().getVoteResult(router.commonRepository.getVideoId(), singleInfo.title)
                .retryWhen(new RetryWithDelay(1, 1000))
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        showVoteResult((VoteResultBean) result);
                    }

                    protected void showVoteResult(@NonNull VoteResultBean data) {
                        if (singleInfo == null) {
                            return;
                        }
                        VoteResultElem resultElem = data.getData();
                        // Correctness is recomputed locally by comparing the server's answer with
                        // the stored one. For example, answer "B" against server answer "A" gives
                        // correct = false.
                        resultElem.userAnswer = answer;
                        boolean correct = resultElem.getAnswer().equals(answer);
                        resultElem.setCorrect(correct);
                        router.reportViewManager.showInteractionReport();
                        router.reportViewManager.showSingleUserInfo();
                        // An is_mistake value of 1 switches the single user info into its other
                        // mode before the vote result is shown.
                        router.reportViewManager.setSingleUserInfoMode(resultElem.getIs_mistake() == 1);
                        router.reportViewManager.showVoteResult(answer, resultElem);
                    }

                    @Override
                    protected void onFail(int eCode, String message) {
                        // On failure only the server message is shown, and no report is opened.
                        ToastUtil.showToast(router.context, message);
                    }
                });
    }
}
