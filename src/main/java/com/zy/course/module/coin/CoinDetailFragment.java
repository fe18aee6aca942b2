/*
 * Shows a paged log of coin records for one class, with the coin total in a list header and an
 * action bar laid over the list. onStart, onHiddenChanged, pull-to-refresh, load-more and the
 * error view's reload each reset or advance pageNum and loadingMore, then call loadCoinLog.
 * loadCoinLog fetches on a pool thread and hands the result to onLogLoaded on the main thread.
 * showCoinData replaces the rows, or appends them through CoinLogBuilder when loadingMore is set,
 * and a failure clears the rows and shows a retry view. scrollOffset tracks the list's scroll so
 * the action bar can turn opaque once the header is passed.
 */
package com.zy.course.module.coin;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzCoinLogBean;
import com.galvevio.course.service.net.bean.CoinDetailBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.module.clazz.main.ui.widget.MyClazzRefreshFootView;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CoinDetailFragment extends BaseFragment
{
	private CoinDetailList detailList;
	private FrameLayout headerLayout;
	private MyClazzRefreshFootView footView;
	/**
	 * Set from each response and read by showCoinData to choose the footer text.
	 */
	private Boolean hasNextPage;
	/**
	 * Last total shown; it starts at 0, so a first response of 0 never calls setCoinNum.
	 */
	private int coinNum;

	private ArrayList<CharSequence> tabTitles = new ArrayList<>();
	/**
	 * Rows kept across pages: cleared on refresh and on error, appended to on load-more, and
	 * handed to detailList as its items.
	 */
	private List<CoinDetailBean> details = new ArrayList<>();
	/**
	 * Replaced in initData by the "clazz_id" argument.
	 */
	private String clazzId = "-1";
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * True only while the request in flight is for a further page; showCoinData uses it to decide
	 * whether old rows are kept, and it is also passed to the request.
	 */
	private boolean loadingMore = false;

	/**
	 * Pixels scrolled since the last reset in onStart or onHiddenChanged.
	 */
	private int scrollOffset = 0;

	@Override protected int getLayoutId()
	{
		return 0;
	}

	@Override protected View createEmptyView()
	{
		// Root view; detailList and headerLayout are created here and must exist before initViews
		// and onStart use them.
		FrameLayout layout = new FrameLayout(context);

		headerLayout = new FrameLayout(context);
		CommonActionBar bar = new CommonActionBar(getContext(), "我的金币");
		bar.setWhiteBackground();
		FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Pushes the action bar below the status bar, since the header overlays the list from the
		// top.
		headParams.setMargins(0, SystemBarCompat.getStatusBarHeight(context), 0, 0);
		headerLayout.addView(bar, headParams);

		detailList = new CoinDetailList(context);
		detailList.setCoinRuleClickListener(new DebounceClickListener()
		{
			@Override protected void onDebounceClick(View v)
			{
				RouteManager.getInstance()
						.parseRoute(new PageRoute.React(context, "LiveCoinRule"));
			}
		});

		detailList.setOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);

				scrollOffset += dy;
				// Same 210dp as the header height in CoinDetailList. Where 210dp is 630px,
				// scrolling down 600px keeps the bar clear, reaching 630px makes it opaque, and
				// scrolling back under 630px clears it again.
				int height = ScreenUtil.dpToPx(context, 210.0F);

				// Action bar turns opaque white once the list header is scrolled past
				if (scrollOffset >= height)
				{
					headerLayout.setBackgroundColor(0xFFFFFFFF);
				} else
				{
					// The alpha byte is 0, so this is fully transparent and the list shows
					// through.
					headerLayout.setBackgroundColor(0xFFFFFF);
				}
			}
		});

		layout.addView(detailList);
		// Added last so the FrameLayout draws it above the list.
		layout.addView(headerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	@Override protected void initViews(View rootView)
	{
		detailList.setOnControlListener(new CommonList.OnControlListener<CoinDetailBean>()
		{
			@Override public void onTabSelected(int position)
			{
			}

			@Override public void onRefresh()
			{
				// Refresh starts over at page 1 and replaces the rows instead of appending.
				loadingMore = false;
				pageNum = 1;
				loadCoinLog(false);
			}

			@Override public void onLoadMore()
			{
				loadingMore = true;
				// Advances the page before loading; the new rows are appended because loadingMore
				// is true.
				pageNum++;
				loadCoinLog(false);
			}

			@Override public void onItemClick(CoinDetailBean item)
			{

			}
		});
		detailList.setTabList(tabTitles);
		detailList.getRefreshLayout()
				.setEnableLoadMore(true);
		detailList.getRefreshLayout()
				.setEnableAutoLoadMore(true);
		detailList.getRefreshLayout()
				.setEnableScrollContentWhenLoaded(true);
	}

	@Override protected void initData(Bundle savedInstanceState)
	{
		clazzId = getArguments().getString("clazz_id");
	}

	@Override public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden)
		{
			// Coming back into view reloads page 1 without the loading dialog and clears the
			// scroll-based header tint.
			loadingMore = false;
			pageNum = 1;
			loadCoinLog(false);
			scrollOffset = 0;
			headerLayout.setBackgroundColor(0xFFFFFF);
		}
	}

	@Override public void onStart()
	{
		super.onStart();
		loadingMore = false;
		pageNum = 1;
		// Only this path and the error reload show the loading dialog; the header also returns to
		// transparent with scrollOffset at 0.
		loadCoinLog(true);
		scrollOffset = 0;
		headerLayout.setBackgroundColor(0xFFFFFF);
	}

	private void loadCoinLog(boolean showLoading)
	{
		if (showLoading)
		{
			detailList.showLoadingDialog();
		}
		// The call runs on the pool scheduler and is observed on the main thread, so each callback
		// below may touch views.
		NetService.getInstance()
				.getBusinessService()
				.getClazzCoinLog(clazzId, pageNum, pageSize, loadingMore)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber(){
					@Override protected void onSuccess(@NonNull ResultBean resultBean)
					{
						// The cast expects the service to emit a ClazzCoinLogBean for this
						// request.
						ClazzCoinLogBean logBean = (ClazzCoinLogBean)resultBean;
						handleResult(logBean);
					}

					protected void handleResult(@NonNull ClazzCoinLogBean logBean)
					{
						if (detailList != null)
						{
							detailList.dismissLoadingDialog();
							// Pending load-more and loading states are ended on every outcome,
							// success or failure.
							detailList.finishLoadMore();
						}
						CoinDetailFragment.this.onLogLoaded(logBean);
					}

					@Override protected void onFail(int code, String msg)
					{
						if (detailList != null)
						{
							detailList.dismissLoadingDialog();
							detailList.finishLoadMore();
						}
						// A failure discards all loaded rows, including earlier pages, and shows
						// the retry view.
						showErrorState(true);
					}

					@Override public void onError(Throwable e)
					{
						super.onError(e);
						if (detailList != null)
						{
							detailList.dismissLoadingDialog();
							detailList.finishLoadMore();
						}
						showErrorState(true);
					}
				});
	}

	private void onLogLoaded(ClazzCoinLogBean clazzCoinLogBean)
	{
		ClazzCoinLogBean.Data data = clazzCoinLogBean.getData();

		if (data != null)
		{
			// With null data nothing changes: hasNextPage keeps its old value and finishRefresh is
			// not called.
			hasNextPage = data.getHasNextPage();
			detailList.finishRefresh();

			int newCoinNum = data.getCoinNum();

			if (coinNum != newCoinNum)
			{
				coinNum = newCoinNum;
				// Header text is only rewritten when the total differs.
				detailList.setCoinNum(String.valueOf(coinNum));
			}

			showCoinData(data);
		}
	}

	private void showCoinData(ClazzCoinLogBean.Data data)
	{
		if (!loadingMore)
		{
			// On a fresh load the old rows go first, so CoinLogBuilder groups the new rows only
			// against each other.
			details.clear();
		}

		// Mutates details in place, setting date, title and line flags relative to its current
		// last row.
		CoinLogBuilder.appendCoinLogs(details, data.getCoinLogs());

		// Installs the zero-coin placeholder as the empty view, replacing any error view set
		// earlier.
		showEmptyView(false);
		detailList.setItems(details, !loadingMore);

		if (details.size() > 0)
		{
			// A new footer is built on every load; it gets no text here while more pages remain.
			footView = new MyClazzRefreshFootView(context);
			if (!hasNextPage)
			{
				footView.setText("已经到底啦~");
			}

			detailList.setFooterLoadMore(footView);
		} else
		{
			// No footer when there are no rows.
			detailList.setFooterLoadMore(null);
		}
	}

	private void showErrorState(boolean isError)
	{
		// Rows are cleared and the list reset with true as the second argument, as on a fresh
		// load.
		showEmptyView(isError);
		details.clear();
		detailList.setItems(details, true);
	}

	private void showEmptyView(boolean isError)
	{
		if (!isError)
		{
			View emptyView = LayoutInflater.from(context)
					.inflate(R.layout.coin_detail_item_empty, null);

			TextView tvCoin = ((TextView)emptyView.findViewById(R.id.num));

			// The typeface is loaded from assets each time the placeholder is built.
			Typeface typeface = Typeface.createFromAsset(LiveApplicationLike.application.getAssets(), "fonts/Bebas-Regular.ttf");
			tvCoin.setTypeface(typeface);
			tvCoin.setText("0");

			View rule = emptyView.findViewById(R.id.rule);
			ConstraintLayout.LayoutParams ruleParams = (ConstraintLayout.LayoutParams)rule.getLayoutParams();
			// Keeps the rule link below the status bar, as in the list header.
			ruleParams.setMargins(0, SystemBarCompat.getStatusBarHeight(context), 0, 0);
			rule.setLayoutParams(ruleParams);

			rule.setOnClickListener(new DebounceClickListener()
			{
				@Override protected void onDebounceClick(View v)
				{
					RouteManager.getInstance()
							.parseRoute(new PageRoute.React(context, "LiveCoinRule"));
				}
			});

			((TextView)emptyView.findViewById(R.id.num)).setText("0");

			emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			detailList.setEmptyView(emptyView);
		} else
		{
			// The error view replaces the zero-coin placeholder as the list's empty view.
			NetErrorView errorView = new NetErrorView(context);

			errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			detailList.setEmptyView(errorView);
			errorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick()
			{
				@Override public void onReloadClick()
				{
					// Reloads from page 1, since the error state cleared the rows.
					loadingMore = false;
					pageNum = 1;
					loadCoinLog(true);
				}
			});
		}
	}
}
