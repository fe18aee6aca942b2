/*
 * Countdown shown as four single-character text views split by a colon image, in the form mm:ss.
 * startCounting resets the state and schedules a java.util.Timer every 1000 ms. Each tick posts to
 * the UI thread, where mSecond drops by one unless paused and setTime redraws the digits. pause
 * and resume only gate the decrement, so the timer keeps firing while paused. Detaching from the
 * window cancels the timer and records whether it was running, and reattaching restarts it with
 * mSecond kept; handleClose and startCounting clear that record.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;

import java.util.Timer;
import java.util.TimerTask;

public class LiveRoomCountingView extends LinearLayout
{
	TextView mText0;
	TextView mText1;
	TextView mText2;
	TextView mText3;
	ImageView mImageColon;

	private Timer          mTimerCount;
	private TimerTaskCount mTimerTaskCount;
	private int            mSecond;
	private boolean isPause = false;
	private boolean restartOnAttach = false;

	public LiveRoomCountingView(@NonNull Context context)
	{
		super(context);
	}


	public LiveRoomCountingView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LiveRoomCountingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		mText0 = findViewById(R.id.text_0);
		mText1 = findViewById(R.id.text_1);
		mText2 = findViewById(R.id.text_2);
		mText3 = findViewById(R.id.text_3);
		mImageColon = findViewById(R.id.image_point);

		// Places the view in the top-right corner of a FrameLayout parent: 23 dp high, 10 dp from
		// the top and 16 dp from the right.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				ResourcesManager.getInstance().dpToPx(23));
		lp.topMargin = ResourcesManager.getInstance().dpToPx(10);

		lp.rightMargin = ResourcesManager.getInstance().dpToPx(16);
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		setLayoutParams(lp);
	}

	public void startCounting(int second)
	{
		setVisibility(VISIBLE);

		cancelTimer();

		mSecond = second;
		isPause = false;

		setTime(mSecond);

		mTimerCount = new Timer();
		mTimerTaskCount = new TimerTaskCount();
		// The first tick comes after 1000 ms, so the starting value stays on screen for one full
		// second.
		mTimerCount.schedule(mTimerTaskCount, 1000, 1000);
	}

	public void handleClose()
	{
		setVisibility(INVISIBLE);

		cancelTimer();
	}

	public void resume()
	{
		isPause = false;
	}

	public void pause()
	{
		isPause = true;
	}

	private void cancelTimer()
	{
		// The flag is cleared here so a view closed by handleClose does not restart when it is
		// attached again; onDetachedFromWindow sets it afterwards.
		restartOnAttach = false;
		if (mTimerCount != null)
		{
			mTimerCount.cancel();
			mTimerCount = null;
		}
		if (mTimerTaskCount != null)
		{
			mTimerTaskCount.cancel();
			mTimerTaskCount = null;
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (restartOnAttach)
		{
			restartOnAttach = false;
			mTimerCount = new Timer();
			mTimerTaskCount = new TimerTaskCount();
			mTimerCount.schedule(mTimerTaskCount, 1000, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// This is read before cancelTimer, because cancelTimer nulls mTimerCount and resets
		// restartOnAttach.
		boolean running = mTimerCount != null;
		cancelTimer();
		restartOnAttach = running;
		super.onDetachedFromWindow();
	}

	private void setTime(int second)
	{
		// Below zero the digits are replaced by four fixed characters and the colon is hidden,
		// while later ticks keep decrementing past zero.
		if (second < 0)
		{
			mImageColon.setVisibility(GONE);
			mText0.setText("时");
			mText1.setText("间");
			mText2.setText("截");
			mText3.setText("止");
		}
		else
		{
			mImageColon.setVisibility(VISIBLE);
			String timeString = formatSecond(second);
			mText0.setText(String.valueOf(timeString.charAt(0)));
			mText1.setText(String.valueOf(timeString.charAt(1)));
			mText2.setText(String.valueOf(timeString.charAt(2)));
			mText3.setText(String.valueOf(timeString.charAt(3)));
		}
	}

	private String formatSecond(int second)
	{
		StringBuilder stringBuilder = new StringBuilder();
		// For 125, the minute is 2 and becomes "02", the remainder 5 becomes "05", and the result
		// "0205" is shown as 02:05.
		int minute = second / 60;
		if (minute < 10)
		{
			stringBuilder.append("0");
		}
		stringBuilder.append(minute);
		second = second - minute * 60;
		if (second < 10)
		{
			stringBuilder.append("0");
		}
		stringBuilder.append(second);

		return stringBuilder.toString();
	}

	private class TimerTaskCount extends TimerTask
	{
		@Override
		public void run()
		{
			// TimerTask runs on the Timer's own thread, so the work is posted to the view's UI
			// thread, where mSecond and the text views are changed.
			LiveRoomCountingView.this.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (!isPause)
					{
						mSecond--;
						setTime(mSecond);
					}
				}
			});
		}
	}
}
