/*
 * Tells the student that a submitted answer was rejudged, picking the wording from the VoteCommute
 * message. When voteId is 0 or multitestId is non-zero, it names the question number and
 * highlights it; otherwise it shows a general misjudgement notice. isIsCorrect chooses between the
 * right-answer and wrong-answer lines. The accept button or a touch outside closes the dialog.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.module.chat.message.custom.VoteCommute;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class CommuteDialog extends BaseDialog<DialogGroup.Live> {

    private RelativeLayout acceptButton;
    private TextView contentText;
    private TextView tipsText;

    public CommuteDialog(@NonNull Context context, VoteCommute commute) {
        super(context);

        getWindow().setDimAmount(0.0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_commute);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCanceledOnTouchOutside(true);

        contentText = (TextView) findViewById(R.id.tv_content);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        acceptButton = (RelativeLayout) findViewById(R.id.btn_accept);

        if (commute.getVoteId() == 0 || commute.getMultitestId() != 0) {
            String text;
            if (commute.isIsCorrect()) {
                text = String.format("第%s题已进行了改判\n你原来的回答是对的", commute.getSeq());
                tipsText.setText("若本轮使用免错卡，系统会自动归还哦；金币和连对记录也会恢复，不用担心~");
            } else {
                text = String.format("第%s题已进行了改判\n你原来的回答是错的", commute.getSeq());
                tipsText.setText("金币和连对记录都要收回了，不要伤心，下道题继续加油~");
            }
            // The span starts at index 1, just past the leading 第. With seq 12 it covers indices 1
            // to 3, which are the two digits "12". Its end comes from the length of
            // String.valueOf(seq), so it matches the %s text.
            Spannable span = new SpannableString(text);
            // highlight the question number
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FEAB00")), 1, 1 + String.valueOf(commute.getSeq()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(span);
        } else {
            // The tips line follows the same correctness choice as the numbered branch; only the
            // main line differs.
            if (commute.isIsCorrect()) {
                contentText.setText("你刚刚提交的答案触发了系统误判，已经重新判对啦~~");
                tipsText.setText("若本轮使用免错卡，系统会自动归还哦；金币和连对记录也会恢复，不用担心~");
            } else {
                contentText.setText("你刚刚提交的答案触发了系统误判，错误的结果被发现啦~~");
                tipsText.setText("金币和连对记录都要收回了，不要伤心，下道题继续加油~");
            }
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
