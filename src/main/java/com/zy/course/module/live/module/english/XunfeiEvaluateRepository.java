/*
 * Reads a recorded audio file, sends it with the reference text to XunfeiUtil.startEvaluate, and
 * turns the final evaluator result into a Result plus a ReadAloudCommitBean for the caller. The
 * final result is reported through EnglishStatistics and then, depending on except_info, either
 * leads to a tip, to a score, or to both. publishResult scales the scores by 20, gathers the word
 * scores and picks the best attempt. Each final result and each error ends with onFinish.
 */
package com.zy.course.module.live.module.english;

import android.os.Bundle;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.galvevio.course.service.net.bean.xunfei.Sentence;
import com.galvevio.course.service.net.bean.xunfei.Word;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.XmlResultParser;
import com.galvevio.course.utils.XunfeiUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.module.live.repository.TempRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XunfeiEvaluateRepository {

    /**
     * Callbacks for one evaluation: zero or more onTip calls, at most one onScoreReady or onError,
     * then onFinish.
     */
    public interface OnEvaluateListener {
        void onTip(String tipText);

        void onScoreReady(Result result, ReadAloudCommitBean bestReadAloudCommitBean);

        void onError(SpeechError error);

        void onFinish();
    }

    /**
     * The file is read fully into memory. If that throws OutOfMemoryError, an error_oom_english
     * report is sent with the duration and file size, and evaluation still starts with the audio
     * array as it stands, an empty one if reading never completed.
     */
    public void evaluate(Model model, ReadAloudCommitBean bestReadAloudCommitBean, OnEvaluateListener listener) {
        long size = -1989;
        byte[] audio = new byte[0];
        try {
            size = new File(model.localPath).length();
            audio = FileUtil.readFileBytes(model.localPath);
        } catch (OutOfMemoryError e) {
            SszStatisticsManager.ErrorReport().System()
                    .setEventName("error_oom_english")
                    .setClazzPlanId(TempRepository.clazzPlanId)
                    .setErrorMessage("record file oom: record duration " + model.duration + " file size " + size).record();
        }
        XunfeiUtil.startEvaluate(model.text, audio, new EvaluatorListener() {
            @Override
            public void onResult(EvaluatorResult result, boolean isLast) {
                // Partial results are ignored; only the last one is parsed and acted on.
                if (!isLast) return;
                LogUtil.info("lly_log", result.getResultString());
                Result resultBean = XmlResultParser.parse(result.getResultString());
                // The log shows scores times 20, the same scale publishResult uses; for example,
                // total_score 3.5 is logged as 70.
                LogUtil.info("lyg", "score " + resultBean.total_score * 20.0F + "流利度 " + resultBean.fluency_score * 20.0F);
                // 埋点上报
                EnglishStatistics.getInstance().reportEvaluateResult("speak", resultBean.except_info, String.valueOf(resultBean.total_score));
                // Codes 28673, 28680 and 28690 only send a tip and publish no score. Code 28676
                // sends a tip and also publishes the score. Any other code, including "0",
                // publishes the score.
                if (resultBean.except_info.equals("28673")) {
                    listener.onTip("声音有点小，再来一次吧");
                } else if(resultBean.except_info.equals("28676")) {
                    listener.onTip("听不明白呢，再来一次吧");
                    publishResult(resultBean, model, bestReadAloudCommitBean, listener);
                } else if(resultBean.except_info.equals("28680")) {
                    listener.onTip("周围有点吵呢，再来一次吧");
                } else if(resultBean.except_info.equals("28690")) {
                    listener.onTip("声音有点大，再来一次吧");
                } else {
                    // 正常出评测结果
                    publishResult(resultBean, model, bestReadAloudCommitBean, listener);
                }
                listener.onFinish();
            }

            @Override
            public void onError(SpeechError error) {
                // On error, no score is published; listener.onError is followed by onFinish.
                listener.onError(error);
                listener.onFinish();
            }

            @Override
            public void onEvent(int eventType, int isLast, int arg2, Bundle bundle) {
                //以下代码用于获取与云端的会话id
                if (20001 == eventType) {
                    String sid = bundle.getString("session_id");
                    LogUtil.info("lyg", "session id =" + sid);
                }
            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }
        });
    }

    /**
     * Each score is multiplied by 20; for example, total_score 3.5 becomes 70. The listener always
     * receives the Result, updated with the sentence id and the formatted scores.
     */
    private void publishResult(Result result, Model model, ReadAloudCommitBean bestReadAloudCommitBean, OnEvaluateListener listener) {
        ReadAloudCommitBean currentCommit = new ReadAloudCommitBean();
        currentCommit.setSentenceId(model.sentenceId);
        currentCommit.setTotalScore(result.total_score * 20);
        currentCommit.setFluencyScore(result.fluency_score * 20);
        currentCommit.setAccuracyScore(result.accuracy_socre * 20);
        currentCommit.setIntegrityScore(result.integrity_score * 20);
        currentCommit.setLocalPath(model.localPath);
        // parse word score
        try {
            List<ReadAloudCommitBean.WordScore> wordScore = new ArrayList<>();
            for (Sentence sentence : result.sentences) {
                for (Word word : sentence.words) {
                    // Words with dp_message 32, 64 or 128, and the tokens "sil", "silv" and "fil",
                    // are left out of the word score list.
                    if (word.dp_message != 32 && word.dp_message != 64 && word.dp_message != 128 && !word.content.equals("sil") && !word.content.equals("silv") && !word.content.equals("fil")) {
                        ReadAloudCommitBean.WordScore score = new ReadAloudCommitBean.WordScore();
                        score.setScore(word.total_score * 20);
                        score.setWord(word.content);
                        wordScore.add(score);
                    }
                }
            }
            // A failure while building word scores is reported and skipped, so the commit is still
            // published with its overall scores.
            currentCommit.setWordScore(model.text, wordScore, "#FF3D03", "#00AC6F");
        } catch (Exception exception) {
            ExceptionUtil.report(exception);
        }
        // compare with the best score
        ReadAloudCommitBean bestScoreBean;
        // The previous best is kept only for a non-final attempt that scored lower. For example,
        // current 70 against best 85 keeps 85, while a final attempt always uses a clone of the
        // current commit.
        if (!model.isFinal && bestReadAloudCommitBean != null && currentCommit.getTotalScore() < bestReadAloudCommitBean.getTotalScore()) {
            bestScoreBean = bestReadAloudCommitBean;
        } else {
            bestScoreBean = (ReadAloudCommitBean) currentCommit.clone();
        }
        // The tip is sent only for a normal result, except_info "0", whose chosen best score is
        // under 60, so a 28676 result never gets it.
        if (result.except_info.equals("0") && bestScoreBean.getTotalScore() < 60) {
            listener.onTip("加油，60分以上就能获得金币啦");
        }
        result.sentenceId = currentCommit.getSentenceId();
        // The int cast drops any fraction of the scaled score.
        result.formatTotalScore = (int) currentCommit.getTotalScore();
        // formatBestScore is left untouched for a final attempt.
        if (!model.isFinal) {
            result.formatBestScore = (int) bestScoreBean.getTotalScore();
        }
        result.formatWordScore = currentCommit.formatWordScore;
        // scoreReady
        listener.onScoreReady(result, bestScoreBean);
    }

    /**
     * Input for one evaluation. localPath is the audio file, text is the reference sentence, and
     * duration is used only in the OOM report. isFinal turns off best-score comparison and
     * formatBestScore.
     */
    public static class Model {
        public int sentenceId;
        public String localPath;
        public String text;
        public long duration;
        public boolean isFinal;

        public Model(int sentenceId, String localPath, String text, long duration, boolean isFinal) {
            this.sentenceId = sentenceId;
            this.localPath = localPath;
            this.text = text;
            this.duration = duration;
            this.isFinal = isFinal;
        }
    }

}
