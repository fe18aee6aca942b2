/*
 * Shows a title and a scrolling list of conversation sentences. The layout owns the sentences list
 * and hands it to the adapter built in setupConversationList; addSentence and
 * setSentenceEvaluation change that list, then refreshAndScrollTo redraws and scrolls.
 * setupConversationList must run before any method that touches adapter or layoutManager, since
 * both are null until then.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.zy.course.R;
import com.zy.course.module.live.widget.binder.LiveConversationItemAdapter;

import java.util.ArrayList;

public class LiveConversationExerciseLayout extends ConstraintLayout {
    private TextView titleText;
    private RecyclerView conversationList;
    private LiveConversationItemAdapter adapter;
    public SafeLinearLayoutManager layoutManager;
    /**
     * Starts empty and is the list given to the adapter, so entries added here are what the list
     * shows after the next refresh.
     */
    private ArrayList<TalkDetailResultBean.Data.SentencesBean> sentences = new ArrayList<>();

    public LiveConversationExerciseLayout(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_conversation_exercise, this);
        titleText = view.findViewById(R.id.tv_title);
        conversationList = view.findViewById(R.id.rv_conversation);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Calling this again builds a new manager and adapter over the same sentences list, and a play
     * listener set earlier stays on the old adapter.
     */
    public void setupConversationList(int userRole, LiveConversationItemAdapter.OnAdapterListener onAdapterListener) {
        layoutManager = new SafeLinearLayoutManager(getContext());
        conversationList.setLayoutManager(layoutManager);
        adapter = new LiveConversationItemAdapter(sentences, userRole);
        adapter.setAdapterListener(onAdapterListener);
        conversationList.setAdapter(adapter);
    }

    public void addSentence(TalkDetailResultBean.Data.SentencesBean sentencesBean, int index) {
        // The sentence is always appended; index only picks the scroll target, so with three
        // sentences addSentence(s, 1) stores s at position 3 but scrolls to 1.
        sentences.add(sentencesBean);
        refreshAndScrollTo(index);
    }

    public void setSentenceEvaluation(Result evaluateResult, int index) {
        // index must lie between 0 and size minus 1, or ArrayList throws
        // IndexOutOfBoundsException.
        sentences.get(index).evaluateResult = evaluateResult;
        refreshAndScrollTo(index);
    }

    public void refreshAndScrollTo(int index) {
        // A full notifyDataSetChanged rebinds every row, even when only one sentence changed.
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(index);
    }

    public void setOnClickPlayListener(LiveConversationItemAdapter.OnClickPlayButtonListener onClickPlayButtonListener) {
        adapter.setPlayButtonListener(onClickPlayButtonListener);
    }

}
