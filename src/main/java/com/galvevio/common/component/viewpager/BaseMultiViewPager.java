/*
 * FrameLayout that wraps one paging-enabled ViewPager filling it, and keeps its own item list in
 * step with the adapter's. setPagerAdapter must run before setPagerItems, which copies the items
 * into both lists. A page-change listener forwards scroll events to an optional state listener,
 * calls onHide on the previous item and calls onShow on the new one. A handler message with what 1
 * moves to the next page, wrapping to the first.
 */
package com.galvevio.common.component.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.galvevio.common.component.PagingEnabledViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class BaseMultiViewPager extends FrameLayout {

	private PagingEnabledViewPager			viewPager; //分页控制view
	private BaseMultiViewPagerAdapter		pagerAdapter;
	private ArrayList<BaseMultiPagerItem>	items;

	private long							interval = 1000;

	private BaseMultiViewPagerStateListener stateListener;

	Handler autoScrollHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					int currItem = getCurrentItem();
					// The step is skipped while the pager is being touched or when there are no
					// items; with 3 items, page 2 wraps to 0.
					if (!viewPager.isTouching() && isAutoScrollEnabled() && items.size() > 0)
					{
						if (currItem + 1 < items.size())
						{
							setCurrentItem(currItem + 1);
						} else
						{
							setCurrentItem(0);
						}
					}
					break;
				default:
					super.handleMessage(msg);
			}
		}
	};

	public BaseMultiViewPager(@NonNull Context context) {
		this(context, null);
	}

	public BaseMultiViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
		initListeners();
	}

	/**
	 * onShow runs before the pager moves; index must be a valid position in the list, else get
	 * throws IndexOutOfBoundsException.
	 */
	public void setCurrentItem(int index) {
		items.get(index).onShow();
		viewPager.setCurrentItem(index);
	}

	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	public void setViewPagerStateListener(BaseMultiViewPagerStateListener listener) {
		this.stateListener = listener;
	}

	/**
	 * Must be called before setPagerItems, which passes the item list to this adapter.
	 */
	public void setPagerAdapter(BaseMultiViewPagerAdapter adapter) {
		this.pagerAdapter = adapter;
		viewPager.setAdapter(pagerAdapter);
	}

	public BaseMultiViewPagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}

	/**
	 * Always true here; the auto-scroll step checks it, so a subclass can override it to pause
	 * scrolling.
	 */
	public boolean isAutoScrollEnabled() {
		return true;
	}

	private void initViews() {
		final Context context = getContext();
		viewPager = new PagingEnabledViewPager(context);
		viewPager.setPagingEnabled(true);
		FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(viewParams);
		items = new ArrayList<>();
		addView(viewPager);
	}

	private void initListeners() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Item shown last, kept so the next selection can hide it; null until the first
			// selection.
			private BaseMultiPagerItem selectedItem;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (stateListener != null) {
					stateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (stateListener != null) {
					stateListener.onPageSelected(position);
				}

				if (selectedItem != null) {
					selectedItem.onHide();
				}

				selectedItem = items.get(position);
				selectedItem.onShow();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (stateListener != null) {
					stateListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setPagerItems(List<BaseMultiPagerItem> items) {
		// Clears and refills the held list instead of replacing it, then the adapter takes its own
		// copy; throws NullPointerException if no adapter was set.
		this.items.clear();
		this.items.addAll(items);
		pagerAdapter.setItems(this.items);
	}

	/**
	 * 定时触发自动轮播
	 */
	private static class AutoScrollTask extends TimerTask {

		BaseMultiViewPager pager;

		@Override
		public void run()
		{
			// Runs on the timer thread, so it only posts message 1 and leaves the page change to
			// the handler.
			pager.autoScrollHandler.sendEmptyMessage(1);
		}

	}
}
