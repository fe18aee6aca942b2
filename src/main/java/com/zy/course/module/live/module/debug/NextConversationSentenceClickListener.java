/*
 * Debug-menu action that steps through the sentence list built by
 * ShowConversationExerciseClickListener, adding one sentence per click to the exercise layout and
 * advancing the shared currentIndex.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class NextConversationSentenceClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    NextConversationSentenceClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        if (this.manager.exerciseLayout != null && this.manager.currentIndex < this.manager.sentences.size()) {
            this.manager.exerciseLayout.addSentence(this.manager.sentences.get(this.manager.currentIndex), this.manager.currentIndex);
            this.manager.currentIndex = this.manager.currentIndex + 1;
            // After the last real sentence, a closing bean with empty text and type 2 is added at
            // the next index. With three sentences, the third click adds it at index 3, and later
            // clicks fail the size check and do nothing.
            if (this.manager.currentIndex == this.manager.sentences.size()) {
                this.manager.exerciseLayout.addSentence(new TalkDetailResultBean.Data.SentencesBean("", 2), this.manager.currentIndex);
            }
        }
    }
}
