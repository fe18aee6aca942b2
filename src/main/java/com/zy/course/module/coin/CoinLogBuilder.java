/*
 * Turns raw coin log entries into display rows and appends them to an existing row list.
 * appendCoinLogs seeds lastDate and lastClazzPlanTitle from the list's current last row, so a new
 * page continues the previous page's grouping. Each new row shows its date or lesson title only
 * where it differs from the row before. markDividers then sets line and divider flags within the
 * batch and, through updateLastItemLines, patches the old last row to join the first new one; the
 * two static fields are shared by all callers and overwritten on each call.
 */
package com.zy.course.module.coin;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.ClazzCoinLogBean;
import com.galvevio.course.service.net.bean.CoinDetailBean;
import com.galvevio.course.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CoinLogBuilder
{
	public static String lastDate;
	public static String lastClazzPlanTitle;

	/**
	 * Returns "" for an empty list or any exception, so the caller can compare without a null
	 * check.
	 */
	private static String getLastDate(@NonNull List<CoinDetailBean> details)
	{
		try
		{
			int lastIndex = details.size() - 1;
			if (lastIndex < 0)
			{
				return "";
			} else
			{
				return details.get(lastIndex)
						.getDate();
			}
		} catch (Throwable e)
		{
			return "";
		}
	}

	private static String getLastClazzPlanTitle(@NonNull List<CoinDetailBean> details)
	{
		try
		{
			int lastIndex = details.size() - 1;
			if (lastIndex < 0)
			{
				return "";
			} else
			{
				return details.get(lastIndex)
						.getClazzPlanTitle();
			}
		} catch (Throwable e)
		{
			return "";
		}
	}

	public static void appendCoinLogs(@NonNull List<CoinDetailBean> details, List<ClazzCoinLogBean.Data.CoinLogsBean> coinLogs)
	{
		lastDate = getLastDate(details);
		lastClazzPlanTitle = getLastClazzPlanTitle(details);


		// Row getters may return null; "" keeps the equals calls below from failing.
		if (lastDate == null)
		{
			lastDate = "";
		}
		if (lastClazzPlanTitle == null)
		{
			lastClazzPlanTitle = "";
		}

		List<CoinDetailBean> tempList = new ArrayList<>();

		if (coinLogs != null)
		{
			for (ClazzCoinLogBean.Data.CoinLogsBean coinLog : coinLogs)
			{
				CoinDetailBean detail = new CoinDetailBean();

				String date = TimeUtil.formatIsoDate(coinLog.getCreateTime(), "yyyy年MM月dd日");
				detail.setDate(date);
				// Example: rows for day 1 lesson X, day 1 lesson X, then day 2 lesson X show date
				// and title, nothing, then date and title again, because a new date clears
				// lastClazzPlanTitle.
				if (!lastDate.equals(date))
				{
					detail.setShowDate(true);
					lastDate = date;
					lastClazzPlanTitle = "";
				}

				String clazzTitle = coinLog.getLessonTitle() == null ? "" : coinLog.getLessonTitle();
				detail.setClazzPlanTitle(clazzTitle);
				if (!lastClazzPlanTitle.equals(clazzTitle))
				{
					detail.setShowClazzPlanTitle(true);
					lastClazzPlanTitle = clazzTitle;
				}

				detail.setRecordTitle(coinLog.getCoinName());
				int num = coinLog.getNum();
				// The sign is written by hand before the absolute value: 5 gives "+5币", -3 gives
				// "-3币", and 0 counts as positive, giving "+0币".
				String numStr = String.format("%s%d币", num >= 0 ? "+" : "-", Math.abs(num));
				detail.setRecordNum(numStr);
				detail.setRecordTime(TimeUtil.formatIsoDate(coinLog.getCreateTime(), "HH:mm"));

				tempList.add(detail);
			}

			// Runs before addAll, so details still ends at the previous page's last row.
			markDividers(details, tempList);
		}

		details.addAll(tempList);
	}

	// Sets the connecting lines and dividers between records of the same date and lesson
	private static void markDividers(@NonNull List<CoinDetailBean> details, List<CoinDetailBean> tempList)
	{
		int size = tempList.size();

		for (int i = 0; i < size; i++)
		{
			CoinDetailBean currentDetail = tempList.get(i);

			// A row without its own lesson heading continues the group above and draws a top line.
			boolean top = !currentDetail.isShowClazzPlanTitle();
			boolean bottom;
			boolean divider;
			if (i + 1 < size)
			{
				CoinDetailBean next = tempList.get(i + 1);
				boolean sameDate = next.getDate()
						.equals(currentDetail.getDate());
				boolean sameClazzPlanTitle = next.getClazzPlanTitle()
						.equals(currentDetail.getClazzPlanTitle());

				bottom = sameDate && sameClazzPlanTitle;
				// A bottom line joins the next row only when date and lesson both match; a divider
				// follows only on a date change or after the batch's last row.
				divider = !sameDate;
			} else
			{
				bottom = false;
				divider = true;
			}

			currentDetail.setShowLineTop(top);
			currentDetail.setShowLineBottom(bottom);
			currentDetail.setShowLineDivider(divider);

			if (i == 0)
			{
				updateLastItemLines(details, currentDetail);
			}
		}
	}

	private static void updateLastItemLines(@NonNull List<CoinDetailBean> details, CoinDetailBean currentDetail)
	{
		int lastIndex = details.size() - 1;
		// Example: page 1 ends with a day 1, lesson X row whose divider is set; if page 2 starts
		// with the same day and lesson it has no heading, so top is true and the old row gets a
		// bottom line and loses its divider.
		if (lastIndex >= 0 && currentDetail.isShowLineTop())
		{
			CoinDetailBean coinDetailBean = details.get(lastIndex);
			coinDetailBean.setShowLineBottom(true);
			coinDetailBean.setShowLineDivider(false);
		}
	}
}
