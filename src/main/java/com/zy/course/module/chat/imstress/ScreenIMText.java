/*
 * Provides a screen for stress-testing instant messaging by sending text messages to one peer or
 * one group, either once per tap or, in a repeat mode toggled by a button, every two seconds from
 * a Timer. Every button leads to onClick, which records the target conversation and
 * conversationMode and then calls sendMessages. sendMessages either sends once or starts the
 * Timer, whose task reads conversationMode on each tick. Each outgoing text gets a number from one
 * counter shared by both targets. Send results and incoming messages are only logged, and the
 * screen registers itself as a message listener when its content view is built.
 */
package com.zy.course.module.chat.imstress;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.module.chat.MessageFactory;
import com.galvevio.course.module.chat.message.TextMessage;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.zy.course.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class ScreenIMText extends Screen implements View.OnClickListener, TIMMessageListener {

    private ViewGroup rootView;
    EditText oppositeIdInput;
    EditText contentInput;
    Button sendMsgButton;

    EditText groupIdInput;
    EditText groupContentInput;
    Button joinGroupButton;
    Button sendGroupMsgButton;
    Button forceMsgButton;

    private TIMConversation c2cConversation;
    private TIMConversation groupConversation;

    /**
     * Shared by C2C and group sends, so suffixes rise across both: with content "hi" a first C2C
     * send is "hi1", and a following group send of "yo" is "yo2".
     */
    private AtomicInteger messageCounter;

    /**
     * When true, a send tap starts repeating sends instead of sending once; only the forceMsg
     * button flips it.
     */
    private boolean forceMode;
    /**
     * The Timer and its task exist together only while repeating sends run; sendMessages treats
     * both being null as the signal to start them.
     */
    private Timer sendTimer;
    private TimerTask sendTimerTask;
    /**
     * 0 selects the C2C conversation and 1 the group one; the timer task reads it on every tick,
     * so changing it redirects repeating sends without restarting the Timer.
     */
    private int conversationMode;

    public ScreenIMText(Context context) {
        super(context);
        conversationMode = 0;
    }

    @Override
    protected ViewGroup createContentView() {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_im_text, null);

        // Registering here means incoming messages reach onNewMessages once the content view
        // exists.
        TIMManager.getInstance().addMessageListener(this);

        oppositeIdInput = rootView.findViewById(R.id.oppositeId);
        contentInput = rootView.findViewById(R.id.content);
        sendMsgButton = rootView.findViewById(R.id.sendMsg);

        groupIdInput = rootView.findViewById(R.id.groupId);
        groupContentInput = rootView.findViewById(R.id.groupContent);
        joinGroupButton = rootView.findViewById(R.id.joinGroup);
        sendGroupMsgButton = rootView.findViewById(R.id.sendGroupMsg);
        forceMsgButton = rootView.findViewById(R.id.forceMsg);

        joinGroupButton.setOnClickListener(this);
        sendGroupMsgButton.setOnClickListener(this);
        forceMsgButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);

        // Starts at 0, so the first message sent gets suffix 1.
        messageCounter = new AtomicInteger();

        return rootView;
    }

    /**
     * This screen has no action bar, statistic bean or bottom bar; each of these factories returns
     * null.
     */
    @Override
    protected MainActionBar createActionBar() {
        return null;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // Messages that MessageFactory cannot wrap (null result) are skipped; create runs
            // twice per message, once to test and once to log.
            if (msg != null && MessageFactory.create(msg) != null) {
                Log.d("IMStress", "onNewMessages: 收到消息：" + MessageFactory.create(msg).getSummary());
            }
        }
        // Returns true for every batch, including an empty one.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forceMsg:
                // Turning the mode on starts nothing by itself, and the timer begins only on the
                // next send tap; turning it off stops any running timer.
                forceMode = !forceMode;
                forceMsgButton.setText(forceMode ? "关闭轰炸模式" : "轰炸模式");
                if (!forceMode) {
                    stopSendTimer();
                }
                break;
            case R.id.joinGroup:
                TIMGroupManager.getInstance().applyJoinGroup(groupIdInput.getText().toString(), "", new SszTIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        super.onError(code, desc);
                        Log.d("IMStress", "onError: 加入群组失败" + code + desc);
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        Log.d("IMStress", "onSuccess: 加入群组成功");
                    }
                });
                break;
            case R.id.sendGroupMsg:
                // Leaving C2C mode while repeating turns repeat mode off through the forceMsg
                // case, which stops the timer. For example, if sends to a peer are repeating and
                // the group button is tapped, forceMode ends false and one group message is sent.
                // If group mode was already active, the running timer simply picks up the new
                // groupConversation.
                if (forceMode && conversationMode == 0) {
                    onClick(forceMsgButton);
                }
                conversationMode = 1;
                groupConversation = TIMManager.getInstance().getConversation(
                        TIMConversationType.Group,
                        groupIdInput.getText().toString());
                sendMessages();
                break;
            case R.id.sendMsg:
                // Mirror of the group case: leaving group mode while repeating turns repeat mode
                // off first.
                if (forceMode && conversationMode == 1) {
                    onClick(forceMsgButton);
                }
                conversationMode = 0;
                c2cConversation = TIMManager.getInstance().getConversation(
                        TIMConversationType.C2C,    //会话类型：单聊
                        oppositeIdInput.getText().toString());

                sendMessages();
                break;
        }
    }

    public void sendC2CMessage() {
        // Sends nothing when no C2C conversation has been obtained yet or the SDK returned an
        // Invalid one.
        if (c2cConversation == null || c2cConversation.getType() == TIMConversationType.Invalid)
            return;

        // The counter advances before the send, so failed sends still use up a number; in repeat
        // mode this runs on the Timer's thread.
        c2cConversation.sendMessage(new TextMessage(contentInput.getText().toString() + messageCounter.incrementAndGet()).getMessage(), new SszValueCallBack() {

            @Override
            public void onSuccess(Object data) {
                // The SDK hands back the sent message as Object; it is cast to TIMMessage so its
                // summary can be logged.
                onSendSuccess((TIMMessage) data);
            }

            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                Log.d("IMStress", "onError: 发送失败" + code + desc);
            }

            public void onSendSuccess(TIMMessage timMessage) {
                super.onSuccess(timMessage);
                Log.d("IMStress", "onSuccess: 发送成功" +    ((MessageFactory.create(timMessage).getSummary())));
            }
        });
    }

    /**
     * Group counterpart of sendC2CMessage: the same suffix rule and the same early return on a missing
     * or Invalid conversation.
     */
    public void sendGroupMessage() {
        if (groupConversation == null || groupConversation.getType() == TIMConversationType.Invalid)
            return;

        groupConversation.sendMessage(new TextMessage(groupContentInput.getText().toString() + messageCounter.incrementAndGet()).getMessage(), new SszValueCallBack() {

            @Override
            public void onSuccess(Object data) {
                onSendSuccess((TIMMessage) data);
            }

            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                Log.d("IMStress", "onError: 发送失败" + code + desc);
            }

            public void onSendSuccess(TIMMessage timMessage) {
                super.onSuccess(timMessage);
                Log.d("IMStress", "onSuccess: 发送成功" +    ((MessageFactory.create(timMessage).getSummary())));
            }
        });
    }

    public void sendMessages() {
        // A tap while the timer already runs starts nothing new, since the task reads
        // conversationMode and the conversation fields itself on each tick.
        if (forceMode) {
            if (sendTimer == null && sendTimerTask == null) {
                sendTimer = new Timer();
                sendTimerTask = new TimerTask() {

                    @Override
                    public void run() {
                        if (conversationMode == 0) {
                            sendC2CMessage();
                        } else {
                            sendGroupMessage();
                        }
                    }
                };
                // The first send runs at once (delay 0), then every 2000 ms until stopSendTimer
                // cancels it.
                sendTimer.schedule(sendTimerTask, 0L, 2000L);
            }
        } else {
            // Outside repeat mode each tap sends exactly one message to the current target.
            if (conversationMode == 0) {
                sendC2CMessage();
            } else {
                sendGroupMessage();
            }
        }
    }

    /**
     * Both fields are nulled because a cancelled Timer cannot schedule again. sendMessages only
     * builds a fresh one when both are null.
     */
    public void stopSendTimer() {
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        if (sendTimerTask != null) {
            sendTimerTask.cancel();
            sendTimerTask = null;
        }
    }
}
