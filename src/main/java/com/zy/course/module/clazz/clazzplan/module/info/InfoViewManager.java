/*
 * Binds a lesson's detail data onto views owned by ClazzPlanFragment: the action bar title, the
 * name and time line, the action area, and three service rows (rank, download, evaluate). render
 * is the only public entry point. It runs bindTitleAndTime and then bindActions, which chooses
 * between an enter or countdown button (showStatus) and the replay and homework panels
 * (bindReplay, bindHomework, hideHomework). It then fills the service rows' content and click
 * routes without changing their visibility. Navigation uses RouteManager page routes, and download
 * work is handed to DownloadPresenter through ClazzPlanRouter.
 */
package com.zy.course.module.clazz.clazzplan.module.info;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.ClazzPlanDetailResultBean;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.R;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.clazzplan.ClazzPlanFragment;
import com.zy.course.module.clazz.clazzplan.ClazzPlanRouter;
import com.zy.course.module.clazz.clazzplan.module.download.DownloadPresenter;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.base.BaseRoute;
import com.zy.mvvm.function.route.page.PageRoute;
import com.galvevio.base.util.ScreenUtil;

import java.util.Date;

public class InfoViewManager extends BaseModuleViewManager<InfoPresenter> implements InfoContract.IView {
	/**
	 * Supplies every view bound here; the views are read as public fields of the fragment.
	 */
	private ClazzPlanFragment fragment;

	public InfoViewManager(Context context, ClazzPlanFragment fragment) {
		super(context);
		// Each view manager creates its own InfoPresenter, which is bound back to this instance.
		presenter = new InfoPresenter(this);
		this.fragment = fragment;
	}

	/**
	 * Reads data.clazz_plan and its clazz without null checks. For example, seq 3 produces the
	 * title 第3讲.
	 */
	public void render(ClazzPlanDetailResultBean.Data data) {
		fragment.actionBar.setTitle("第" + data.clazz_plan.seq + "讲");

		// 渲染课程状态区
		bindTitleAndTime(data);

		// This must run before the service rows are filled, because it sets their visibility
		// through showStatus or bindReplay. The code below sets only their content and listeners.
		bindActions(data);

		// 渲染服务区
		fragment.rankItem.setIcon(R.drawable.ic_clazz_plan_detail_rank);
		fragment.rankItem.setTitle("课堂表扬榜");
		fragment.rankItem.setTitleStyle(Typeface.DEFAULT);
		fragment.rankItem.showDivider();
		// The listener captures this call's data, so the route opens the rank page for the plan id
		// that was rendered.
		fragment.rankItem.setOnClickListener(new DebounceClickListener() {
			@Override
			protected void onDebounceClick(View v) {
				RouteManager.getInstance()
						.parseRoute(new PageRoute.ClazzPlanPraiseRank(InfoViewManager.this.context, data.clazz_plan.id));
			}
		});
		fragment.downloadItem.setIcon(R.drawable.ic_clazz_plan_detail_download);
		fragment.downloadItem.setTitle("下载视频");
		fragment.downloadItem.setTitleStyle(Typeface.DEFAULT);
		fragment.downloadItem.showDivider();
		fragment.downloadItem.setOnClickListener(new DebounceClickListener() {
			@Override
			protected void onDebounceClick(View v) {
				// Starting a download is delegated to DownloadPresenter through the router instead
				// of being done here.
				ClazzPlanRouter.getInstance()
						.dispatch(new BaseModuleRouter.Task<DownloadPresenter>() {
							@Override
							public void accept(DownloadPresenter presenter) {
								presenter.startDownload(data);
							}
						});
			}
		});
		// This runs on every render, not only on click, so DownloadPresenter receives each new
		// detail through updateStatus.
		ClazzPlanRouter.getInstance()
				.dispatch(new BaseModuleRouter.Task<DownloadPresenter>() {
					@Override
					public void accept(DownloadPresenter presenter) {
						presenter.updateStatus(data);
					}
				});
		fragment.evaluateItem.setIcon(R.drawable.ic_clazz_plan_detail_evaluate);
		fragment.evaluateItem.setTitle("评价这节课");
		fragment.evaluateItem.setTitleStyle(Typeface.DEFAULT);
		// has_comment selects which status text appears, drawn in the grey color resource.
		fragment.evaluateItem.setContentWithColor(data.clazz_plan.has_comment ? "已评价" : "未评价", R.color._999999);
		fragment.evaluateItem.showDivider();
		fragment.evaluateItem.setOnClickListener(new DebounceClickListener() {
			@Override
			protected void onDebounceClick(View v) {
				RouteManager.getInstance()
						.parseRoute(new PageRoute.ClazzPlanEvaluate(InfoViewManager.this.context, data.clazz_plan.id));
			}
		});
	}

	/**
	 * The time line stays empty unless the plan is type 18 or both start and stop strings are
	 * non-empty. In the second case, both times are formatted with yyyy-MM-dd HH:mm and joined
	 * with " - ".
	 */
	private void bindTitleAndTime(final ClazzPlanDetailResultBean.Data data) {
		String title = data.clazz_plan.title;
		String time = "";
		// 类型 18 为录播课
		if (data.clazz_plan.clazz.type == 18) {
			time = "录播课";
		} else if (!(TextUtils.isEmpty(data.clazz_plan.start_time) || TextUtils.isEmpty(data.clazz_plan.stop_time))) {
			Date startTime = TimeUtil.parseIsoDate(data.clazz_plan.start_time);
			Date stopTime = TimeUtil.parseIsoDate(data.clazz_plan.stop_time);
			time = TimeUtil.formatDate(startTime, "yyyy-MM-dd HH:mm") + " - " + TimeUtil.formatDate(stopTime, "yyyy-MM-dd HH:mm");
		}
		fragment.planName.setText(title);
		fragment.planTips.setText(time);
	}

	/**
	 * Type 18 plans always get replay mode. Other plans need both time strings; if either is
	 * missing, nothing in the action area is bound, and the views keep their previous state.
	 */
	private void bindActions(final ClazzPlanDetailResultBean.Data data) {
		if (data.clazz_plan.clazz.type == 18) {
			bindReplay(data);
			if (data.clazz_plan.student_homework != null) {
				bindHomework(data);
			} else {
				hideHomework();
			}
		} else {
			if (!(TextUtils.isEmpty(data.clazz_plan.start_time) || TextUtils.isEmpty(data.clazz_plan.stop_time))) {
				// The server's time is compared, not the device clock, so the state does not
				// depend on the phone's clock setting.
				Date serverTime = TimeUtil.parseIsoDate(data.server_time);
				Date startTime = TimeUtil.parseIsoDate(data.clazz_plan.start_time);
				TimeUtil.parseIsoDate(data.clazz_plan.stop_time);
				// Entry opens ten minutes (600000 ms) before the start. For a 10:00 start,
				// enterLimitTime is 9:50, and a server time of 9:40 shows a countdown with diff
				// 1200000 ms, which is 20 minutes.
				long EXPIRED_TIME = 10 * 60 * 1000;
				long enterLimitTime = startTime.getTime() - EXPIRED_TIME;

				if (serverTime.getTime() < enterLimitTime) {
					// 未进入限制期
					long diff = startTime.getTime() - serverTime.getTime();
					showStatus(4, "离上课还有" + TimeUtil.formatDurationShort(diff));
				} else if (serverTime.getTime() >= enterLimitTime) {
					// 已进入限制期
					if (data.clazz_plan.liveroom.enter_status == 1) {
						showStatus(1, "进入教室(正在上课)");
						fragment.enterButton.setOnClickButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								RouteManager.getInstance()
										.parseRoute(new PageRoute.VideoLive(context, data.clazz_plan.id));
							}
						});
					} else {
						bindReplay(data);
						if (data.clazz_plan.student_homework != null) {
							bindHomework(data);
						} else {
							hideHomework();
						}
					}
				}
			}
		}
	}

	/**
	 * Switches to button-only mode. It hides replay, homework and all three service rows, and
	 * shows the enter button with the given state and text.
	 */
	private void showStatus(int status, String text) {
		fragment.replayLayout.setVisibility(View.GONE);
		fragment.splitView1.setVisibility(View.GONE);
		fragment.exerciseLayout.setVisibility(View.GONE);
		fragment.rankItem.setVisibility(View.GONE);
		fragment.downloadItem.setVisibility(View.GONE);
		fragment.evaluateItem.setVisibility(View.GONE);
		fragment.enterButton.setVisibility(View.VISIBLE);
		fragment.splitView2.setVisibility(View.VISIBLE);
		fragment.enterButton.setSizeAndStyle(1, 1);
		fragment.enterButton.setButtonState(status);
		fragment.enterButton.setText(text);
		// The margin is changed on the existing params object, which gives a 20dp gap above
		// splitView2 in this mode.
		ConstraintLayout.LayoutParams splitViewLayoutParams = (ConstraintLayout.LayoutParams) fragment.splitView2.getLayoutParams();
		splitViewLayoutParams.topMargin = ScreenUtil.dpToPx(context, 20.0F);
	}

	/**
	 * Replay mode, used for type 18 plans and for other plans whose live room is not enterable.
	 * The rank row stays hidden for type 18.
	 */
	private void bindReplay(final ClazzPlanDetailResultBean.Data data) {
		fragment.enterButton.setVisibility(View.GONE);
		fragment.replayLayout.setVisibility(View.VISIBLE);
		fragment.splitView2.setVisibility(View.VISIBLE);
		fragment.rankItem.setVisibility(data.clazz_plan.clazz.type == 18 ? View.GONE : View.VISIBLE);
		fragment.evaluateItem.setVisibility(View.VISIBLE);
		fragment.replayButton.setSizeAndStyle(3, 1);
		fragment.replayName.setText(data.clazz_plan.clazz.type == 18 ? "录播课" : "课程回放");
		fragment.replayButton.setText(data.clazz_plan.clazz.type == 18 ? "去上课" : "看回放");
		ConstraintLayout.LayoutParams splitViewLayoutParams = (ConstraintLayout.LayoutParams) fragment.splitView2.getLayoutParams();
		// Resets the 20dp margin that showStatus may have set on an earlier render.
		splitViewLayoutParams.topMargin = 0;
		// The download row and a clickable replay button appear only when liveroom and replay_info
		// are both present. Otherwise the button gets state 4 with a "still generating" message,
		// and no listener is set.
		if (data.clazz_plan.liveroom != null && data.clazz_plan.liveroom.replay_info != null) {
			fragment.downloadItem.setVisibility(View.VISIBLE);
			fragment.replayTips.setText(data.clazz_plan.clazz.type == 18 ? "随时随地看，先人一步学" : "好课看百遍，温故而知新");
			fragment.replayButton.setButtonState(1);
			fragment.replayButton.setOnClickButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes null as the third argument and the clazz type as a string, for
					// example "18".
					RouteManager.getInstance().parseRoute(new PageRoute.VideoReplay(context, data.clazz_plan.id, null, String.valueOf(data.clazz_plan.clazz.type)));
				}
			});
		} else {
			fragment.downloadItem.setVisibility(View.GONE);
			fragment.replayTips.setText(data.clazz_plan.clazz.type == 18 ? "课程正在生成中..." : "回放正在生成中...");
			fragment.replayButton.setButtonState(4);
		}
	}

	/**
	 * Expects student_homework to be non-null; both callers check this before calling.
	 */
	private void bindHomework(final ClazzPlanDetailResultBean.Data data) {
		fragment.splitView1.setVisibility(View.VISIBLE);
		fragment.exerciseLayout.setVisibility(View.VISIBLE);
		fragment.exerciseButton.setSizeAndStyle(3, 1);
		fragment.exerciseButton.setButtonState(1);
		String tips = null;
		String text = null;
		BaseRoute route = null;
		// A plan counts as overdue only when paper_status is at most 2 (-1, 1 or 2) and the server
		// time is past expired_time. Statuses 3 to 5 skip this branch even after the deadline.
		if (data.clazz_plan.student_homework.paper_status <= 2 && TimeUtil.parseIsoDate(data.server_time).getTime() > TimeUtil.parseIsoDate(data.clazz_plan.student_homework.homework.expired_time).getTime()) {
			// 已过期
			if (data.clazz_plan.student_homework.homework.submitable == 0) {
				// 不可重做
				tips = "逾期无法提交，点击查看全班情况";
				text = "已逾期";
				route = new PageRoute.ExerciseReport(context, data.clazz_plan.student_homework.homework.id);
			} else {
				// 可重做
				tips = "已逾期，快去补做吧！";
				// Any nonzero submitable value reopens the paper by paper_id for late work. A
				// value of 0 only offers the homework report.
				text = "去补做";
				route = new PageRoute.ExercisePaper(context, data.clazz_plan.student_homework.paper_id);
			}
		} else {
			switch (data.clazz_plan.student_homework.paper_status) {
				case -1:
					// The remaining time is expired_time minus the server time. For example, 90
					// minutes left passes 5400000 ms to formatDurationShort.
					tips = "待完成，距截止提交剩余" + TimeUtil.formatDurationShort(TimeUtil.parseIsoDate(data.clazz_plan.student_homework.homework.expired_time).getTime() - TimeUtil.parseIsoDate(data.server_time).getTime());
					text = "做练习";
					route = new PageRoute.ExercisePaper(context, data.clazz_plan.student_homework.paper_id);
					break;
				case 1:
				case 2:
					tips = "待完成，距截止提交剩余" + TimeUtil.formatDurationShort(TimeUtil.parseIsoDate(data.clazz_plan.student_homework.homework.expired_time).getTime() - TimeUtil.parseIsoDate(data.server_time).getTime());
					text = "做练习";
					route = new PageRoute.ExercisePaper(context, data.clazz_plan.student_homework.paper_id);
					break;
				case 3:
					// 已提交
				case 4:
					// Statuses 3 and 4 share this branch through the fall-through from case 3.
					tips = "已提交，等待老师批改";
					text = "练习报告";
					route = new PageRoute.ExerciseReport(context, data.clazz_plan.student_homework.homework.id);
					break;
				case 5:
					// 已批改
					tips = "已批改";
					text = "练习报告";
					route = new PageRoute.ExerciseReport(context, data.clazz_plan.student_homework.homework.id);
					break;
			}
		}
		fragment.exerciseTips.setText(tips);
		fragment.exerciseButton.setText(text);
		// Copied into a final local because route is reassigned above, so the anonymous listener
		// cannot capture it directly.
		final BaseRoute clickRoute = route;
		fragment.exerciseButton.setOnClickButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteManager.getInstance().parseRoute(clickRoute);
			}
		});
	}

	/**
	 * Used when there is no homework: hides the exercise layout together with splitView1.
	 */
	private void hideHomework() {
		fragment.splitView1.setVisibility(View.GONE);
		fragment.exerciseLayout.setVisibility(View.GONE);
	}
}
