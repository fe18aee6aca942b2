/*
 * Debug-menu action that fills the speaking exercise panel with a fixed sentence, highlighted by
 * per-word scores, and a fixed score summary, so the result display can be checked without a real
 * evaluation.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.utils.SpeechEvaluateResultForamtter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

import java.util.ArrayList;
import java.util.List;

class HighlightSpeakingScoresClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    HighlightSpeakingScoresClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        // Needs the speaking exercise panel to exist on the manager; otherwise the click does
        // nothing.
        if (this.manager.speakingExerciseLayout != null) {
            List<ReadAloudCommitBean.WordScore> pronWords = new ArrayList();
            // One WordScore per word of the sentence passed below, in the order the words appear,
            // each pairing a score with the word in lower case.
            pronWords.add(new ReadAloudCommitBean.WordScore(36.787940979003906d, "is"));
            pronWords.add(new ReadAloudCommitBean.WordScore(95.50860595703125d, "my"));
            pronWords.add(new ReadAloudCommitBean.WordScore(67.8516845703125d, "car"));
            pronWords.add(new ReadAloudCommitBean.WordScore(68.76828002929688d, "ready"));
            pronWords.add(new ReadAloudCommitBean.WordScore(57.38724136352539d, "yet"));
            this.manager.speakingExerciseLayout.setContentText(SpeechEvaluateResultForamtter.highlightText(" Is my car ready yet?", pronWords));
            // The five summary values are fixed test numbers passed straight to the panel.
            this.manager.speakingExerciseLayout.showScores(99, 4.5f, 0.5f, 2.5f, 50);
        }
    }
}
