/*
 * Shows a page that asks the user to re-enter their current phone number before changing it. The
 * caller supplies the expected number through receiveParams. The ContentView enables its button
 * only while the trimmed input is non-empty. On a click it compares the input with the stored
 * number, and either routes to the modify-phone page or shows an error tip. The scan tracker
 * starts when the page scene is reported and stops in unsubscribeAll.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.component.input.IInput;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class ScreenVerifyOldPhone extends Screen {
	private ContentView contentView;

	private ActionScan scan = SszStatisticsManager.Scan().setEventClass("personal_center")
		.setEventName("personal_modify_phone_duration").setPageEventName("personal_modify_phone_income");

	public ScreenVerifyOldPhone(Context context) {
		super(context);
	}

	public ScreenVerifyOldPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenVerifyOldPhone(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScreenVerifyOldPhone(Context context, IObserver observer) {
		super(context, observer);
	}

	/**
	 * Runs only after createContentView, because it uses contentView. The value at key 1 is cast
	 * to String, so any other type throws.
	 */
	public void receiveParams(IContainer params) {
		String oldPhone = (String) (params.get(1));
		contentView.setOldPhone(oldPhone);
	}

	@Override
	protected MainActionBar createActionBar() {
		return new CommonActionBar(getContext(), "修改手机号");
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
		return PageId.pageIdTwentyNine;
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
		private CommonButton nextButton;
		private IInput inputView;
		private TextView tipView;
		private String oldPhone;

		public ContentView(Context context) {
			super(context);
			initView();
			initData();
			initListeners();
			initExtras();
		}

		@Override
		public void initView() {
			// The layout is inflated without a parent and then added with addView, so the lookups
			// are made on root, not on this view.
			View root = LayoutInflater.from(getContext()).inflate(R.layout.screen_verify_old_phone, null);

			inputView = (IInput) root.findViewById(R.id.input_view);
			inputView.setClearEnabled(true);

			tipView = (TextView) root.findViewById(R.id.tip);

			nextButton = (CommonButton) root.findViewById(R.id.button);
			nextButton.setSizeAndStyle(1, 1);
			nextButton.setText("修改手机号");

			addView(root);

			// Sets the initial button state from the still-empty input.
			updateNextButton();
		}

		@Override
		public void initData() {

		}

		@Override
		public void initListeners() {
			// Recomputes the button state after each edit, so clearing the field through the clear
			// control also turns the button off.
			inputView.setTextWatcher(new TextWatcherAdapter() {
				@Override
				public void afterTextChanged(Editable editable) {
					super.afterTextChanged(editable);
					updateNextButton();
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					verifyPhone();
				}
			});
		}

		@Override
		public void initExtras() {

		}

		/**
		 * Checks the trimmed text, so input made only of spaces counts as empty and gives state 3.
		 */
		private void updateNextButton() {
			if (!TextUtils.isEmpty(inputView.getTrimText())) {
				nextButton.setButtonState(1);
			} else {
				nextButton.setButtonState(3);
			}

		}

		/**
		 * Only stores the number, and the comparison reads it later in verifyPhone.
		 */
		public void setOldPhone(String oldPhone) {
			this.oldPhone = oldPhone;
		}

		/**
		 * A null or empty tip clears the text, and any other tip is shown with a leading asterisk,
		 * for example "*手机号错误".
		 */
		public void showPhoneTip(String tip) {
			if (TextUtils.isEmpty(tip)) {
				tipView.setText("");
			} else {
				tipView.setText(String.format("*%s", tip));
			}
		}

		public void verifyPhone() {
			// Clears any earlier error before the new check, so a successful match leaves no stale
			// tip.
			showPhoneTip("");
			String phone = inputView.getTrimText();

			// TextUtils.equals is null-safe, and the match is exact on the trimmed input, so a
			// number typed with different spacing inside it does not match.
			if (TextUtils.equals(oldPhone, phone)) {
				RouteManager.getInstance().parseRoute(new PageRoute.ModifyPhone(ScreenVerifyOldPhone.this.activity));
			} else {
				showPhoneTip("手机号错误");
			}
		}
	}
}
