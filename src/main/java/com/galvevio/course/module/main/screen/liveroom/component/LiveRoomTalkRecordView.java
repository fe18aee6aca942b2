/*
 * Dialogue-practice recorder built on LiveRoomRecordView. It turns the commit control into a
 * next-sentence button and keeps a copy of the best recording after each upload. setLastSentence
 * decides what happens next: before the last sentence, the listener is asked to add the next one.
 * On the last sentence, every kept recording is packed into a TalkCommitBean with the test id and
 * elapsed seconds and passed to commitTalk.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.TalkCommitBean;
import com.galvevio.course.service.net.bean.VoiceTestBean;

import java.util.ArrayList;

/**
 * 录音界面
 */
public class LiveRoomTalkRecordView extends LiveRoomRecordView {

    // 是否最后一句
    private boolean mIsLastSentence;

    /**
     * Collects one copy of each sentence's best recording across the whole conversation; this
     * class never clears it.
     */
    public ArrayList<ReadAloudCommitBean> mBestRecordList = new ArrayList<>();

    public LiveRoomTalkRecordView(@NonNull Context context) {
        super(context);
    }

    public LiveRoomTalkRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomTalkRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mIvCommitVoice.setImageResource(R.drawable.talk_next_disable);
        mTvCommitVoice.setText("下一句");
    }

    @Override
    public void setVoiceTestBean(VoiceTestBean bean) {
        super.setVoiceTestBean(bean);
        // The record button is enabled as soon as a new test bean arrives.
        setRecordVoiceClickable(true);
    }

    /**
     * Must be set before the commit button is redrawn or the upload finishes, because both read
     * this flag.
     */
    public void setLastSentence(boolean isLastSentence) {
        mIsLastSentence = isLastSentence;
    }

    @Override
    protected void setCommitVoiceClickable(boolean clickable) {
        mIvCommitVoice.setClickable(clickable);
        mTvCommitVoice.setClickable(clickable);

        if (clickable) {
            // 可以提交语音，按钮显示可用状态
            mIvCommitVoice.setImageResource(mIsLastSentence ? R.drawable.voice_commit_ok : R.drawable.talk_next_ok);
            mTvCommitVoice.setTextColor(mNormalTextColor);
        } else {
            // 不可以提交语音，按钮显示不可用状态
            mIvCommitVoice.setImageResource(mIsLastSentence ? R.drawable.voice_commit_disable : R.drawable.talk_next_disable);
            mTvCommitVoice.setTextColor(mDisableTextColor);
        }
        // The label is rewritten on every call, so it follows the flag even when clickability has
        // not changed.
        mTvCommitVoice.setText(mIsLastSentence ? "点击提交" : "下一句");
    }



    @Override
    protected void callAfterUploadOSS() {
        // A record is stored only if it is not already in the list, and a clone is stored rather
        // than mBestRecord itself.
        if (mBestRecord != null && !mBestRecordList.contains(mBestRecord)) {
            mBestRecordList.add((ReadAloudCommitBean) mBestRecord.clone());
        }
        if(mIsLastSentence) {
            //组装数据提交到业务后台
            if(mListener != null) {
                if (mBestRecordList.size() < 1) {
                    mListener.closeConversation();
                }
                TalkCommitBean totalBean = new TalkCommitBean();
                TalkCommitBean.TestScoreBean bean = new TalkCommitBean.TestScoreBean();
                bean.setTestId(mTestId);
                // Whole seconds since recording started, truncated: 95,400 ms elapsed gives 95.
                int consumptionTime = (int) ((System.currentTimeMillis() - mStartRecordTimeMilleis) / 1000);
                bean.setConsumptionTime(consumptionTime);
                totalBean.setTestScore(bean);
                totalBean.setSentenceScores(mBestRecordList);
                mListener.commitTalk(totalBean);
            }
        }
        else {
            //进行下一句
            if (mListener != null) {
                mListener.addNewSentence();
            }
        }
    }

    @Override
    protected String getType() {
        return "dialogue";
    }
}
