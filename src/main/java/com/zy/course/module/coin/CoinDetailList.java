/*
 * Builds the coin list: a fixed 210dp header with the coin total and a rule link, above rows bound
 * from CoinDetailBean. Only the Context constructor adds that header to the adapter and finds the
 * views that setCoinNum and setCoinRuleClickListener write to; the two AttributeSet constructors
 * create no header, so those setters need the Context one. Flags that CoinLogBuilder sets on each
 * row decide whether its date, lesson title, connecting lines and divider show.
 */
package com.zy.course.module.coin;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.CoinDetailBean;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.CommonList;

public class CoinDetailList extends CommonList<CoinDetailBean>
{
	private TextView coinNumView;
	private View ruleView;

	public CoinDetailList(@NonNull Context context)
	{
		super(context);
		View header = inflate(context, R.layout.coin_detail_header, null);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtil.dpToPx(context, 210.0F));
		header.setLayoutParams(layoutParams);

		ruleView = header.findViewById(R.id.rule);
		ConstraintLayout.LayoutParams ruleParams = (ConstraintLayout.LayoutParams)ruleView.getLayoutParams();
		// The margin keeps the rule link below the status bar, because the fragment's action bar
		// lies over this header.
		ruleParams.setMargins(0, SystemBarCompat.getStatusBarHeight(context), 0, 0);
		ruleView.setLayoutParams(ruleParams);

		coinNumView = header.findViewById(R.id.num);

		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Bebas-Regular.ttf");
		coinNumView.setTypeface(typeface);

		adapter.addHeaderView(header);
	}

	public CoinDetailList(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CoinDetailList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override protected TabListAdapter<CoinDetailBean> getAdapter()
	{
		// Rows come from CommonList's items list.
		return new TabListAdapter<CoinDetailBean>(items){
			@Override protected int getLayoutResId()
			{
				return R.layout.item_coin_detail;
			}

			@Override protected void bindItem(BaseViewHolder helper, CoinDetailBean item)
			{
				// A true flag keeps the view shown and false hides it, so only the first row of a
				// date or lesson carries that heading.
				helper.setGone(R.id.tvDate, item.isShowDate());
				helper.setText(R.id.tvDate, item.getDate());

				helper.setGone(R.id.tvClazzTitle, item.isShowClazzPlanTitle());
				helper.setText(R.id.tvClazzTitle, item.getClazzPlanTitle());

				helper.setText(R.id.tvTitle, item.getRecordTitle());
				helper.setText(R.id.tvTime, item.getRecordTime());

				TextView tvNum = (TextView)helper.getView(R.id.tvNum);
				// A typeface is created from assets on every bind.
				Typeface typeface = Typeface.createFromAsset(LiveApplicationLike.application.getAssets(), "fonts/Bebas-Regular.ttf");
				tvNum.setTypeface(typeface);
				tvNum.setText(item.getRecordNum());

				helper.setGone(R.id.line_top, item.isShowLineTop());
				helper.setGone(R.id.line_bottom, item.isShowLineBottom());
				helper.setGone(R.id.divider, item.isShowLineDivider());
			}
		};
	}

	public void setCoinNum(String num)
	{
		coinNumView.setText(num);
		// Forces a new measure, since the number's width changes with its digit count.
		coinNumView.requestLayout();
	}

	public void setCoinRuleClickListener(View.OnClickListener listener)
	{
		ruleView.setOnClickListener(listener);
	}
}
