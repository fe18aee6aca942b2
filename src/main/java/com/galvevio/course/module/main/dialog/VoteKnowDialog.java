/*
 * Displays up to three vote options from a VotePushElem and submits the text of the tapped option.
 * onShowData reads the element from container key 4 and a replay flag from key 101, then rebuilds
 * the option buttons. onClick sends a replay vote or a live vote on a thread-pool scheduler, with
 * results on the main thread. A live vote is also recorded with DistractionHelper. Every option
 * click and the title tap dismiss the dialog, and dismiss adds voteId to TempRepository.seenKeys.
 * voteId and isReplayVote are set by onShowData and read by onClick.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.module.main.screen.liveroom.helper.DistractionHelper;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.DoVoteResultBean;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.galvevio.course.service.net.bean.ReplayVoteResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.tencent.bugly.crashreport.CrashReport;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

public class VoteKnowDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout optionsContainer;
    private String voteId;

    /**
     * Starts false. It keeps its previous value when key 101 is absent or not a Boolean, because
     * the failed cast or unboxing is caught and ignored.
     */
    private boolean isReplayVote;
    public VoteKnowDialog(@NonNull Context context) {
        super(context);

        // initViews runs before initWindow because requestWindowFeature must come before
        // setContentView, and the window attributes are set afterwards.
        initViews();
        initWindow();
    }

    private void initViews() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_vote_know);

        optionsContainer = findViewById(R.id.container_options);

        titleView = findViewById(R.id.title);
        // Tapping the title closes the dialog without voting.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initWindow() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.CENTER);

        // Zero offsets keep the CENTER gravity placing the dialog exactly in the middle.
        lp.y = 0;
        lp.x = 0;

        w.setAttributes(lp);
    }

    @Override
    protected void onDismissData(@Nullable IContainer iContainer, @Nullable IContainer iContainer1) {

    }

    @Override
    protected void onShowData(@Nullable IContainer iContainer, @Nullable IContainer iContainer1) {

        // Without an element under key 4, the old buttons, voteId and replay flag are all left as
        // they were.
        if (iContainer == null || !iContainer.containsKey(4)) {
            return;
        }

        VotePushElem votePushElem = (VotePushElem) iContainer.get(4);
        try {
            isReplayVote = (Boolean) iContainer.get(101);
        } catch (Exception e) {

        }
        // Buttons are cleared before the empty check, so an element with no options shows none. In
        // that case voteId keeps the previous vote's id.
        optionsContainer.removeAllViews();
        if (votePushElem == null || votePushElem.getOptions() == null || votePushElem.getOptions().isEmpty()) {
            return;
        }

        voteId = votePushElem.getVoteId();
        // 设置选项，最多三个
        int position = 0;
        for (OptionsBean optionsBean : votePushElem.getOptions()) {
            if (position >= 3) {
                // return ends the whole method, which has no effect here because nothing follows
                // the loop.
                return;
            }
            if (optionsBean == null) {
                continue;
            }
            position++;
            CustomButton customButton = createOptionButton(optionsBean, position);
            optionsContainer.addView(customButton);
        }

    }

    /**
     * Builds a fixed 160 by 43 dp pill with 7 dp vertical margins and a 22 dp radius. The tag
     * holds the 1-based position, and clicks go to this dialog's onClick.
     */
    private CustomButton createOptionButton(OptionsBean optionsBean, int position) {
        CustomButton customButton = new CustomButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ResourcesManager.getInstance().dpToPx(160.0F), ResourcesManager.getInstance().dpToPx(43.0F));
        layoutParams.topMargin = layoutParams.bottomMargin = ResourcesManager.getInstance().dpToPx(7.0F);
        customButton.setLayoutParams(layoutParams);
        customButton.setTag(position);
        customButton.setGravity(Gravity.CENTER);
        customButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        customButton.setTextColor(Color.parseColor("#ED8013"));
        customButton.setSolidColor(Color.parseColor("#FFF1E2"));
        customButton.setStrokeColor(Color.parseColor("#FF9933"));
        customButton.setStrokeWidth(1);
        // The option key is both the button label and the content sent as the vote in onClick.
        customButton.setText(optionsBean.getKey());
        customButton.setRadius(ResourcesManager.getInstance().dpToPx(22.0F));
        customButton.setOnClickListener(this);
        return customButton;
    }

    @Override
    public void onClick(View view) {

        // voteId is null until onShowData has shown options. In that case nothing is sent, but the
        // dialog still dismisses below.
        if (voteId != null && view != null && view instanceof CustomButton) {
            String content = ((CustomButton) view).getText().toString();
            int position = 0;
            if (view.getTag() != null) {
                try {
                    position = (int) view.getTag();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
            // The application context is captured so the toast in the async callback does not
            // depend on this dialog, which is dismissed right after the request starts.
            Context ctx = view.getContext().getApplicationContext();
            // Replay votes use replayDoVote and ignore failures. Live votes use doVote and show
            // errMsg on failure.
            if (isReplayVote) {
                NetService.getInstance().getBusinessService().replayDoVote(voteId, content)
                        .subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetworkSubscriber() {
                            @Override
                            protected void onSuccess(@NonNull ResultBean resultBean) {
                                handleReplayVoteResult((ReplayVoteResultBean) resultBean);
                            }

                            @Override
                            protected void onFail(int errCode, String errMsg) {

                            }

                            protected void handleReplayVoteResult(@NonNull ReplayVoteResultBean replayVoteResultBean) {
                                ToastUtil.Temp.make(ctx, "已反馈", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                // The distraction is recorded before the request is sent, whatever its outcome.
                DistractionHelper.recordDistraction(voteId);
                NetService.getInstance().getBusinessService().doVote(voteId, content)
                       .subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetworkSubscriber("vote/do_vote", voteId) {
                            @Override
                            protected void onSuccess(@NonNull ResultBean resultBean) {
                                handleDoVoteResult((DoVoteResultBean) resultBean);
                            }

                            @Override
                            protected void onFail(int errCode, String errMsg) {
                                showToastTip(errMsg);
                            }

                            protected void handleDoVoteResult(@NonNull DoVoteResultBean doVoteResultBean) {
                                ToastUtil.Temp.make(ctx, "已反馈", Toast.LENGTH_SHORT).show();
                            }
                        });
            }

        }
        // Dismisses right away, before the request completes. The outcome is shown only as a
        // toast.
        dismiss();
    }


    @Override
    public void dismiss() {

        super.dismiss();
        // Runs after super.dismiss on every close, whether by title, option or code, and records
        // the current voteId as seen.
        TempRepository.seenKeys.add(voteId);
    }
}
