/*
 * Builds in code a 270dp-wide, rounded white dialog: an optional content area from a subclass, a
 * divider, and a single 40dp tappable message row in an accent color at the bottom. Tapping the
 * row dismisses the dialog and then calls the onConfirmAction hook, which does nothing unless
 * overridden. Unlike the confirm dialog, it stays cancelable, and releasing the back key closes
 * it.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.base.ui.BaseDialog;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.utils.ViewUtil;
import com.galvevio.course.R;

public abstract class BaseTipDialog extends BaseDialog {
	private LinearLayout rootLayout;
	private FrameLayout contentContainer;
	private TextView messageView;

	public BaseTipDialog(Context context)
	{
		super(context);

		// Order matters: applyStyle and bindListeners use rootLayout and messageView, which
		// initViews creates.
		initViews();
		applyStyle();
		bindListeners();
	}

	private void initViews()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new LinearLayout(getContext());
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		contentContainer = new FrameLayout(getContext());
		contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(getContext());
		LinearLayout.LayoutParams confirmButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(40f));
		messageView.setLayoutParams(confirmButtonLP);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16f));
		messageView.setGravity(Gravity.CENTER);

		// Called during construction, before a subclass's field initializers run. A null result
		// leaves the content area empty.
		View contentView = createContentView();
		if (contentView != null)
		{
			contentContainer.addView(contentView);
		}

		rootLayout.addView(contentContainer);
		rootLayout.addView(ViewUtil.createHorizontalLine(getContext(), 0, 0, 1, ResourcesManager.getInstance().getColor(R.color.divide_line)));
		rootLayout.addView(messageView);
		setContentView(rootLayout);

		getWindow().setLayout(ResourcesManager.getInstance().dpToPx(270f), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void applyStyle()
	{
		int radiusPx = ResourcesManager.getInstance().dpToPx(8f);
		GradientDrawable backgroundDrawable = new GradientDrawable();
		backgroundDrawable.setColor(0xffffffff);
		backgroundDrawable.setCornerRadius(radiusPx);
		rootLayout.setBackgroundDrawable(backgroundDrawable);
		// The window is made transparent so only the rounded root background is visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		messageView.setTextColor(ResourcesManager.getInstance().getColor(R.color._FFAE2F));
	}

	private void bindListeners()
	{
		messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dismiss();
				onConfirmAction();
			}
		});
		setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Releasing back dismisses the dialog and consumes the event. Key-down events and
				// other keys fall through to default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	protected void onConfirmAction(){

	}

	protected View createContentView()
	{
		return null;
	}

	/**
	 * Sets the text of the bottom tappable row, which stays visible even when no text has been
	 * set.
	 */
	public void setMessage(String message)
	{
		messageView.setText(message);
	}

}
