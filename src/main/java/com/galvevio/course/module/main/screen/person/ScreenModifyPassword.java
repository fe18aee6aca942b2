/*
 * Shows a password-reset form with phone, verification-code and new-password fields, and sends the
 * reset to the network API. The outer screen supplies the action bar title, the page id and a
 * duration statistic. The inner ContentView owns the inputs and both requests. Typing in any field
 * re-evaluates the confirm button state. The code button requests an SMS and drives a countdown.
 * The confirm button submits the reset, reports start and failure through EventBus messages, and
 * pops the screen on success.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.component.input.IInput;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.common.component.verifycode.VerifyCodeTextView;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.schedule.CountTimeDecorator;
import com.galvevio.common.schedule.ICountTime;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.MsgCodeBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.event.ModifyMessage;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.network.NetworkSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class ScreenModifyPassword extends Screen
{
	/**
	 * Started in reportPageScene and stopped in unsubscribeAll, so the recorded span covers the
	 * time between those two calls.
	 */
	private ActionScan actionScan = SszStatisticsManager.Scan().setEventClass("personal_center").setEventName(
			"personal_modify_password_duration").setPageEventName("personal_modify_password_income");
	/**
	 * Assigned only in createContentView; setPhone and setLoading dereference it, so they must be
	 * called after the content view has been built.
	 */
	private ContentView contentView;

	public ScreenModifyPassword(Context context)
	{
		super(context);
	}

	public ScreenModifyPassword(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScreenModifyPassword(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public ScreenModifyPassword(Context context, IObserver observer)
	{
		super(context, observer);
	}

	public void setPhone(String phone)
	{
		contentView.setPhoneText(phone);
	}

	/**
	 * Changes only the confirm button's spinner and label; the button state is set only by
	 * updateSubmitState.
	 */
	public void setLoading(boolean loading)
	{
		if (loading)
		{
			contentView.confirmButton.setProgressVisible(true);
			contentView.confirmButton.setText("修改中...");
		} else
		{
			contentView.confirmButton.setProgressVisible(false);
			contentView.confirmButton.setText("确定修改");
		}
	}

	@Override
	protected MainActionBar createActionBar()
	{
		return new CommonActionBar(getContext(), "修改密码");
	}

	@Override
	protected ViewGroup createContentView()
	{
		contentView = new ContentView(getContext());
		return contentView;
	}

	@Override
	protected int getPageId()
	{
		return PageId.pageIdTwentyFive;
	}

	@Override
	protected ScreenStatisticBean getScreenStatisticBean()
	{
		return null;
	}

	@Override
	public void reportPageScene()
	{
		super.reportPageScene();
		actionScan.onScanStart();
	}

	@Override
	public void unsubscribeAll()
	{
		super.unsubscribeAll();
		actionScan.onScanStop();
	}

	@Override
	protected BottomBar createBottomBar()
	{
		return null;
	}

	/**
	 * A non-static inner class, so its request callbacks can call the screen's showToastTip and
	 * popFragment and read its contentView field.
	 */
	class ContentView extends FrameLayout implements SszResetContract, SszViewContract
	{
		private IInput phoneInput;
		private IInput verifyCodeInput;
		private IInput passwordInput;
		private VerifyCodeTextView verifyCodeView;
		private TextView tipView;
		private ICountTime countTime;
		private CommonButton confirmButton;

		public ContentView(Context context)
		{
			super(context);

			// Order matters: bindListeners attaches to the views that initViews looks up, so
			// initViews must run first.
			initViews();
			initStyle();
			bindListeners();
			initData();
		}

		public void initViews()
		{
			View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_modify_password, null);

			phoneInput = view.findViewById(R.id.phone_input_view);
			phoneInput.setClearEnabled(true);
			tipView = view.findViewById(R.id.tip);

			verifyCodeInput = view.findViewById(R.id.verify_code_input_view);
			verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

			passwordInput = view.findViewById(R.id.password_input_view);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			verifyCodeView = view.findViewById(R.id.get_verify_code_tv);
			// The countdown decorator wraps the code button; startCountdown and stopCountdown
			// drive it from the SMS request result.
			countTime = new CountTimeDecorator(verifyCodeView);

			confirmButton = view.findViewById(R.id.confirm_button);
			confirmButton.setSizeAndStyle(1, 1);
			confirmButton.setText("确定修改");

			addView(view);

			// Runs before the watchers are bound, so the button reflects whatever the inflated
			// fields hold at creation.
			updateSubmitState();
		}

		public void bindListeners()
		{
			// One shared watcher for all three inputs; any edit recomputes the state from every
			// field, not just the edited one.
			TextWatcherAdapter textWatcher = new TextWatcherAdapter()
			{
				@Override
				public void afterTextChanged(Editable s)
				{
					super.afterTextChanged(s);

					updateSubmitState();
				}
			};
			phoneInput.setTextWatcher(textWatcher);
			verifyCodeInput.setTextWatcher(textWatcher);
			passwordInput.setTextWatcher(textWatcher);

			verifyCodeView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onSendCodeClick();
				}
			});

			confirmButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onSubmitClick();
				}
			});
		}

		public void showError(String tip)
		{
			// A null or empty tip clears the message, otherwise an asterisk is prefixed, e.g. "bad
			// code" becomes "*bad code". The spinner is hidden too, in case a request was running.
			tipView.setText(TextUtils.isEmpty(tip) ? "" : String.format("*%s", tip));
			confirmButton.setProgressVisible(false);
		}

		public void setPhoneText(String phone)
		{
			phoneInput.setText(phone);
		}

		public void updateSubmitState()
		{
			String phone = phoneInput.getTrimText();
			String verifyCode = verifyCodeInput.getTrimText();
			String password = passwordInput.getTrimText();

			// State 1 only when all three trimmed values are non-empty; a password of only spaces
			// trims to "" and gives state 3.
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password))
			{
				confirmButton.setButtonState(1);
			} else
			{
				confirmButton.setButtonState(3);
			}
		}

		private void requestVerifyCode(String phone)
		{
			// The request runs on the thread-pool scheduler and its callbacks arrive on the main
			// thread, so they can update views directly.
			NetService.getInstance().getApiService().resetPasswordSms(phone, "3", 0)
					.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new NetworkSubscriber()
					{

						@Override
						protected void onSuccess(@NonNull ResultBean result)
						{
							// The subscriber is raw, so the result is cast to MsgCodeBean here;
							// onMsgCodeSuccess does not read the bean's contents.
							onMsgCodeSuccess((MsgCodeBean) result);
						}

						protected void onMsgCodeSuccess(@NonNull MsgCodeBean result)
						{
							// The outer contentView is this same instance, because
							// createContentView is the only place a ContentView is constructed.
							ScreenModifyPassword.this.contentView.startCountdown();
						}

						@Override
						public void onFail(int code, String message)
						{
							showError(message);
							// On failure the server message goes to the tip line and any running
							// countdown is stopped.
							ScreenModifyPassword.this.contentView.stopCountdown();
						}
					});
		}

		public void onSendCodeClick()
		{
			String phone = phoneInput.getTrimText();
			// Only an empty trimmed phone is rejected locally; any other value is sent as typed.
			if (TextUtils.isEmpty(phone))
			{
				showError("手机号不能为空");
				return;
			}
			requestVerifyCode(phone);
		}

		private void stopCountdown()
		{
			countTime.stop();
		}

		private void startCountdown()
		{
			countTime.start();
		}

		public void onSubmitClick()
		{
			String phone = phoneInput.getTrimText();
			String verifyCode = verifyCodeInput.getTrimText();
			String password = passwordInput.getTrimText();
			// No validation here; the trimmed values are sent exactly as they are.
			requestResetPassword(phone, verifyCode, password);
		}

		private void requestResetPassword(String phone, String verifyCode, String password)
		{
			NetService.getInstance().getApiService().resetPassword(phone, "3", password, verifyCode)
					.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new NetworkSubscriber<ResultBean>()
					{
						@Override
						public void onStart()
						{
							super.onStart();
							// ModifyMessage 48 is posted when the request starts, and 49 is posted
							// on both the failure and the error path. Subscribers therefore see 48
							// followed by 49, or only 48 on success.
							EventBus.getDefault().post(new ModifyMessage(48));
						}

						@Override
						protected void onSuccess(@NonNull ResultBean result)
						{
							showToastTip("密码修改成功");
							// On success the screen is popped and no further message is posted.
							popFragment();
						}

						@Override
						public void onFail(int code, String message)
						{
							EventBus.getDefault().post(new ModifyMessage(49));
							// A server failure shows a fixed text and ignores the returned
							// message; showError also hides the spinner.
							showError("密码修改失败，请重试");
						}

						@Override
						public void onError(Throwable e)
						{
							super.onError(e);
							EventBus.getDefault().post(new ModifyMessage(49));
							// On a thrown error only the spinner is hidden; the tip line is left
							// unchanged.
							confirmButton.setProgressVisible(false);
						}
					});
		}

		/**
		 * Empty hooks called by the constructor: initStyle runs after initViews, and initData runs
		 * last.
		 */
		public void initStyle()
		{
		}

		public void initData()
		{
		}
	}
}
