/*
 * Renders a fetched exercise report into views owned by ExerciseReportFragment. showReport either
 * shows the overdue layout or fills in the grade, the submit time and the question grids for each
 * type, then wires the analysis button. fillQuestions clears and rebuilds the three question grids
 * while summing each type's scores. createOptionView builds one numbered cell styled by whether
 * the answer is blank, marked or still pending. Both the cells and the analysis button open the
 * paper review page through RouteManager; the cells read the paperId field, so showReport must run
 * before any cell is clicked.
 */
package com.zy.course.module.exercise.report.module.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.ExerciseReportResultBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.R;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.exercise.report.ExerciseReportFragment;
import com.zy.course.ui.widget.common.CommonOptionView;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.galvevio.base.util.ScreenUtil;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONObject;

public class InfoViewManager extends BaseModuleViewManager<InfoPresenter> implements InfoContract.IView {

    /**
     * Holds the grade, time, button and question-layout views that every method writes into; it is
     * set once in the constructor.
     */
    private ExerciseReportFragment fragment;
    /**
     * Recorded on each showReport and read when a question cell is clicked, so every cell opens
     * the most recently shown paper.
     */
    private String paperId;

    public InfoViewManager(Context context, ExerciseReportFragment fragment) {
        super(context);

        presenter = new InfoPresenter(this);

        this.fragment = fragment;
    }

    public void showReport(ExerciseReportResultBean.Data data) {

        paperId = data.paper.paper_id;

        // Overdue means a status of at most 2 with the server's now past the homework expiry.
        // Status -1 also passes the first test, so an expired deleted report takes this branch.
        // getTime gives epoch milliseconds, so now must use the same unit.
        if (data.paper.paper_status <= 2
                && data.now > TimeUtil.parseIsoDate(data.homework.expired_time).getTime()) {
            fragment.topGradeLayout.setVisibility(View.GONE);
            fragment.overdueLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.overdueLayout.setVisibility(View.GONE);
            fragment.topGradeLayout.setVisibility(View.VISIBLE);

            String gradeUserText = "";
            String gradeTotalText = "";
            String gradeContentText = "";

            // Any status other than -1, 3, 4 and 5 leaves all three texts empty, so neither branch
            // below runs and the grade views keep their earlier text.
            switch (data.paper.paper_status) {
                case -1://已删除
                    gradeContentText = "报告被删除";
                    break;
                case 3:
                case 4:
                    gradeContentText = "等待批改";
                    break;
                case 5:
                    // Example: a score of "85" with a total of 100 gives the user text "85" and
                    // the total text " / 100分".
                    gradeUserText = data.paper.score;
                    gradeTotalText = " / " + data.paper.total_score + "分";
                    break;
            }

            // Score text takes priority over status text; the views not in use are cleared so text
            // from an earlier report does not remain.
            if (!TextUtils.isEmpty(gradeUserText)) {
                fragment.gradeUserView.setText(gradeUserText);
                fragment.gradeTotalView.setText(gradeTotalText);
                fragment.gradeContentView.setText("");
            } else if (!TextUtils.isEmpty(gradeContentText)) {
                fragment.gradeContentView.setText(gradeContentText);
                fragment.gradeUserView.setText("");
                fragment.gradeTotalView.setText("");
            }

            // The submit time is parsed the same ISO way as the expiry, then formatted as month,
            // day and 24-hour time.
            fragment.timeView.setText("交卷时间：" + TimeUtil.formatDate(TimeUtil.parseIsoDate(data.paper.submit_time), "MM月dd日 HH:mm"));

            // The question grids are rebuilt only here and are left untouched in the overdue
            // branch.
            fillQuestions(data);
        }

        // The analysis button is set up in both branches, and each call replaces its click
        // listener; that listener captures this call's paper_id.
        fragment.checkAnalysisButton.setSizeAndStyle(1, 1);
        fragment.checkAnalysisButton.setButtonState(1);
        fragment.checkAnalysisButton.setText("查看解析");
        fragment.checkAnalysisButton.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRoute.ExercisePaperReview pageRoute = new PageRoute.ExercisePaperReview(context, data.paper.paper_id, null);
                RouteManager.getInstance().parseRoute(pageRoute);
            }
        });
    }

    private void fillQuestions(ExerciseReportResultBean.Data data) {
        // Cleared first so that a reload does not add duplicate cells after the previous ones.
        fragment.choiceQuestionLayout.questionLayout.removeAllViews();
        fragment.fillingQuestionLayout.questionLayout.removeAllViews();
        fragment.responseQuestionLayout.questionLayout.removeAllViews();

        // Each flag turns true once any question of its type appears, and it decides whether that
        // section is shown.
        boolean firstSingleChoice = false;
        boolean firstFillingChoice = false;
        boolean firstResponseChoice = false;
        float choiceTotalScore = 0;
        float fillingTotalScore = 0;
        float responseTotalScore = 0;
        // question_type 1, 2 and 3 go to the choice, filling and response grids; any other type is
        // skipped and adds to no total.
        for (ExerciseReportResultBean.Paper.PaperDetail paperDetail : data.paper.paper_details) {
            switch (paperDetail.question_type) {
                case 1:
                    choiceTotalScore += paperDetail.question_total_score;
                    fragment.choiceQuestionLayout.questionLayout.addView(createOptionView(paperDetail.question_no,
                            paperDetail.my_answer.is_correct, paperDetail.my_answer.answer,
                            paperDetail.my_answer.pic_oss_url));
                    firstSingleChoice = true;
                    break;
                case 2:
                    fillingTotalScore += paperDetail.question_total_score;
                    fragment.fillingQuestionLayout.questionLayout.addView(createOptionView(paperDetail.question_no,
                            paperDetail.my_answer.is_correct, paperDetail.my_answer.answer,
                            paperDetail.my_answer.pic_oss_url));
                    firstFillingChoice = true;
                    break;
                case 3:
                    responseTotalScore += paperDetail.question_total_score;
                    fragment.responseQuestionLayout.questionLayout.addView(createOptionView(paperDetail.question_no,
                            paperDetail.my_answer.is_correct, paperDetail.my_answer.answer,
                            paperDetail.my_answer.pic_oss_url));
                    firstResponseChoice = true;
                    break;
            }
        }

        // The totals are floats, so two choice questions worth 4 and 6 give a label showing 10.0;
        // the labels are set even for hidden sections.
        fragment.choiceQuestionLayout.setVisibility(firstSingleChoice ? View.VISIBLE : View.GONE);
        fragment.choiceQuestionLayout.typeView.setText("选择题（共" + choiceTotalScore + "分）");
        fragment.fillingQuestionLayout.setVisibility(firstFillingChoice ? View.VISIBLE : View.GONE);
        fragment.fillingQuestionLayout.typeView.setText("填空题（共" + fillingTotalScore + "分）");
        fragment.responseQuestionLayout.setVisibility(firstResponseChoice ? View.VISIBLE : View.GONE);
        fragment.responseQuestionLayout.typeView.setText("解答题（共" + responseTotalScore + "分）");
    }

    /**
     * Builds one grid cell for a question. The cell is gray when the answer is blank, otherwise
     * styled correct or incorrect from isCorrect, otherwise given a pending tag; a click opens the
     * review page at that question.
     */
    private CommonOptionView createOptionView(int questionNo, Float isCorrect, Object answer, String picUrl) {
        CommonOptionView optionView = new CommonOptionView(context);

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(CommonOptionView.smallSize, CommonOptionView.mediumSize);
        // The top margin of 11dp and right margin of 14dp space the grid, and the two values go
        // through different dp converters.
        layoutParams.setMargins(0, ScreenUtil.dpToPx(context, 11.0F), ResourcesManager.getInstance().dpToPx(14.0F), 0);
        optionView.setLayoutParams(layoutParams);

        boolean answerIsBlank = false;

        // The answer is blank only when both values are null; a picture with no text answer, or
        // any non-null answer that is not a list, counts as answered.
        if (answer == null && picUrl == null) {
            answerIsBlank = true;
        } else {
            if (answer instanceof List) {
                // Blank unless at least one sub-answer carries an "answer" value
                answerIsBlank = true;
                try {
                    // The list is round-tripped through Gson to JSON so its elements can be read
                    // as JSONObjects whatever their Java type.
                    String answerStr = CustomGson.getInstance().toJson(answer);

                    JSONArray answerArray = new JSONArray(answerStr);
                    for (int i = 0; i < answerArray.length(); i++) {

                        JSONObject subAnswers = answerArray.getJSONObject(i);
                        // has() is checked first because JSONObject.get throws when the key is
                        // missing.
                        if (subAnswers.has("answer") && subAnswers.get("answer") != null) {
                            answerIsBlank = false;
                        }
                    }
                } catch (Throwable e) {
                    // If serialization or parsing fails, answerIsBlank stays true from above, so
                    // the cell shows gray and the error is reported rather than thrown.
                    ExceptionUtil.report(e);
                }
            }
        }

        if (answerIsBlank) {
            optionView.setGrayStatus(true);
        } else {
            // isCorrect is a Float, so null marks an answer not yet marked; a non-null value is
            // unboxed into setCorrectStatus.
            if (isCorrect != null) {
                optionView.setCorrectStatus(isCorrect);
            } else {
                optionView.setTag("待批改", R.color._FF6747);
            }
        }
        optionView.setOptionText(String.valueOf(questionNo));
        optionView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Reads the paperId field at click time rather than at creation, and passes the
                // question number as a string to select that question.
                PageRoute.ExercisePaperReview pageRoute = new PageRoute.ExercisePaperReview(context, paperId, String.valueOf(questionNo));
                RouteManager.getInstance().parseRoute(pageRoute);
            }
        });
        return optionView;
    }
}
