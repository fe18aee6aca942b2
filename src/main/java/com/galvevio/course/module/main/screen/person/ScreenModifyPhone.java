/*
 * Hosts the phone-change form by inflating ModifyPhoneContentView from a layout and registering
 * itself as that view's listener. User actions from the view are passed to ModifyPhonePresent. The
 * presenter's results come back through the anonymous IModifyPhoneView, which forwards them to the
 * view's countdown and tip line.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.login.present.IModifyPhoneView;
import com.zy.course.module.login.present.ModifyPhonePresent;
import com.zy.course.ui.widget.common.CommonActionBar;

public class ScreenModifyPhone extends Screen implements ModifyPhoneContentView.ContentViewListener
{
	private ModifyPhoneContentView contentView;

	/**
	 * The presenter is built during field initialization, before createContentView assigns
	 * contentView, so each callback checks for null.
	 */
	private IModifyPhoneView modifyPhoneView = new IModifyPhoneView()
	{
		@Override
		public void onSmsSent()
		{
			if (contentView != null)
			{
				contentView.startCountdown();
			}
		}

		@Override
		public void showTip(String tip)
		{
			if (contentView != null)
			{
				contentView.showTip(tip);
				// A tip from the presenter also stops the countdown, while showPhoneUpdateError
				// only shows the text.
				contentView.stopCountdown();
			}
		}

		@Override
		public void showPhoneUpdateError(String message)
		{
			if (contentView != null)
			{
				contentView.showTip(message);
			}
		}
	};

	/**
	 * Must stay declared after modifyPhoneView: field initializers run in declaration order, so
	 * moving it above would pass null.
	 */
	private ModifyPhonePresent present = new ModifyPhonePresent(modifyPhoneView);

	public ScreenModifyPhone(Context context)
	{
		super(context);
	}

	public ScreenModifyPhone(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScreenModifyPhone(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public ScreenModifyPhone(Context context, IObserver observer)
	{
		super(context, observer);
	}

	public void setLoading(boolean loading)
	{
		if (loading)
		{
			// Loading also disables the confirm button, and finishing re-enables it.
			contentView.setConfirmEnabled(false);
			contentView.confirmButton.setProgressVisible(true);
			contentView.confirmButton.setText("修改中...");
		} else
		{
			contentView.setConfirmEnabled(true);
			contentView.confirmButton.setProgressVisible(false);
			contentView.confirmButton.setText("确定修改");
		}
	}

	@Override
	protected MainActionBar createActionBar()
	{
		return new CommonActionBar(getContext(), "修改手机号");
	}

	@Override
	protected ViewGroup createContentView()
	{
		contentView =
				(ModifyPhoneContentView) LayoutInflater.from(getContext()).inflate(R.layout.screen_modify_phone, null);
		contentView.setContentViewListener(this);

		return contentView;
	}

	@Override
	protected int getPageId()
	{
		return PageId.pageIdTwentySix;
	}

	@Override
	protected ScreenStatisticBean getScreenStatisticBean()
	{
		return null;
	}

	@Override
	public void onVerifyCodeRequest(String phone)
	{
		present.sendSmsCode(phone);
	}

	@Override
	public void onConfirmSubmit(String phone, String verifyCode)
	{
		// The phone argument is not forwarded; only the code goes to the presenter. The context
		// must be a BaseFragmentActivity, or the cast throws ClassCastException.
		present.changePhone((BaseFragmentActivity) getContext(), verifyCode);
	}

	@Override
	protected BottomBar createBottomBar()
	{
		return null;
	}
}
