/*
 * Shows a title over a vertical list of conversation sentences and keeps that list in step with
 * the data. The constructor inflates the layout and finds the two views. initAdapter then builds
 * the layout manager and the adapter from the sentences list. It must therefore run before
 * addSentence, setEvaluateResult, notifyAndScroll or setOnClickPlayListener, which all use one or
 * the other. Every data change ends in notifyAndScroll.
 */
package com.zy.course.module.video.ui.widget;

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
import com.zy.course.module.video.ui.adapter.ConversationItemAdapter;

import java.util.ArrayList;

public class ConversationExerciseLayout extends ConstraintLayout {

    private TextView titleView;
    private RecyclerView recyclerView;

    private ConversationItemAdapter adapter;
    public SafeLinearLayoutManager layoutManager;
    /**
     * Grows only through addSentence; evaluation results are written into its existing items in
     * place.
     */
    private ArrayList<TalkDetailResultBean.Data.SentencesBean> sentences = new ArrayList<>();

    public ConversationExerciseLayout(Context context) {
        super(context);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_conversation_exercise, this);

        titleView = headerView.findViewById(R.id.tv_title);
        recyclerView = headerView.findViewById(R.id.rv_conversation);

    }

    public void setTitleText(String title){
        titleView.setText(title);
    }

    public void initAdapter(int chapter, ConversationItemAdapter.OnAdapterListener onAdapterListener){
        layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ConversationItemAdapter(sentences,chapter);
        adapter.setOnAdapterListener(onAdapterListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The sentence is always appended at the end; position only picks the row to scroll to, not
     * where the item goes.
     */
    public void addSentence(TalkDetailResultBean.Data.SentencesBean sentencesBean, int position){
        sentences.add(sentencesBean);
        notifyAndScroll(position);
    }

    public void setEvaluateResult(Result evaluateResult, int position){
        // position must be an index already in the list, otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        sentences.get(position).evaluateResult = evaluateResult;
        notifyAndScroll(position);
    }

    public void notifyAndScroll(int position){
        // A full refresh rather than a per-item notification, so rows changed by either caller are
        // redrawn before the scroll.
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(position);
    }

    /**
     * 播放按钮点击监听
     */
    public void setOnClickPlayListener(ConversationItemAdapter.OnClickPlayButtonListener listener){
        adapter.setOnClickPlayButtonListener(listener);
    }
}
