/*
 * Builds the user summary block of a report: time and speed rows, a wrong-answer tip that can be
 * toggled, a wrapping row of numbered per-question cells, and a public detail button whose click
 * the owner handles. showResults clears the row and rebuilds it from the given questions in list
 * order. createOptionView styles each cell from the question's answered, correct and commute
 * values.
 */
package com.zy.course.module.video.ui.widget;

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
import com.zy.course.R;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class MultiReportUserInfoLayout extends LinearLayout {

    private LinearLayout statisticLayout;
    private TextView timeTitle;
    private TextView timeText;
    private TextView speedTitle;
    private TextView speedText;

    private LinearLayout wrongTipsLayout;
    private FlowLayout resultLayout;

    public CustomButton detailButton;

    public MultiReportUserInfoLayout(Context context) {
        super(context);

        setTag("layout_user_info");

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_multi_report_user_info, this);
        statisticLayout = (LinearLayout)contentView.findViewById(R.id.layout_statistic);
        timeTitle = (TextView)contentView.findViewById(R.id.tv_time_title);
        timeText = (TextView)contentView.findViewById(R.id.tv_time);
        speedTitle = (TextView)contentView.findViewById(R.id.tv_speed_title);
        speedText = (TextView)contentView.findViewById(R.id.tv_speed);
        wrongTipsLayout = (LinearLayout)contentView.findViewById(R.id.layout_wrong_tips);
        resultLayout = (FlowLayout)contentView.findViewById(R.id.layout_user_result);
        detailButton = (CustomButton)contentView.findViewById(R.id.btn_check_detail);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0,ScreenUtil.dpToPx(context,15f),0,ScreenUtil.dpToPx(context,15f));
    }

    public void setWrongTipsVisible(boolean visible){
        wrongTipsLayout.setVisibility(visible?VISIBLE:GONE);
    }

    /**
     * Cells are added in list order; an empty list leaves the row empty.
     */
    public void showResults(List<MultiVotingBean.Test.QuestionBean> results){
        // Clearing first makes repeated calls replace the cells instead of appending duplicates.
        resultLayout.removeAllViews();
        for(MultiVotingBean.Test.QuestionBean result : results){
            OptionView optionView = createOptionView(result);
            this.resultLayout.addView(optionView);
        }
    }

    private OptionView createOptionView(MultiVotingBean.Test.QuestionBean questionBean) {
        OptionView optionView = new OptionView(this.getContext());
        // Each cell is a fixed 50dp square, so the FlowLayout wraps to a new line when the next
        // cell would not fit.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ScreenUtil.dpToPx(this.getContext(), 50.0F), ScreenUtil.dpToPx(this.getContext(), 50.0F));
        // The margins of 5dp above and 23dp to the right are converted through ResourcesManager,
        // while the cell size is converted through ScreenUtil.
        params.setMargins(0, ResourcesManager.getInstance().dpToPx(5.0F), ResourcesManager.getInstance().dpToPx(23.0F), 0);
        optionView.setLayoutParams(params);
        // Answered cells get a white fill and show correct when getCorrect() is 1; any other value
        // shows incorrect. Unanswered cells get a grey fill and stroke, and no correct status is
        // set on them.
        if (questionBean.isAnswered) {
            optionView.setOptionBackGroundColor(Color.WHITE);
            if (questionBean.getCorrect() == 1) {
                optionView.setCorrectStatus(true);
            } else {
                optionView.setCorrectStatus(false);
            }
        } else {
            optionView.setOptionBackGroundColor(Color.parseColor("#D7DDE2"));
            optionView.setOptionStrokeColor(Color.parseColor("#D7DDE2"));
        }
        // The commute status is applied whether or not the question was answered.
        optionView.setCommuteStatus(questionBean.getCommute() == 1);
        optionView.setTypeFace(Typeface.DEFAULT_BOLD);
        optionView.setGravity(Gravity.CENTER);
        // Concatenating with an empty string turns the order number into the label, so 3 becomes
        // "3".
        optionView.setOptionText(questionBean.getOrder() + "");
        return optionView;
    }
}
