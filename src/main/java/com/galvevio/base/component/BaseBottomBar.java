/*
 * Bottom bar that lays out a list of action buttons in equal-width slots of its inner LinearLayout
 * and reports the tapped button's action id to its listener. setActionButtons rebuilds the row and
 * registers the bar as each button's click listener, which is how onClick receives the taps.
 */
package com.galvevio.base.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvevio.base.component.actionbar.BaseActionButton;
import com.galvevio.base.ui.listener.BottomBarListener;

import java.util.List;

public abstract class BaseBottomBar<T extends BaseActionButton> extends FrameLayout
		implements View.OnClickListener
{
	protected LinearLayout container;
	protected BottomBarListener listener;
	protected List<T> buttons;

	public void setActionButtons(final List<T> buttons)
	{
		this.buttons = buttons;
		// Old buttons are cleared before the empty check, so null or an empty list leaves an empty
		// row.
		this.container.removeAllViews();
		if (buttons == null || buttons.size() == 0)
		{
			return;
		}
		for (int i = 0; i < this.buttons.size(); i++)
		{
			T button = this.buttons.get(i);
			// Weight 1 on every button splits the row equally; three buttons each get a third.
			LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,
							1);
			button.setLayoutParams(params);
			button.setOnClickListener(this);
			this.container.addView(button);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view instanceof BaseActionButton)
		{
			int action = ((BaseActionButton) view).getActionId();
			listener.onBottomBarSelect(action);
		}
	}

	protected BaseBottomBar()
	{
		super(null);
	}
}
