/*
 * Shows the detail of one uploaded answer and mirrors audio playback state onto it. initData reads
 * a Cargo argument, takes the picture OSS id from it and hands the screen a new
 * StudentUploadAnswerDetail wrapped in another Cargo; without the argument it pops itself. It
 * listens on EventBus for AudioPlayMessage while its view exists, and on teardown releases the
 * shared AudioManager and resets the screen to the completed audio state.
 */
package com.zy.course.module.setting;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.module.main.screen.answer.MessageListAdapter;
import com.galvevio.course.module.main.screen.answer.ScreenAnswerDetail;
import com.galvevio.course.service.net.bean.StudentUploadAnswerDetail;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.AudioPlayMessage;
import com.zy.course.manager.AudioManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerDetailFragment extends BaseFragment {
    private ScreenAnswerDetail answerDetailScreen;

    private String questionId;
    private String answerId;
    private String picOssId;

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        answerDetailScreen.reportPageScene();
        answerDetailScreen.checkStatistic();
        // Registration here is paired with the unregister in onDestroyView; the two must stay in
        // step so the subscriber is neither leaked nor registered twice.
        EventBus.getDefault().register(this);
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        if (cargo != null) {
            questionId = (String) cargo.get(49);
            answerId = (String) cargo.get(50);
            picOssId = (String) cargo.get(52);
            showAnswerDetail();
        } else {
            popBackStackSafely();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        answerDetailScreen = new ScreenAnswerDetail(getContext());
        return answerDetailScreen;
    }

    private void showAnswerDetail() {
        // The detail carries only the picture id; sendAnswerDetail wraps it under Cargo key 4
        // before bindData.
        StudentUploadAnswerDetail answerDetail = new StudentUploadAnswerDetail();
        answerDetail.setPic_oss_id(picOssId);
        sendAnswerDetail(answerDetail);
    }

    private void sendAnswerDetail(StudentUploadAnswerDetail answerDetail) {
        Cargo cargo = Cargo.create();
        cargo.put(4, answerDetail);
        answerDetailScreen.bindData(cargo);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        answerDetailScreen.unsubscribeAll();
        answerDetailScreen.onHidden();
        // Releases the shared player first, then forces the view to COMPLETED so no start
        // indicator stays visible, since no further AudioPlayMessage arrives after unregistering.
        AudioManager.getInstance().release();
        answerDetailScreen.contentView.onAudioStateChanged(MessageListAdapter.AudioState.COMPLETED);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AudioPlayMessage audioPlayMessage) {
        // Index 2002 switches the view to START and 2000 to COMPLETED; any other index is ignored.
        switch (audioPlayMessage.getIndex()) {
            case 2002:
                answerDetailScreen.contentView.onAudioStateChanged(MessageListAdapter.AudioState.START);
                break;
            case 2000:
                answerDetailScreen.contentView.onAudioStateChanged(MessageListAdapter.AudioState.COMPLETED);
                break;
        }
    }
}
