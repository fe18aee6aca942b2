/*
 * Bottom menu bar of the live room that inflates its layout into itself, binds five views and
 * switches their visibility through show/hide pairs. At construction the clear-error, honor and
 * ranking icons start hidden, so callers must call the matching show methods to reveal them.
 * showClearError also reads a paused flag shared through TempRepository to decide whether its
 * description image appears briefly.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvevio.course.R;
import com.zy.course.module.live.repository.TempRepository;

public class LiveRoomBottomMenuView extends FrameLayout
{

	@BindView(R.id.ivRankingList)
	public ImageView mIvRankingList;

	@BindView(R.id.ivHonor)
	public ImageView mIvHonor;

	@BindView(R.id.ivClearError)
	public ImageView mIvClearError;
	@BindView(R.id.ivClearErrorDesc)
	ImageView mIvClearErrorDesc;
	@BindView(R.id.coinNum)
	TextView mCoinNum;

	private Handler mHandler;

	public LiveRoomBottomMenuView(@NonNull Context context)
	{
		super(context);
		initComponent();
	}

	private void initComponent()
	{
		inflate(getContext(), R.layout.liveroom_bottom_menu_view, this);

		// Binding must follow inflate, because the bound ids exist only once the layout is
		// attached to this view.
		ButterKnife.bind(this);

		mHandler = new Handler();

		hideClearError();
		hideHonor();
		hideRankList();
	}

	public boolean isShow()
	{
		return getVisibility() == VISIBLE;
	}

	public void show()
	{
		setVisibility(VISIBLE);
	}

	public void hide()
	{
		// INVISIBLE keeps the menu's space in the parent, so isShow turns false without the
		// surrounding layout shifting.
		setVisibility(INVISIBLE);
	}

	public void showClearError(int coinNum)
	{

		mIvClearError.setVisibility(VISIBLE);

		mCoinNum.setVisibility(VISIBLE);

		// For coinNum 20 this shows -20 plus the coin word inside parentheses.
		mCoinNum.setText(String.format("(-%d金币)", coinNum));

		// The description appears only while paused, and a hide is scheduled for 5000 ms later; a
		// repeated call adds another hide without cancelling the earlier one.
		if (TempRepository.isPaused)
		{

			mIvClearErrorDesc.setVisibility(VISIBLE);

			// hide the description again after five seconds
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					mIvClearErrorDesc.setVisibility(GONE);
				}
			}, 5000);
		}
		else
		{
			mIvClearErrorDesc.setVisibility(GONE);
		}
	}

	public void hideClearError()
	{

		// The icon becomes INVISIBLE and keeps its space, while the description and coin text
		// become GONE and free theirs.
		mIvClearError.setVisibility(INVISIBLE);

		mIvClearErrorDesc.setVisibility(GONE);

		mCoinNum.setVisibility(GONE);
	}

	public void showHonor()
	{

		mIvHonor.setVisibility(VISIBLE);

	}

	public void hideHonor()
	{

		mIvHonor.setVisibility(GONE);

	}

	public void showRankList()
	{

		mIvRankingList.setVisibility(VISIBLE);

	}

	public void hideRankList()
	{

		mIvRankingList.setVisibility(GONE);

	}

}
