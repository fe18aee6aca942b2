/*
 * Shows one student's result after a multi-question vote: answering time, submission rank, a
 * wrong-answer tip block and a wrapping row of round option badges, one per question. The
 * constructor inflates the layout into this view and caches its children. showSubmitResult then
 * fills the text fields and rebuilds the badge row from the question list. setWrongTipsVisible
 * toggles the tip block on its own. checkDetailButton is public so the owning code can attach its
 * own click handling.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.component.OptionView;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.SubmitMultiVotingBean;
import com.zy.course.R;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class LiveMultiReportUserInfoLayout extends LinearLayout {
    private TextView timeTitleText;
    private TextView timeText;
    private TextView speedTitleText;
    private TextView speedText;
    private LinearLayout wrongTipsLayout;
    private FlowLayout userResultLayout;

    public CustomButton checkDetailButton;

    public LiveMultiReportUserInfoLayout(Context context) {
        super(context);
        setTag("layout_user_info");

        // Inflating with this as root attaches the layout's children to this LinearLayout and
        // returns this, so the lookups below search this view's own tree.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_multi_report_user_info, this);

        timeTitleText = rootView.findViewById(R.id.tv_time_title);
        timeText = rootView.findViewById(R.id.tv_time);

        speedTitleText = rootView.findViewById(R.id.tv_speed_title);
        speedText = rootView.findViewById(R.id.tv_speed);

        wrongTipsLayout = rootView.findViewById(R.id.layout_wrong_tips);
        userResultLayout = rootView.findViewById(R.id.layout_user_result);
        checkDetailButton = rootView.findViewById(R.id.btn_check_detail);
    }

    /**
     * Either argument may be null. A null data leaves the time and speed fields as they were, and
     * a null list leaves the badge row as it was. Only a positive rank is shown: a rank of 3
     * formats the number 3 into the speed text, while 0 or a negative rank hides speedText.
     */
    public void showSubmitResult(SubmitMultiVotingBean.Data data, List<MultiVotingBean.Test.QuestionBean> options) {
        if (data != null){
            timeTitleText.setVisibility(VISIBLE);
            timeText.setText(data.getTakingTime());

            if (data.getSubmitRank() > 0) {
                speedTitleText.setVisibility(VISIBLE);
                speedText.setVisibility(VISIBLE);
                speedText.setText(String.format("第%d个", data.getSubmitRank()));
            }else {
                speedText.setVisibility(GONE);
            }
        }

        if (options != null) {
            showOptions(options);
        }
    }

    /**
     * Only state 1 shows the tips; any other value, such as 0 or 2, hides them. Visibility is
     * written only when it differs from the current value.
     */
    public void setWrongTipsVisible(int state) {
        if (state == 1 ){
            if (wrongTipsLayout.getVisibility() != View.VISIBLE) {
                wrongTipsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (wrongTipsLayout.getVisibility() != View.GONE) {
                wrongTipsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clearing first makes each call replace the previous badges instead of appending to them.
     * Badges keep the list's order, and an empty list leaves the row empty.
     */
    private void showOptions(List<MultiVotingBean.Test.QuestionBean> options) {
        userResultLayout.removeAllViews();

        for (MultiVotingBean.Test.QuestionBean option : options) {
            OptionView optionView = createOptionView(option);
            userResultLayout.addView(optionView);
        }
    }

    /**
     * Each badge is a fixed 50dp square with a 5dp top margin and a 23dp right margin, and
     * FlowLayout wraps the badges into lines.
     */
    private OptionView createOptionView(MultiVotingBean.Test.QuestionBean option) {
        OptionView optionView = new OptionView(getContext());
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 50.0F),
                ScreenUtil.dpToPx(getContext(), 50.0F));
        lp.setMargins(0, ResourcesManager.getInstance().dpToPx(5.0F), ResourcesManager.getInstance().dpToPx(23.0F), 0);
        optionView.setLayoutParams(lp);

        // An answered question gets a white fill, and its correct status is true only when
        // getCorrect() returns 1. An unanswered one gets the same color for fill and stroke, and
        // its correct status is never set.
        if (option.isAnswered) {
            optionView.setOptionBackGroundColor(Color.WHITE);

            if (option.getCorrect() == 1) {
                optionView.setCorrectStatus(true);
            } else {
                optionView.setCorrectStatus(false);
            }
        }else {
            optionView.setOptionBackGroundColor(Color.parseColor("#D7DDE2"));
            optionView.setOptionStrokeColor(Color.parseColor("#D7DDE2"));
        }

        // Commute status and the label apply to every badge, answered or not. The label is the
        // question's order number as text, e.g. order 4 shows "4".
        optionView.setCommuteStatus(option.getCommute() == 1);
        optionView.setTypeFace(Typeface.DEFAULT_BOLD);
        optionView.setGravity(Gravity.CENTER);
        optionView.setOptionText(String.valueOf(option.getOrder()));


        return optionView;
    }
}
