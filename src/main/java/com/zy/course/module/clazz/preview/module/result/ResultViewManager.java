/*
 * Fills the result screen shown after a class preview: the presenter hands it preview data, the
 * preview result and the exercise report, and it writes them into views owned by the fragment.
 * bindPreviewData must run before the other two binders, because they and every click handler read
 * the stored previewData, and the share view is built from its plan name. Each click handler
 * records a statistics event filled from previewData before routing to another page.
 * showResultView then swaps the task layout for the result layout.
 */
package com.zy.course.module.clazz.preview.module.result;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.ClazzPreviewResultBean;
import com.galvevio.course.service.net.bean.ExerciseReportResultBean;
import com.galvevio.course.service.net.bean.MaterialBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.preview.ClazzPreviewFragment;
import com.zy.course.module.clazz.preview.ClazzPreviewPresenter;
import com.zy.course.module.clazz.preview.bean.PreviewDataBean;
import com.zy.course.module.clazz.preview.ui.widget.ClazzPreviewShareView;
import com.zy.course.ui.widget.common.CommonOptionView;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.route.page.helper.JumpHelper;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ToastUtil;
import com.zy.mvvm.widget.view.BaseShareView;

import org.apmem.tools.layouts.FlowLayout;

public class ResultViewManager extends BaseModuleViewManager<ResultPresenter> implements ResultContract.IView {
    /**
     * Set by bindPreviewData and read later by the other binders and by every click handler, so it
     * must be set before any of them run.
     */
    private PreviewDataBean previewData;
    private ClazzPreviewFragment fragment;
    /**
     * Built on the first bindClazzPreviewResult call and reused afterwards, so later calls keep
     * the first result bean and plan name.
     */
    private ClazzPreviewShareView shareView;

    public ResultViewManager(Context context, ClazzPreviewFragment fragment) {
        super(context);
        // Links both ways: the presenter forwards its show calls back to this manager.
        this.presenter = new ResultPresenter(this);
        this.fragment = fragment;
    }

    public void bindPreviewData(PreviewDataBean previewData) {
        this.previewData = previewData;
        fragment.tvClazzPlan.setText(this.previewData.clazzPlanName);
        // The sizes below depend on the header's measured width, which is only known after layout,
        // so they are applied in a global layout callback.
        fragment.layoutResultTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the resizing runs once rather than on every later layout
                // pass.
                fragment.layoutResultTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Scales against a 375-unit design width; for a 1080 px wide header, height is
                // 1080 * 176 / 375 = 506.88, truncated to 506 px, and the title text is 1080 * 24
                // / 375 = 69.12 px.
                fragment.layoutResultTop.getLayoutParams().height = (int) (fragment.layoutResultTop.getWidth() * (176f / 375));
                fragment.tvResultTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.layoutResultTop.getWidth() * (24f / 375));
                fragment.tvClazzPlan.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.layoutResultTop.getWidth() * (14f / 375));
                // With a 1080 px width the large radius is 37.44 px and the small one 8.64 px.
                float cornerRadius = fragment.layoutResultTop.getWidth() * 13f / 375;
                float leftBottomCornerRadius = fragment.layoutResultTop.getWidth() * 3f / 375;
                // 左上、右上、右下为大圆角，左下为小圆角
                float[] corners = {cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        leftBottomCornerRadius, leftBottomCornerRadius};
                // The cast needs the count label's background to be a GradientDrawable; any other
                // drawable type throws ClassCastException here.
                GradientDrawable drawable = (GradientDrawable) fragment.tvPreviewCount.getBackground();
                drawable.setCornerRadii(corners);
                fragment.tvPreviewCount.setBackground(drawable);
                fragment.tvPreviewCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.layoutResultTop.getWidth() * 13f / 375);
                fragment.tvPreviewCount.getLayoutParams().height = (int) (fragment.layoutResultTop.getWidth() * 26f / 375);
            }
        });
        // TextUtils.isEmpty covers both null and empty, so the material section is hidden when no
        // URL was sent.
        if (TextUtils.isEmpty(this.previewData.materialUrl)) {
            fragment.layoutResultMaterial.setVisibility(View.GONE);
        } else {
            fragment.layoutResultMaterial.setVisibility(View.VISIBLE);
            fragment.btnResultMaterial.setText("再次查看");
            fragment.btnResultMaterial.setSizeAndStyle(3, 2);
            fragment.btnResultMaterial.setButtonState(1);
            // On click, records the read-file event, then rebuilds a MaterialBean from the stored
            // preview fields and routes to the material preview page.
            fragment.btnResultMaterial.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    SszStatisticsManager.Event().build(new Builder<EventObject.yuxi_paper_report.click.yuxipaperreport_click_read_file_btn>() {

                        @Override
                        public EventObject.yuxi_paper_report.click.yuxipaperreport_click_read_file_btn build(EventObject.yuxi_paper_report.click.yuxipaperreport_click_read_file_btn o) {
                            return fillEvent(o);
                        }

                        public EventObject.yuxi_paper_report.click.yuxipaperreport_click_read_file_btn fillEvent(EventObject.yuxi_paper_report.click.yuxipaperreport_click_read_file_btn event) {
                            // Statistics use clazzIdNew, while the route below passes both clazzId
                            // and clazzIdNew.
                            event.clazz_id = previewData.clazzIdNew;
                            event.clazz_plan_id = previewData.clazzPlanId;
                            event.file_id = previewData.materialId;
                            return event;
                        }
                    }).record();
                    MaterialBean material = new MaterialBean();
                    material.id = previewData.materialId;
                    material.file_type = previewData.materialType;
                    material.name = previewData.materialName;
                    material.oss_url = previewData.materialUrl;
                    material.size = previewData.materialSize;
                    RouteManager.getInstance().parseRoute(JumpHelper.getInstance()
                            .getPreviewMaterialRoute(context, material, previewData.clazzId, previewData.clazzIdNew, previewData.clazzPlanId));
                }
            });
        }
        // The exercise section, like the material one, is shown only when an exercise id is
        // present.
        if (TextUtils.isEmpty(this.previewData.exerciseId)) {
            fragment.layoutResultExercise.setVisibility(View.GONE);
        } else {
            fragment.layoutResultExercise.setVisibility(View.VISIBLE);
            fragment.btnResultExerciseCheck.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    SszStatisticsManager.Event().build(new Builder<EventObject.yuxi_paper_report.click.yuxipaperreport_click_analysis_btn>() {

                        @Override
                        public EventObject.yuxi_paper_report.click.yuxipaperreport_click_analysis_btn build(EventObject.yuxi_paper_report.click.yuxipaperreport_click_analysis_btn o) {
                            return fillEvent(o);
                        }

                        public EventObject.yuxi_paper_report.click.yuxipaperreport_click_analysis_btn fillEvent(EventObject.yuxi_paper_report.click.yuxipaperreport_click_analysis_btn event) {
                            event.clazz_id = previewData.clazzIdNew;
                            event.clazz_plan_id = previewData.clazzPlanId;
                            event.paper_id = previewData.exerciseId;
                            return event;
                        }
                    }).record();
                    // Passes null as the third argument, where the per-question cells in
                    // createOptionView pass a question number.
                    RouteManager.getInstance().parseRoute(new PageRoute.ExercisePaperReview(context, previewData.exerciseId, null));
                }
            });
        }
    }

    /**
     * Shows the coin toast and accumulated count, rebuilds the share button's content through
     * addShareButton, and wires the share click. Calling it again, as reloadClazzPreviewResult
     * does, rebinds the text and button but keeps the first share view.
     */
    public void bindClazzPreviewResult(final ClazzPreviewResultBean resultBean) {
        if (shareView == null) {
            shareView = new ClazzPreviewShareView(context, 375, 550, previewData.clazzPlanName, resultBean);
        }
        // preview_coin is checked for null before the comparison, so a missing value or zero shows
        // no toast; a value of 5 appends 5 to the message.
        if (resultBean.data.preview_coin != null && resultBean.data.preview_coin > 0) {
            ToastUtil.showToast(context, "完成预习，奖励金币+" + resultBean.data.preview_coin);
        }
        fragment.tvPreviewCount.setText("累计预习 " + resultBean.data.prepare_count + " 次");
        addShareButton(resultBean);
        fragment.btnResultShare.setSizeAndStyle(1, 1);
        fragment.btnResultShare.setButtonState(1);
        fragment.btnResultShare.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.yuxi_paper_report.click.yuxipaperreport_click_share_btn>() {

                    @Override
                    public EventObject.yuxi_paper_report.click.yuxipaperreport_click_share_btn build(EventObject.yuxi_paper_report.click.yuxipaperreport_click_share_btn o) {
                        return fillEvent(o);
                    }

                    public EventObject.yuxi_paper_report.click.yuxipaperreport_click_share_btn fillEvent(EventObject.yuxi_paper_report.click.yuxipaperreport_click_share_btn event) {
                        event.clazz_id = previewData.clazzIdNew;
                        event.clazz_plan_id = previewData.clazzPlanId;
                        // The coin state reflects share_coin as it was at bind time: a positive
                        // value gives to_award, while null, zero or negative gives awarded.
                        if (resultBean.data.share_coin != null && resultBean.data.share_coin > 0) {
                            event.coin_state = "to_award";
                        } else {
                            event.coin_state = "awarded";
                        }
                        return event;
                    }
                }).record();
                // Each of the four share channel callbacks sets the same static
                // ClazzPreviewPresenter.shouldRefresh flag, a field shared by every instance
                // rather than held by this view.
                shareView.shareImage(new BaseShareView.OnShareCallback() {
                    @Override
                    public void onShareWechat() {
                        ClazzPreviewPresenter.shouldRefresh = true;
                    }

                    @Override
                    public void onShareMoment() {
                        ClazzPreviewPresenter.shouldRefresh = true;
                    }

                    @Override
                    public void onShareQq() {
                        ClazzPreviewPresenter.shouldRefresh = true;
                    }

                    @Override
                    public void onShareQzone() {
                        ClazzPreviewPresenter.shouldRefresh = true;
                    }
                });
            }
        });
    }

    /**
     * Fills the answer-card grid and the score text from the report; the whole body sits in one
     * try block, so a null anywhere in the nested report stops binding at that point and the
     * throwable is reported rather than propagated.
     */
    public void bindExerciseReport(ExerciseReportResultBean resultBean) {
        try {
            // Clears earlier option views so a repeated call does not append a second set.
            fragment.layoutResultExerciseUser.removeAllViews();
            int correctCount = 0;
            for (ExerciseReportResultBean.Paper.PaperDetail paperDetail : resultBean.data.paper.paper_details) {
                boolean isCorrect = false;
                // Only an is_correct of exactly 1 counts; null or any other value is treated as
                // wrong.
                if (paperDetail.my_answer.is_correct != null && paperDetail.my_answer.is_correct == 1) {
                    isCorrect = true;
                    correctCount++;
                }
                fragment.layoutResultExerciseUser.addView(createOptionView(paperDetail.question_no, isCorrect, paperDetail.my_answer.answer));
            }
            fragment.tvResultExerciseRight.setText(Html.fromHtml(String.format("答对 <font color=\"#00C460\">%s</font> 道", correctCount)));
            int questionCount = resultBean.data.paper.paper_details.size();
            fragment.tvResultExerciseTotal.setText(String.format("选择题（共%s题）", questionCount));
            // The float cast avoids integer division, which would give 0 for any score below full.
            // With 3 of 5, 3 / 5f is 0.6f, which widens to slightly above 0.6 and takes the first
            // message; 2 of 5 gives 0.4 and the second. An empty list gives 0 / 0f = NaN, which
            // fails the comparison and also takes the second.
            if (correctCount / (float) questionCount >= 0.6) {
                fragment.tvResultExerciseTeacher.setText("预习做得很棒喔！课上还有更多挑战等你来~");
            } else {
                fragment.tvResultExerciseTeacher.setText("不要灰心喔~只要上课认真听讲，都能做对！");
            }
        } catch (Throwable throwable) {
            ExceptionUtil.report(throwable);
        }
    }

    /**
     * Hides the task layout and shows the result layout; it binds no data itself.
     */
    public void showResultView() {
        fragment.layoutTask.setVisibility(View.GONE);
        fragment.layoutResult.setVisibility(View.VISIBLE);
    }

    public void addShareButton(ClazzPreviewResultBean resultBean) {
        // Inflated without a parent, so the layout's own root params are dropped and an explicit
        // wrap-content width and 44 dp height are set instead.
        View custom = LayoutInflater.from(context).inflate(R.layout.layout_clazz_preview_result_share_button, null);
        custom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(context, 44f)));
        ImageView imgCoin = (ImageView) custom.findViewById(R.id.img_coin);
        TextView tvCoin = (TextView) custom.findViewById(R.id.tv_coin);
        // The coin icon and amount appear only for a positive share_coin, so 10 shows +10; null or
        // zero hides both.
        if (resultBean.data.share_coin != null && resultBean.data.share_coin > 0) {
            imgCoin.setVisibility(View.VISIBLE);
            tvCoin.setVisibility(View.VISIBLE);
            tvCoin.setText("+" + resultBean.data.share_coin);
        } else {
            imgCoin.setVisibility(View.GONE);
            tvCoin.setVisibility(View.GONE);
        }
        fragment.btnResultShare.setCustomView(custom);
    }


    /**
     * Builds one answer-card cell labelled with the question number; its look and its click event
     * follow the same three-way choice, with an unanswered question taking precedence over the
     * correct flag.
     */
    private CommonOptionView createOptionView(final int questionNo, final boolean correct, final Object answer) {
        CommonOptionView commonOptionView = new CommonOptionView(context);
        // Width and height come from CommonOptionView's static size constants; the 11 dp top
        // margin and 1 dp right margin space the cells in the FlowLayout.
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(CommonOptionView.smallSize, CommonOptionView.mediumSize);
        layoutParams.setMargins(0, ScreenUtil.dpToPx(context, 11f), ResourcesManager.getInstance().dpToPx(1f), 0);
        commonOptionView.setLayoutParams(layoutParams);
        // A null answer means unanswered and shows gray even when correct is true.
        if (answer == null) {
            commonOptionView.setGrayStatus(true);
        } else if (correct) {
            commonOptionView.setCorrectStatus(true);
        } else {
            commonOptionView.setCorrectStatus(false);
        }
        commonOptionView.setOptionText(String.valueOf(questionNo));
        commonOptionView.setOnClickListener(new DebounceClickListener() {

            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.yuxi_paper_report.click.yuxipaperreport_click_analysis_question_btn>() {

                    @Override
                    public EventObject.yuxi_paper_report.click.yuxipaperreport_click_analysis_question_btn build(EventObject.yuxi_paper_report.click.yuxipaperreport_click_analysis_question_btn o) {
                        return fillEvent(o);
                    }

                    public EventObject.yuxi_paper_report.click.yuxipaperreport_click_analysis_question_btn fillEvent(EventObject.yuxi_paper_report.click.yuxipaperreport_click_analysis_question_btn event) {
                        event.clazz_id = previewData.clazzIdNew;
                        event.clazz_plan_id = previewData.clazzPlanId;
                        event.question_no = String.valueOf(questionNo);
                        // Mirrors the view state chosen above: empty, correct or wrong.
                        if (answer == null) {
                            event.answer_result = "empty";
                        } else if (correct) {
                            event.answer_result = "correct";
                        } else {
                            event.answer_result = "wrong";
                        }
                        return event;
                    }
                }).record();
                // Opens the paper review at this question, passing its number as a string.
                RouteManager.getInstance().parseRoute(new PageRoute.ExercisePaperReview(context, previewData.exerciseId, String.valueOf(questionNo)));
            }
        });
        return commonOptionView;
    }
}
