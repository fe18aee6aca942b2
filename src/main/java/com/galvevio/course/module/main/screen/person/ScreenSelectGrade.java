/*
 * Shows a page on which the user picks one grade out of twelve options grouped in three rows and
 * then saves it. The ContentView keeps the chosen grade in the outer selectedGrade field. A tap on
 * a grade toggles it, clears any earlier choice and updates the save button and an explanatory
 * line giving the school-year span. Saving posts the grade through GradeMessage. The scan tracker
 * is started when the page scene is reported and stopped in unsubscribeAll.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.course.R;
import com.galvevio.course.constant.Grade;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.event.GradeMessage;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScreenSelectGrade extends Screen {
	private ContentView contentView;
	/**
	 * Null while no grade is chosen, and its ordinal doubles as the index of that grade's view in
	 * gradeViews.
	 */
	private Grade selectedGrade;

	/**
	 * Built once per screen with fixed event names, and its start and stop calls bracket the time
	 * the page is tracked.
	 */
	private ActionScan scan = SszStatisticsManager.Scan().setEventClass("personal_center")
			.setEventName("personal_modify_grade_duration").setPageEventName("personal_modify_grade_income");

	public ScreenSelectGrade(Context context) {
		super(context);
	}

	public ScreenSelectGrade(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenSelectGrade(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScreenSelectGrade(Context context, IObserver observer) {
		super(context, observer);
	}

	@Override
	protected MainActionBar createActionBar() {
		return new CommonActionBar(getContext(), "选择年级");
	}

	@Override
	protected BottomBar createBottomBar() {
		return null;
	}

	@Override
	protected ViewGroup createContentView() {
		contentView = new ContentView(getContext());
		return contentView;
	}

	@Override
	protected int getPageId() {
		return 94466;
	}

	@Override
	protected ScreenStatisticBean getScreenStatisticBean() {
		return null;
	}

	@Override
	public void reportPageScene() {
		super.reportPageScene();
		scan.onScanStart();
	}

	@Override
	public void unsubscribeAll() {
		super.unsubscribeAll();
		scan.onScanStop();
	}

	class ContentView extends FrameLayout implements SszResetContract, SszViewContract {
		@BindView(R.id.tv_p1)
		TextView mTvP1;
		@BindView(R.id.tv_p2)
		TextView mTvP2;
		@BindView(R.id.tv_p3)
		TextView mTvP3;
		@BindView(R.id.tv_p4)
		TextView mTvP4;
		@BindView(R.id.tv_p5)
		TextView mTvP5;
		@BindView(R.id.tv_p6)
		TextView mTvP6;
		@BindView(R.id.layout_primary)
		LinearLayout mLayoutPrimary;
		@BindView(R.id.tv_m1)
		TextView mTvM1;
		@BindView(R.id.tv_m2)
		TextView mTvM2;
		@BindView(R.id.tv_m3)
		TextView mTvM3;
		@BindView(R.id.layout_middle)
		LinearLayout mLayoutMiddle;
		@BindView(R.id.tv_h1)
		TextView mTvH1;
		@BindView(R.id.tv_h2)
		TextView mTvH2;
		@BindView(R.id.tv_h3)
		TextView mTvH3;
		@BindView(R.id.layout_high)
		LinearLayout mLayoutHigh;
		@BindView(R.id.text)
		TextView mText;
		@BindView(R.id.button)
		CommonButton mButton;
		private List<View> gradeViews;

		/**
		 * Calls the init steps in a fixed order, and initView must run first because it inflates
		 * and binds the views that the later steps and updateSaveButton use.
		 */
		public ContentView(Context context) {
			super(context);
			initView();
			initData();
			initListeners();
			initExtras();

			updateSaveButton();
		}

		@Override
		public void initView() {
			LayoutInflater.from(getContext()).inflate(R.layout.screen_select_grade, this);
			ButterKnife.bind(this);
			// Clears the explanation line so it stays empty until a grade is picked.
			mText.setText("");


			updateSaveButton();
		}

		@Override
		public void initData() {

		}


		@Override
		public void initListeners() {


		}

		@Override
		public void initExtras() {

		}

		@OnClick({
			R.id.tv_p1,
			R.id.tv_p2,
			R.id.tv_p3,
			R.id.tv_p4,
			R.id.tv_p5,
			R.id.tv_p6,
			R.id.tv_m1,
			R.id.tv_m2,
			R.id.tv_m3,
			R.id.tv_h1,
			R.id.tv_h2,
			R.id.tv_h3
		})
		public void onViewClicked(View view) {
			// Built on the first tap, after binding has filled the fields, and its order must
			// match Grade ordinals because selectGrade converts in both directions between list
			// index and ordinal.
			if (gradeViews == null) {
				gradeViews = new ArrayList<>();
				gradeViews.add(mTvP1);
				gradeViews.add(mTvP2);
				gradeViews.add(mTvP3);
				gradeViews.add(mTvP4);
				gradeViews.add(mTvP5);
				gradeViews.add(mTvP6);

				gradeViews.add(mTvM1);
				gradeViews.add(mTvM2);
				gradeViews.add(mTvM3);

				gradeViews.add(mTvH1);
				gradeViews.add(mTvH2);
				gradeViews.add(mTvH3);
			}
			// Only the twelve bound grade views reach this handler, so indexOf finds a position
			// from 0 to 11 and never -1.
			selectGrade(gradeViews.indexOf(view));
		}

		private void selectGrade(int index) {
			View view = gradeViews.get(index);

			// Tapping the already selected view deselects it and clears selectedGrade, so the save
			// button becomes inactive again.
			boolean selected = view.isSelected();
			view.setSelected(!selected);

			if (selected) {
				selectedGrade = null;

			} else {
				// Keeps a single selection. For example, with tv_m1 (index 6) selected, a tap on
				// tv_p2 deselects the view at ordinal 6 and stores Grade.fromOrdinal(1).
				if (selectedGrade != null) {
					int position = selectedGrade.ordinal();
					gradeViews.get(position).setSelected(false);
				}
				selectedGrade = Grade.fromOrdinal(index);

			}

			updateSaveButton();
			if (selectedGrade == null) {
				mText.setText("");

			} else {
				int position = selectedGrade.ordinal();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so month + 1 runs from 1 to 12.
				int month = calendar.get(Calendar.MONTH);
				// Before July the current school year started in the previous calendar year
				if (month + 1 < 7) {
					year--;
				}
				// In March of year Y the line shows the span from September of Y-1 to July of Y,
				// and in September it shows the span from September of Y to July of Y+1.
				mText.setText(Html.fromHtml(String.format("<font color='#F79807'>%s</font>的学习时间：<font color='#F79807'>%d年9月-%d年7月</font>，如有错误请重新选择年级喔\n",
					selectedGrade.getLabel(),
					year,
					year + 1
				)));
			}
		}

		/**
		 * Resets the size, style and label on every call, then sets state 3 while selectedGrade is
		 * null and state 1 once a grade is chosen.
		 */
		private void updateSaveButton() {
			mButton.setSizeAndStyle(1, 1);
			mButton.setText("保存");

			if (selectedGrade == null) {
				mButton.setButtonState(3);


			} else {
				mButton.setButtonState(1);
			}
		}

		@OnClick(R.id.button)
		public void onViewClicked() {
			// A click while nothing is selected does nothing and records nothing.
			if (selectedGrade != null) {
				SszStatisticsManager.Click().setEventClass("personal_center").setEventName("personal_modify_grade_save")
					.record();
				Cargo cargo = Cargo.create();
				// The grade is stored under key 4, and the cargo is cleared only after post has
				// returned.
				cargo.put(4, selectedGrade);

				GradeMessage.post(0, cargo);

				cargo.clear();
			}
		}
	}
}
