/*
 * Scores a recorded read-aloud attempt against its expected text with the iFlytek speech evaluator
 * and reports the outcome to a listener. evaluate reads the recording into memory and starts
 * evaluation. On the final result it parses the XML into a Result, turns some exception codes into
 * retry hints and sends scorable results to handleResult. handleResult multiplies scores by 20,
 * builds a commit with per-word scores, keeps either the new or the previous commit and reports
 * the result with the kept commit. The shared instance comes from getInstance.
 */
package com.zy.course.module.video.contract.common;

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
import com.zy.course.module.live.module.english.EnglishStatistics;
import com.zy.course.module.live.repository.TempRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XunfeiEvaluateRepository {

    /**
     * One attempt: the sentence id, the recording path, the text it should match, the recording
     * duration (read only for the out-of-memory report), and whether only this attempt counts when
     * choosing the commit to report.
     */
    public static class Model {
        public int sentenceId;
        public String localPath;
        public String text;
        public long duration;
        public boolean singleAttempt;

        public Model(int sentenceId, String localPath, String text, long duration, boolean singleAttempt) {
            this.sentenceId = sentenceId;
            this.localPath = localPath;
            this.text = text;
            this.duration = duration;
            this.singleAttempt = singleAttempt;
        }
    }

    /**
     * Callbacks for one evaluate call; onComplete is called last after each final result and after
     * each error, following any hint, score or failure callback.
     */
    public interface OnEvaluateListener {
        void onComplete();

        void onFailure(SpeechError error);

        void onScored(Result score, ReadAloudCommitBean readAloudCommitBean);

        void onHint(String hint);
    }

    /**
     * Protected, so outside code gets the instance from getInstance while subclasses can still
     * call it.
     */
    protected XunfeiEvaluateRepository() {

    }

    public static XunfeiEvaluateRepository getInstance() {
        return XunfeiEvaluateRepository.Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when Holder is first used, and class initialisation makes
     * that thread-safe without locks.
     */
    protected static final class Holder {
        private static final XunfeiEvaluateRepository INSTANCE = new XunfeiEvaluateRepository();
    }

    public void evaluate(Model model, ReadAloudCommitBean previousCommit, OnEvaluateListener listener) {
        // Starts empty so the evaluator still receives an array if reading the file runs out of
        // memory.
        byte[] bytes = new byte[0];
        // placeholder size reported when the file could not be read
        long fileLength = -1989L;
        try {
            fileLength = new File(model.localPath).length();
            bytes = FileUtil.readFileBytes(model.localPath);
        } catch (OutOfMemoryError oom) {
            SszStatisticsManager.ErrorReport()
                    .System()
                    .setEventName("error_oom_english")
                    .setClazzPlanId(TempRepository.clazzPlanId)
                    .setErrorMessage("record file oom: record duration " + model.duration + " file size " + fileLength)
                    .record();
        }

        // 科大讯飞评测
        XunfeiUtil.startEvaluate(model.text, bytes, new EvaluatorListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(final EvaluatorResult fromServerResult, boolean isLast) {
                // Partial results are skipped, so the listener hears nothing until the evaluator
                // marks a result as last.
                if (!isLast) return;
                LogUtil.info("lly_log", fromServerResult.getResultString());
                Result result = XmlResultParser.parse(fromServerResult.getResultString());
                // The logged scores use the same multiply-by-20 scaling that handleResult applies
                // to the commit.
                LogUtil.info("lyg", "score " + result.total_score * 20 + "流利度 " + result.fluency_score * 20);

                EnglishStatistics.getInstance().reportEvaluateResult("speak", result.except_info, String.valueOf(result.total_score));

                // Code "28676" gives a hint and is still scored; "28673", "28680" and "28690" only
                // give a hint, with no onScored call; any other code, including "0", goes straight
                // to scoring.
                if (result.except_info.equals("28673")) {
                    listener.onHint("声音有点小，再来一次吧");
                } else if (result.except_info.equals("28676")) {
                    listener.onHint("听不明白呢，再来一次吧");
                    handleResult(result, model, previousCommit, listener);

                } else if (result.except_info.equals("28680")) {
                    listener.onHint("周围有点吵呢，再来一次吧");
                } else if (result.except_info.equals("28690")) {
                    listener.onHint("声音有点大，再来一次吧");
                } else {
                    handleResult(result, model, previousCommit, listener);
                }

                // Reached after every final result, whichever branch ran.
                listener.onComplete();
            }

            @Override
            public void onError(SpeechError speechError) {
                // Errors report the failure and then completion, the same closing order as
                // onResult.
                listener.onFailure(speechError);
                listener.onComplete();
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
                // For event 20001 the bundle's session id is read and only logged.
                if (20001 == i) {
                    LogUtil.info("lyg", "session id =" + bundle.getString("session_id"));
                }
            }
        });
    }

    /**
     * Builds this attempt's commit, chooses which commit to report and fills the result's display
     * fields before calling onScored. Assigning previousCommit changes only the local parameter,
     * so the chosen commit reaches the caller only through onScored.
     */
    private void handleResult(Result result, Model model, ReadAloudCommitBean previousCommit, OnEvaluateListener listener) {
        ReadAloudCommitBean currentCommit = new ReadAloudCommitBean();
        currentCommit.setSentenceId(model.sentenceId);
        // Each score is multiplied by 20; for example, a raw total of 3 becomes 60.
        currentCommit.setTotalScore(result.total_score * 20);
        currentCommit.setFluencyScore(result.fluency_score * 20);
        currentCommit.setAccuracyScore(result.accuracy_socre * 20);
        currentCommit.setIntegrityScore(result.integrity_score * 20);
        currentCommit.setLocalPath(model.localPath);

        // Any exception while collecting word scores is reported and swallowed, so the commit is
        // still chosen and sent.
        try { // 用来提取单词评分
            List<ReadAloudCommitBean.WordScore> wordScoreList = new ArrayList<>();
            for (Sentence sentence : result.sentences) {
                for (Word word : sentence.words) {
                    // Words with dp_message 32, 64 or 128, and the tokens "sil", "silv" and "fil",
                    // are left out; each remaining word is kept with its score times 20.
                    if (word.dp_message != 32
                            && word.dp_message != 64
                            && word.dp_message != 128
                            && !word.content.equals("sil")
                            && !word.content.equals("silv")
                            && !word.content.equals("fil")) {
                        ReadAloudCommitBean.WordScore wordScore = new ReadAloudCommitBean.WordScore();
                        wordScore.setScore(word.total_score * 20);
                        wordScore.setWord(word.content);
                        wordScoreList.add(wordScore);
                    }
                }
            }
            // The word list is passed with the expected text and two colour values.
            currentCommit.setWordScore(model.text, wordScoreList, "#FF3D03", "#00AC6F");
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }

        // The new commit is kept when only this attempt counts, when there is no earlier commit,
        // or when it scores at least as high, so a tie goes to the newer attempt; for example,
        // previous 70 and current 65 keeps 70 unless singleAttempt is set.
        if (model.singleAttempt || previousCommit == null || currentCommit.getTotalScore() >= previousCommit.getTotalScore()) {
            previousCommit = (ReadAloudCommitBean) currentCommit.clone();
        }

        // 加油提示
        if (result.except_info.equals("0") && previousCommit.getTotalScore() < 60D) {
            listener.onHint("加油，60分以上就能获得金币啦");
        }

        result.sentenceId = currentCommit.getSentenceId();
        result.formatTotalScore = (int) currentCommit.getTotalScore();
        // The best score is set only when more than one attempt counts; a single attempt leaves
        // formatBestScore as it was.
        if (!model.singleAttempt) result.formatBestScore = (int) previousCommit.getTotalScore();
        result.formatWordScore = currentCommit.formatWordScore;

        listener.onScored(result, previousCommit);
    }

}
