/*
 * Shows one user's result for a multi-question vote. It shows the time taken, the submission rank,
 * and a row of numbered option circles, one per question. bindUserInfo fills or hides the time and
 * rank fields from the submission data, then rebuilds the circles from the question list. Each
 * circle's colour shows whether the question was answered and whether it was correct.
 * checkDetailButton is public so the owning screen can attach its own handler.
 */
package com.zy.course.module.video.module.audition.ui.widget;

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

/**
 * desc   : 作答结果信息
 */
public class AuditionMultiReportUserInfoLayout extends LinearLayout {

    private TextView timeTitleView;
    private TextView timeView;
    private TextView speedTitleView;
    private TextView speedView;
    private LinearLayout wrongTipsLayout;
    private FlowLayout resultLayout;

    public CustomButton checkDetailButton;

    public AuditionMultiReportUserInfoLayout(Context context) {
        super(context);
        setTag("layout_user_info");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_multi_report_user_info, this);
        timeTitleView = view.findViewById(R.id.tv_time_title);
        timeView = view.findViewById(R.id.tv_time);
        speedTitleView = view.findViewById(R.id.tv_speed_title);
        speedView = view.findViewById(R.id.tv_speed);
        wrongTipsLayout = view.findViewById(R.id.layout_wrong_tips);
        resultLayout = view.findViewById(R.id.layout_user_result);
        checkDetailButton = view.findViewById(R.id.btn_check_detail);
    }

    public void bindUserInfo(SubmitMultiVotingBean.Data info, List<MultiVotingBean.Test.QuestionBean> questionBeans) {
        // When info is null, the time and rank rows are all hidden.
        if (info != null) {
            timeTitleView.setVisibility(VISIBLE);
            timeView.setText(info.getTakingTime());
            // A rank of zero or less counts as having no rank and hides the speed row. Rank 3, for
            // example, is shown as "第3个".
            if (info.getSubmitRank() > 0) {
                speedTitleView.setVisibility(VISIBLE);
                speedView.setVisibility(VISIBLE);
                speedView.setText(String.format("第%d个", info.getSubmitRank()));
            } else {
                speedTitleView.setVisibility(GONE);
                speedView.setVisibility(GONE);
            }
        } else {
            timeTitleView.setVisibility(GONE);
            timeView.setVisibility(GONE);
            speedTitleView.setVisibility(GONE);
            speedView.setVisibility(GONE);
        }
        // A null list leaves the circles from any earlier bind in place. An empty list clears
        // them.
        if (questionBeans != null) {
            showOptions(questionBeans);
        }
    }

    private void showOptions(List<MultiVotingBean.Test.QuestionBean> questionBeans) {
        // Clearing first stops repeated binds from piling up duplicate circles.
        resultLayout.removeAllViews();
        for (MultiVotingBean.Test.QuestionBean questionBean : questionBeans) {
            OptionView optionView = createOptionView(questionBean);
            resultLayout.addView(optionView);
        }
    }

    private OptionView createOptionView(MultiVotingBean.Test.QuestionBean questionBean) {
        OptionView optionView = new OptionView(getContext());

        // Each circle is 50 by 50 dp, with a 5 dp top margin and a 23 dp right margin. The
        // FlowLayout wraps circles to a new line when the row is full.
        FlowLayout.LayoutParams params =
                new FlowLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 50.0F), ScreenUtil.dpToPx(getContext(), 50.0F));
        params.setMargins(0, ResourcesManager.getInstance().dpToPx(5.0F), ResourcesManager.getInstance().dpToPx(23.0F), 0);
        optionView.setLayoutParams(params);
        // An answered question gets a white fill and a correct status: getCorrect()==1 marks it
        // correct, and any other value marks it wrong. An unanswered question gets a grey fill and
        // stroke, and no correct status is set.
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
        // The commute flag is set from getCorrect's sibling field getCommute, independent of
        // whether the question was answered.
        optionView.setCommuteStatus(questionBean.getCommute() == 1);
        optionView.setTypeFace(Typeface.DEFAULT_BOLD);
        optionView.setGravity(Gravity.CENTER);
        // The label is the question's order number turned into text.
        optionView.setOptionText("" + questionBean.getOrder());
        return optionView;
    }
}
