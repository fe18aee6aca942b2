/*
 * Lets the user change their real name, restricting input to Chinese characters and sending the
 * new name to the network API. The outer screen provides the action bar, the page id and a
 * duration statistic that starts in reportPageScene and stops in unsubscribeAll. The inner
 * ContentView builds the form, the remaining-changes tip and the submit flow. On success the
 * screen pops itself and posts a UserMessage.Request on EventBus.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.galvevio.common.component.input.InputView;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.event.UserMessage;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class ScreenModifyUserName extends Screen
{
	private ActionScan actionScan = SszStatisticsManager.Scan().setEventClass("personal_center").setEventName(
			"personal_modify_username_duration").setPageEventName("personal_modify_username_income");
	private ContentView contentView;
	/**
	 * Filled with "2" when PersonManager has no real name yet, and with "1" otherwise; the count
	 * is derived from that check alone.
	 */
	private final String tipFormat = "*姓名总共可以修改 2 次，你还可以修改 %s 次";

	public ScreenModifyUserName(Context context)
	{
		super(context);
	}

	public ScreenModifyUserName(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScreenModifyUserName(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public ScreenModifyUserName(Context context, IObserver observer)
	{
		super(context, observer);
	}

	/**
	 * contentView exists only after createContentView, so this must be called after the content
	 * view is built.
	 */
	public void setName(String name)
	{
		contentView.setNameText(name);
	}

	@Override
	protected MainActionBar createActionBar()
	{
		return new CommonActionBar(getContext(), "真实姓名");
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
		return PageId.pageIdTwentySeven;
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

	class ContentView extends FrameLayout implements SszResetContract, SszViewContract
	{
		private TextView tipView;
		private InputView nameInput;
		private CommonButton submitButton;

		public ContentView(Context context)
		{
			super(context);
			initViews();
			initStyle();
			bindListeners();
			initData();
		}

		public void initViews()
		{
			View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_modify_username, null);

			tipView = view.findViewById(R.id.tv_tips);
			tipView.setText(String.format(tipFormat,
					TextUtils.isEmpty(PersonManager.getInstance().getRealName()) ? "2" : "1"));
			nameInput = view.findViewById(R.id.input_view);
			nameInput.setClearEnabled(true);
			// Only Chinese characters, at most 10 of them
			nameInput.editText.setFilters(new InputFilter[]{
					new InputFilter()
					{
						@Override
						public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
						                           int dstart, int dend)
						{
							// Each inserted chunk must consist entirely of characters from U+4E00
							// to U+9FA5. A mixed paste such as "张a" is rejected whole by returning
							// an empty replacement, while returning null keeps the input. A
							// deletion has an empty source, which fails the match, but returning
							// "" then matches the deletion itself, so erasing still works.
							Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5]+").matcher(source.toString());
							if (!matcher.matches()) return "";
							return null;
						}
					},
					new InputFilter.LengthFilter(10)
			});
			// On gaining focus, records a click event with status "0" if the field is empty and
			// "1" if it already holds text.
			nameInput.editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						String status = TextUtils.isEmpty(nameInput.editText.getText().toString()) ? "0" : "1";
						SszStatisticsManager.Click().setEventClass("personal_center").setEventName(
								"personal_modify_username_input").setKey2("status", status).record();

					}
				}
			});

			submitButton = view.findViewById(R.id.button);
			submitButton.setSizeAndStyle(1, 1);
			submitButton.setText("确定修改");

			addView(view);
		}

		public void bindListeners()
		{
			submitButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SszStatisticsManager.Click().setEventClass("personal_center").setEventName(
							"personal_modify_username_affirm").record();
					onSubmitClick();
				}
			});

			// State 3 for empty trimmed text and 1 otherwise. This runs only on edits; initViews
			// does not compute a starting state.
			nameInput.setTextWatcher(new TextWatcherAdapter()
			{
				@Override
				public void afterTextChanged(Editable s)
				{
					super.afterTextChanged(s);
					String editText = nameInput.getTrimText();
					if (TextUtils.isEmpty(editText))
						submitButton.setButtonState(3);
					else
					{
						submitButton.setButtonState(1);
					}
				}
			});
		}

		public void setNameText(String name)
		{
			nameInput.setText(name);
		}

		public void onSubmitClick()
		{
			String name = nameInput.getTrimText();
			// The name is sent trimmed with no further check; the input filters are what limit it
			// to Chinese characters and 10 characters.
			requestUpdateName(name);
		}

		private void requestUpdateName(String name)
		{
			NetService.getInstance().getApiService().updateUserRealName(name)
					.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new NetworkSubscriber()
					{
						@Override
						protected void onSuccess(@NonNull ResultBean result)
						{
							// The raw subscriber's result is cast to UserInfoResultBean, and the
							// bean's fields are not read.
							onUserInfoSuccess((UserInfoResultBean) result);
						}

						protected void onUserInfoSuccess(@NonNull UserInfoResultBean result)
						{
							// The screen is popped before the UserMessage.Request is posted.
							popFragment();
							EventBus.getDefault().post(new UserMessage.Request());
						}

						@Override
						protected void onFail(int code, String message)
						{
							// Uses the server message when present and a fixed failure text
							// otherwise; onError always uses the fixed text.
							showToastTip(TextUtils.isEmpty(message) ? "姓名修改失败，请重试" : message);
						}

						@Override
						public void onError(Throwable e)
						{
							super.onError(e);
							showToastTip("姓名修改失败，请重试");
						}
					});
		}

		/**
		 * Empty hooks called by the constructor after initViews, with initData called last.
		 */
		public void initStyle()
		{
		}

		public void initData()
		{
		}
	}
}
