/*
 * Supplies the main top bar with a concrete navigation bar and action bar, a white background,
 * 16sp title text in the text_color resource, and a full-width height taken from a dimension
 * resource. initViews adds a hidden 1-pixel grey divider as the bar's last child. As a scroll
 * listener, the bar shows that divider while content scrolls with positive dy and hides it
 * otherwise.
 */
package com.galvevio.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.component.actionbar.BaseActionBar;
import com.galvevio.base.component.actionbar.BaseMainActionBar;
import com.galvevio.base.component.actionbar.BaseNavigationBar;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.ui.listener.MainActionBarListener;
import com.galvevio.common.component.scroll.ScrollChangedListener;
import com.zy.course.R;

public class MainActionBar extends BaseMainActionBar implements ScrollChangedListener {
	private View divider;

	/**
	 * Both factories delegate to the build methods, so a subclass can override buildNavigationBar
	 * or buildActionBar to supply other bar types; each passes this bar to the new child as its
	 * listener.
	 */
	@Override
	protected BaseNavigationBar createNavigationBar() {
		return buildNavigationBar();
	}

	@Override
	@NonNull
	protected BaseActionBar createActionBar() {
		return buildActionBar();
	}

	public MainActionBar(@NonNull Context context) {
		super(context);
	}

	public MainActionBar(@NonNull Context context, MainActionBarListener mainActionBarListener) {
		super(context, mainActionBarListener);
	}

	public MainActionBar(@NonNull Context context, boolean layoutParamsExpand) {
		super(context, layoutParamsExpand);
	}

	/**
	 * The attribute set is not forwarded; the base constructor receives null in its place.
	 */
	public MainActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, null);
	}

	@Override
	protected void initViews() {
		super.initViews();

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ResourcesManager.getInstance().getDimension(R.dimen.main_action_bar_height)));

		titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

		divider = new View(getContext());
		// The height is 1 raw pixel, not dp, so the line is one pixel thick at every density; it
		// stays GONE until a scroll shows it.
		FrameLayout.LayoutParams layoutParams =
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
		layoutParams.gravity = Gravity.BOTTOM;
		divider.setLayoutParams(layoutParams);
		divider.setBackgroundColor(Color.parseColor("#E1E1E1"));
		divider.setVisibility(View.GONE);
		addView(divider);
	}

	@NonNull
	protected ActionBar buildActionBar() {
		return new ActionBar(getContext(), this);
	}

	@Override
	protected int getTextSize() {
		return ResourcesManager.getInstance().spToPx(16);
	}

	@Override
	protected int getTextColor() {
		return ResourcesManager.getInstance().getColor(R.color.text_color);
	}

	protected NavigationBar buildNavigationBar() {
		return new NavigationBar(getContext(), this);
	}

	@Override
	public void onScrollChanged(int dx, int dy) {
		// For example, dy 12 shows the divider, while dy 0 or -5 hides it; this relies on
		// initViews having already created the divider.
		if (dy > 0) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getBackgroundColor() {
		return Color.WHITE;
	}
}
