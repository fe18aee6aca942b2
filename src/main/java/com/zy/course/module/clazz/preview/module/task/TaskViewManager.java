/*
 * Fills the class-preview task card held by a ClazzPreviewFragment, which has a reading-material
 * row and an exercise row. bindPreviewData stores the preview data and picks the overdue or the
 * normal layout. bindTaskResult then records the task ids and locks or unlocks the exercise button
 * through updateExerciseButton. Click handlers read previewData and firstTaskId only when clicked.
 * In the normal layout, opening the material reports the first task to ClazzPreviewPresenter and
 * unlocks the exercise.
 */
package com.zy.course.module.clazz.preview.module.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.ClazzPreviewTaskResultBean;
import com.galvevio.course.service.net.bean.MaterialBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.preview.ClazzPreviewFragment;
import com.zy.course.module.clazz.preview.ClazzPreviewPresenter;
import com.zy.course.module.clazz.preview.ClazzPreviewRouter;
import com.zy.course.module.clazz.preview.bean.PreviewDataBean;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.route.page.helper.JumpHelper;
import com.zy.mvvm.function.task.TaskManager;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ToastUtil;

public class TaskViewManager extends BaseModuleViewManager<TaskPresenter> implements TaskContract.IView {

	/**
	 * Set by bindPreviewData; the click handlers read its fields when clicked, so a later bind
	 * changes what an existing handler sends.
	 */
	private PreviewDataBean previewData;

	private ClazzPreviewFragment fragment;

	/**
	 * Set by bindTaskResult. While firstTaskId is empty, opening the material reports no task
	 * status and leaves the exercise lock as it is.
	 */
	private String firstTaskId;
	private String secondTaskId;

	/**
	 * Creates its own presenter, passing itself in, and keeps the fragment whose views every bind
	 * method writes to.
	 */
	public TaskViewManager(Context context, ClazzPreviewFragment fragment) {
		super(context);
		presenter = new TaskPresenter(this);
		this.fragment = fragment;
	}

	/**
	 * Overdue shows the title, sets the content top margin to 0 and opens read-only views: the
	 * material viewer and the exercise review. Normal hides the title, sets a 10dp margin and
	 * always shows both rows. In the normal layout the exercise button gets its state and listener
	 * only from updateExerciseButton.
	 */
	public void bindPreviewData(PreviewDataBean data) {
		previewData = data;
		if (previewData.isOverdue) {
			fragment.imgTaskTop.setImageResource(R.drawable.ic_clazz_preview_task_top_overdue);
			fragment.tvTaskTitle.setVisibility(View.VISIBLE);
			fragment.tvTaskTitle.setText("预习已逾期");
			fragment.tvTaskContent.setText("请在开课时间前完成预习");
			((ConstraintLayout.LayoutParams) fragment.tvTaskContent.getLayoutParams()).topMargin = 0;
			// In the overdue layout, a missing material url hides the whole material row.
			if (TextUtils.isEmpty(previewData.materialUrl)) {
				fragment.layoutTaskMaterial.setVisibility(View.GONE);
			} else {
				fragment.layoutTaskMaterial.setVisibility(View.VISIBLE);
				fragment.btnTaskMaterial.setText("去查看");
				fragment.btnTaskMaterial.setSizeAndStyle(3, 1);
				fragment.btnTaskMaterial.setButtonState(1);
				// Builds a MaterialBean from the preview fields and routes to the material viewer;
				// unlike the normal layout, it records no statistics event and reports no task
				// status.
				fragment.btnTaskMaterial.setOnClickListener(new DebounceClickListener() {
					@Override
					protected void onDebounceClick(View v) {
						// 预习：预习任务-预习材料点击
						MaterialBean materialBean = new MaterialBean();
						materialBean.id = previewData.materialId;
						materialBean.file_type = previewData.materialType;
						materialBean.name = previewData.materialName;
						materialBean.oss_url = previewData.materialUrl;
						materialBean.size = previewData.materialSize;
						RouteManager.getInstance().parseRoute(JumpHelper.getInstance().getPreviewMaterialRoute(context,
								materialBean, previewData.clazzId, previewData.clazzIdNew, previewData.clazzPlanId));
					}
				});
			}
			// A missing exercise id hides the exercise row, as an empty url hides the material row
			// above.
			if (TextUtils.isEmpty(previewData.exerciseId)) {
				fragment.layoutTaskExercise.setVisibility(View.GONE);
			} else {
				fragment.layoutTaskExercise.setVisibility(View.VISIBLE);
				// The overdue exercise row sets the explanation icon and dark text directly
				// instead of the locked or unlocked look from updateExerciseButton.
				fragment.imgTaskExercise.setImageResource(R.drawable.ic_clazz_preview_task_exercise_explain);
				fragment.tvTaskExercise.setText("题目解析");
				fragment.tvTaskExercise.setTextColor(context.getResources().getColor(R.color._333333));
				fragment.btnTaskExercise.setText("去查看");
				fragment.btnTaskExercise.setSizeAndStyle(3, 1);
				fragment.btnTaskExercise.setButtonState(1);
				fragment.btnTaskExercise.setOnClickListener(new DebounceClickListener() {
					@Override
					protected void onDebounceClick(View v) {
						// Opens the review of the exercise rather than the paper to be answered.
						RouteManager.getInstance().parseRoute(
								new PageRoute.ExercisePaperReview(context, previewData.exerciseId, null));
					}
				});
			}

		} else {
			fragment.imgTaskTop.setImageResource(R.drawable.ic_clazz_preview_task_top_normal);
			fragment.tvTaskTitle.setVisibility(View.GONE);
			fragment.tvTaskContent.setText("请按顺序完成预习喔");
			((ConstraintLayout.LayoutParams) fragment.tvTaskContent.getLayoutParams()).topMargin = ScreenUtil
											.dpToPx(context, 10.0F);

			// The normal layout shows the material row even when materialUrl is empty.
			fragment.layoutTaskMaterial.setVisibility(View.VISIBLE);
			fragment.btnTaskMaterial.setText("去查看");
			fragment.btnTaskMaterial.setSizeAndStyle(3, 1);
			fragment.btnTaskMaterial.setButtonState(1);
			fragment.btnTaskMaterial.setOnClickListener(new DebounceClickListener() {
				@Override
				protected void onDebounceClick(View v) {
					// 预习任务 新：阅读资料
					SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_read_file_btn>() {
						@Override
						public EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_read_file_btn build(
								EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_read_file_btn builder) {
							builder.clazz_id = previewData.clazzIdNew;
							builder.clazz_plan_id = previewData.clazzPlanId;
							builder.file_id = previewData.materialId;
							return builder;
						}
					}).record();

					// The presenter is asked to update the first task's status, and the exercise
					// button is unlocked here at once instead of waiting for a new task result.
					if (!TextUtils.isEmpty(firstTaskId)) {
						ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ClazzPreviewPresenter>() {
							@Override
							public void accept(ClazzPreviewPresenter presenter) {
								presenter.updateTaskStatus(firstTaskId);
							}
						});
						// 预习材料文档点完了就解锁预习题
						updateExerciseButton(true);
					}
					// 预习：预习任务-预习材料点击
					MaterialBean materialBean = new MaterialBean();
					materialBean.id = previewData.materialId;
					materialBean.file_type = previewData.materialType;
					materialBean.name = previewData.materialName;
					materialBean.oss_url = previewData.materialUrl;
					materialBean.size = previewData.materialSize;
					RouteManager.getInstance().parseRoute(JumpHelper.getInstance().getPreviewMaterialRoute(context,
									materialBean, previewData.clazzId, previewData.clazzIdNew, previewData.clazzPlanId));
				}
			});

			// The icon, text colour, button state and listener of this row are set only by
			// updateExerciseButton.
			fragment.layoutTaskExercise.setVisibility(View.VISIBLE);
			fragment.tvTaskExercise.setText("预习题目");
			fragment.btnTaskExercise.setText("去完成");
			fragment.btnTaskExercise.setSizeAndStyle(3, 1);

		}
	}

	/**
	 * Reads the first entry of result.data, and the second if present. Status 1 unlocks the
	 * exercise; any other value locks it. For example, [{status 1, id "a"}] gives enable true,
	 * firstTaskId "a" and secondTaskId null. A null result keeps enable true and the stored ids. A
	 * null or empty list throws before updateExerciseButton, so the button stays as it was.
	 */
	public void bindTaskResult(ClazzPreviewTaskResultBean result) {
		boolean enable = true;
		try {
			if (result != null) {
				enable = (result.data.get(0).status == 1);
				firstTaskId = result.data.get(0).id;
				secondTaskId = result.data.size() > 1 ? result.data.get(1).id : null;
			}

			updateExerciseButton(enable);
		} catch (Throwable e) {
			ExceptionUtil.report(e);
		}
	}

	/**
	 * Switches the fragment from its result panel to the task panel.
	 */
	public void showContent() {
		fragment.layoutResult.setVisibility(View.GONE);
		fragment.layoutTask.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlocked gives the normal icon, dark text, state 1 and a listener that opens the exercise
	 * paper. Locked gives a gray icon, gray text, state 4 and a listener that only shows a toast.
	 * Each call replaces the previous listener.
	 */
	private void updateExerciseButton(boolean enable) {
		if (enable) {
			fragment.imgTaskExercise.setImageResource(R.drawable.ic_clazz_preview_task_exercise_normal);
			fragment.tvTaskExercise.setTextColor(context.getResources().getColor(R.color._333333));
			fragment.btnTaskExercise.setButtonState(1);
			fragment.btnTaskExercise.setOnClickListener(new DebounceClickListener() {
				@Override
				protected void onDebounceClick(View v) {

					// Registers a Runnable with TaskManager under this key instead of running it
					// now. When run, it records the paper click and asks ClazzPreviewPresenter to
					// recheck the result status.
					TaskManager.getInstance().addTask("task_request_preview_result_form_inside", new Runnable() {
						@Override
						public void run() {
							 // 预习任务：预习试卷提交按钮
							SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_do_paper_btn>() {
								@Override
								public EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_do_paper_btn build(
											EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_do_paper_btn builder) {
										builder.clazz_id = previewData.clazzIdNew;
										builder.clazz_plan_id = previewData.clazzPlanId;
										builder.paper_id = previewData.exerciseId;
										return builder;
									}
							}).record();
							ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ClazzPreviewPresenter>() {
								@Override
								public void accept(ClazzPreviewPresenter presenter) {
									presenter.checkResultStatus();
								}
							});
						}
					});

					RouteManager.getInstance()
							.parseRoute(new PageRoute.ExercisePaper(context, previewData.exerciseId));

				}
			});
		} else {
			fragment.imgTaskExercise.setImageResource(R.drawable.ic_clazz_preview_task_exercise_gray);
			fragment.tvTaskExercise.setTextColor(context.getResources().getColor(R.color._979797));
			fragment.btnTaskExercise.setButtonState(4);
			fragment.btnTaskExercise.setOnClickListener(new DebounceClickListener() {
				@Override
				protected void onDebounceClick(View v) {

					ToastUtil.showToast(context, "请先查看预习资料喔");
				}
			});
		}
	}
}
