/*
 * Overlay that hosts one warning bar below the status bar and switches it between a no-network
 * message and an unstable-network message that hides itself after five seconds. The bar and its
 * hide runnable are created by initBar, which only the observer constructor calls, so the show,
 * hide and timer methods need that constructor. state records which message was last shown.
 */
package com.galvevio.base.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvevio.temp.R;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.SystemBarCompat;

public class BaseFloatingView extends FrameLayout
{
	/**
	 * Shared by every instance; when false, showNetworkError does nothing, while showUnstable
	 * still shows its message.
	 */
	public static boolean enabled = true;
	protected IObserver observer;
	/**
	 * 浮动警告栏
	 */
	protected FloatingBar bar;

	private Runnable hideTask;
	/**
	 * 视图状态
	 * <p>
	 * -1 ： 未初始化
	 * 1  ： 无网络状态
	 * 2  ： 网络不稳定
	 */
	protected int state = -1;

	public BaseFloatingView(@NonNull Context context)
	{
		super(context);
	}

	public BaseFloatingView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BaseFloatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public BaseFloatingView(@NonNull Context context, IObserver observer)
	{
		super(context);
		this.observer = observer;
		initBar();
	}

	protected void initBar()
	{
		bar = new FloatingBar(getContext());
		bar.setTag("bar_floating_tips");
		bar.setVisibility(View.GONE);

		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		);
		// Status bar height plus 10 dp keeps the bar clear of the status bar.
		params.topMargin = SystemBarCompat.getStatusBarHeight(getContext()) +
						   ResourcesManager.getInstance().dpToPx(10.0F);
		params.leftMargin = params.rightMargin = ResourcesManager.getInstance().dpToPx(12.0F);
		bar.setLayoutParams(params);
		bar.setIcon(ResourcesManager.getInstance().getDrawable(R.drawable.floating_bar_warning));
		addView(bar);

		// Posted by scheduleAutoHide. show removes it so an earlier timer cannot hide a message
		// shown later.
		hideTask = new Runnable()
		{
			@Override
			public void run()
			{
				bar.setVisibility(View.GONE);
			}
		};
	}

	public void showNetworkError()
	{
		if (!enabled)
		{
			return;
		}
		state = 1;
		bar.setInfo("无网络连接，请检查网络设置");
		bar.setButtonText("去设置");
		show();
	}

	/**
	 * Unlike hideImmediately, this leaves any posted auto-hide queued.
	 */
	public void hide()
	{
		bar.setVisibility(View.GONE);
	}

	public void showUnstable()
	{
		state = 2;
		bar.setInfo("网络连接不稳定");
		bar.setButtonText("我知道了");
		show();
		// Must follow show, which cancels any pending hide.
		scheduleAutoHide();
	}

	public void show()
	{
		removeCallbacks(hideTask);
		bar.setVisibility(View.VISIBLE);
	}

	public void scheduleAutoHide()
	{
		// Removing first restarts the countdown, so an earlier post cannot hide the bar sooner
		// than five seconds after the latest call.
		removeCallbacks(hideTask);
		postDelayed(hideTask, 5000);
	}

	/**
	 * Also drops the pending timer, so no hide runs later.
	 */
	public void hideImmediately()
	{
		removeCallbacks(hideTask);
		bar.setVisibility(View.GONE);
	}
}
