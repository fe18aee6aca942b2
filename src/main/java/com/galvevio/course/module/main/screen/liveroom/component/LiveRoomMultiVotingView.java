/*
 * Horizontal list of multi-question voting items for the live room. updateMultiVote fills in
 * missing options, refills the question list that MultiVotingAdapter reads, notifies the adapter
 * and jumps back to the first item. The test id from the last list update is what getId returns.
 * The listener, the current answer and result updates are all passed through to the adapter.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.utils.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomMultiVotingView extends FrameLayout {

    /**
     * The adapter gets this same list instance, so updates refill it in place rather than
     * replacing it.
     */
    private List<MultiVotingBean.Test.QuestionBean> mQuestionList = new ArrayList<>();

    private Context mContext;

    private RecyclerView mRecyclerView;

    private ScrollableLinearLayoutManager mLayoutManager;

    public MultiVotingAdapter mAdapter;

    private int mId;

    public LiveRoomMultiVotingView(@NonNull Context context) {
        super(context);
        mContext = context;
        initComponent();
    }

    private void initComponent() {
        inflate(getContext(), R.layout.liveroom_multi_voting_view, this);

        mRecyclerView = findViewById(R.id.liveroomMultiVoting);
        mLayoutManager = new ScrollableLinearLayoutManager(mContext,
                RecyclerView.HORIZONTAL, false);
        // Scrolling is switched off through setScrollEnabled(false); this class moves the list
        // only with scrollToPosition(0) after new data arrives.
        mLayoutManager.setScrollEnabled(false);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new MultiVotingAdapter(mRecyclerView, mQuestionList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns the current test id rather than a view resource id; it stays 0 until the list
     * overload has run.
     */
    @Override
    public int getId() {
        return mId;
    }

    public void updateMultiVote(final MultiVotingBean.Data mData) {
        try {
            // An exception from a missing multitest is caught below and reported instead of
            // propagating.
            int mId = mData.getMultitest().getId();
            updateMultiVote(mData.getMultitest().getQuestionList(),mId);
        } catch (Exception e){
            ExceptionUtil.report(e);
        }
    }

    public void updateMultiVote(List<MultiVotingBean.Test.QuestionBean> data, int testId) {
        try {
            // Any question with null or empty options gets the four defaults A to D, written into
            // the caller's own beans.
            for(MultiVotingBean.Test.QuestionBean temp:data){
                if(temp.options == null || temp.options.size()<1){
                    temp.options = new ArrayList<>();

                    temp.options.add("A");
                    temp.options.add("B");
                    temp.options.add("C");
                    temp.options.add("D");
                }
            }

            setVisibility(VISIBLE);
            mId = testId;

            // An empty list still leaves the view visible with the new test id, but keeps the
            // previous questions and skips the refresh.
            if (data != null && data.size() > 0) {
                mQuestionList.clear();
                mQuestionList.addAll(data);
            } else {
                return;
            }
            mAdapter.notifyDataSetChanged();
            mLayoutManager.scrollToPosition(0);
        } catch (Exception e){
            ExceptionUtil.report(e);
        }
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
        if (mAdapter != null) {
            mAdapter.setListener(mListener);
        }
    }

    public Listener getListener() {
        return mListener;
    }

    public void setCurrentAnswer(String result) {
        mAdapter.setCurrentAnswer(result);
    }

    public void updateMultiVoteResult(int testId) {
        if (mAdapter != null) {
            mAdapter.updateMultiVoteResult(testId);
        }
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }


    public interface Listener {

        void onSubmit(int testId);

        void onFinish();

        void onAnswer(int position, int id, String answer, boolean isLast, List<MultiVotingBean.Test.QuestionBean> mList);

        void onAnswerTextClick(String url);
    }
}
