/*
 * Debug-menu action that builds a conversation exercise layout with three fixed sentences and adds
 * it to the English control panel. It seeds the manager's shared sentences list and currentIndex,
 * which NextConversationSentenceClickListener reads to add one sentence per click, so this action
 * has to run first.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.zy.course.module.live.widget.binder.LiveConversationItemAdapter;
import com.zy.course.module.live.widget.view.LiveConversationExerciseLayout;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

import java.util.ArrayList;

class ShowConversationExerciseClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    ShowConversationExerciseClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        // Requires the English control panel and builds the exercise only once; while
        // exerciseLayout is set, further clicks do nothing.
        if (this.manager.englishControl != null && this.manager.exerciseLayout == null) {
            // Starts the step-through at the first of the three sentences.
            this.manager.currentIndex = 0;
            this.manager.sentences = new ArrayList();
            this.manager.sentences.add(new TalkDetailResultBean.Data.SentencesBean("Hi 1", 0));
            this.manager.sentences.add(new TalkDetailResultBean.Data.SentencesBean("Hi 2", 1));
            this.manager.sentences.add(new TalkDetailResultBean.Data.SentencesBean("Hi 3", 0));
            this.manager.exerciseLayout = new LiveConversationExerciseLayout(this.manager.context);
            this.manager.exerciseLayout.setTitleText("本次对话中，你为肉肉配音(共1句)");
            // Both adapter callbacks and the play-button listener are left empty, so playback
            // events are not handled here.
            this.manager.exerciseLayout.setupConversationList(0, new LiveConversationItemAdapter.OnAdapterListener() {
                @Override
                public void onItemBound(LiveConversationItemAdapter.ItemViewHolder holder) {
                }

                @Override
                public void onPlayStateChanged(boolean isPlaying) {
                }
            });
            this.manager.exerciseLayout.setOnClickPlayListener(new LiveConversationItemAdapter.OnClickPlayButtonListener() {
            });
            this.manager.englishControl.addExerciseView(this.manager.exerciseLayout);
        }
    }
}
