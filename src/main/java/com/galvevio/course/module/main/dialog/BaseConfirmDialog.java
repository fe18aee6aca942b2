/*
 * Builds in code a 270dp-wide, rounded white dialog. It has an optional content area supplied by a
 * subclass, a divider, and a two-button bar. The constructor lays out the views, styles them, then
 * binds listeners, in that order, because each step uses views the earlier one created. Both
 * buttons start hidden and appear only once setConfirmText or setCancelText gives them a label. By
 * default, a tap dismisses the dialog and then runs onConfirmAction or onCancelAction, which hand
 * off to LoginManager.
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

import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.utils.ViewUtil;
import com.galvevio.course.R;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.manage.PersonManager;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.LoginManager;

public abstract class BaseConfirmDialog extends BaseDialog
{
	private LinearLayout rootLayout;
	private FrameLayout contentContainer;
	private LinearLayout buttonBar;
	protected TextView cancelButton;
	protected TextView confirmButton;

	public BaseConfirmDialog(Context context)
	{
		super(context);

		// initViews must run first: applyStyle and bindListeners use rootLayout and the two
		// buttons, which stay null until it has run.
		initViews();
		applyStyle();
		bindListeners();
	}

	private void initViews()
	{
		// Must come before setContentView below, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Back presses and outside taps do not close the dialog, so it stays open until a button
		// is pressed or code calls dismiss.
		setCancelable(false);

		rootLayout = new LinearLayout(getContext());
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		contentContainer = new FrameLayout(getContext());
		contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		buttonBar = new LinearLayout(getContext());
		LinearLayout.LayoutParams buttonBarLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(40f));
		buttonBar.setLayoutParams(buttonBarLP);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		// Each button has weight 1 against a sum of 2, so when both are shown they share the bar's
		// width, with the 1px vertical divider between them.
		buttonBar.setWeightSum(2);
		cancelButton = new TextView(getContext());
		LinearLayout.LayoutParams cancelButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		cancelButtonLP.weight = 1;
		cancelButton.setLayoutParams(cancelButtonLP);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16f));
		cancelButton.setGravity(Gravity.CENTER);
		// Hidden until setCancelText is called, so a dialog that never sets a cancel label shows
		// no cancel button.
		cancelButton.setVisibility(View.GONE);
		confirmButton = new TextView(getContext());
		LinearLayout.LayoutParams confirmButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		confirmButtonLP.weight = 1;
		confirmButton.setLayoutParams(confirmButtonLP);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16f));
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setVisibility(View.GONE);
		buttonBar.addView(cancelButton);
		// The divider is added unconditionally, so it stays in the bar even when one or both
		// buttons remain hidden.
		buttonBar.addView(ViewUtil.createVerticalLine(getContext(), 0, 0, 1, ResourcesManager.getInstance().getColor(R.color.divide_line_color)));
		buttonBar.addView(confirmButton);

		// createContentView runs during this class's constructor, so a subclass override runs
		// before that subclass's own field initializers and must not rely on them. A null result
		// leaves the content area empty.
		View contentView = createContentView();
		if (contentView != null)
		{
			contentContainer.addView(contentView);
		}

		rootLayout.addView(contentContainer);
		rootLayout.addView(ViewUtil.createHorizontalLine(getContext(), 0, 0, 1, ResourcesManager.getInstance().getColor(R.color.divide_line_color)));
		rootLayout.addView(buttonBar);
		setContentView(rootLayout);

		// Must follow setContentView. The width is fixed at 270dp converted to pixels, and the
		// height wraps the content.
		getWindow().setLayout(ResourcesManager.getInstance().dpToPx(270f), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void applyStyle()
	{
		int radiusPx = ResourcesManager.getInstance().dpToPx(8f);
		GradientDrawable backgroundDrawable = new GradientDrawable();
		backgroundDrawable.setColor(0xffffffff);
		backgroundDrawable.setCornerRadius(radiusPx);
		rootLayout.setBackgroundDrawable(backgroundDrawable);
		// The window background is made transparent so only the rounded 8dp root drawable shows,
		// not a square backdrop behind its corners.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		cancelButton.setTextColor(ResourcesManager.getInstance().getColor(R.color.dialog_cancel_button_text_color));
		confirmButton.setTextColor(ResourcesManager.getInstance().getColor(R.color.dialog_confirm_button_text_color));
	}

	public void setConfirmText(String confirmText)
	{
		confirmButton.setText(confirmText);
		confirmButton.setVisibility(View.VISIBLE);
	}

	public void setCancelText(String cancelText)
	{
		cancelButton.setText(cancelText);
		cancelButton.setVisibility(View.VISIBLE);
	}

	private void bindListeners()
	{
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The dialog is dismissed before the action runs, so it is already closed if the
				// action opens another screen or throws.
				dismiss();
				onConfirmAction();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dismiss();
				onCancelAction();
			}
		});
		setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Swallow the back key so the dialog cannot be closed with it
				return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
			}
		});
	}
	/**
	 * Default confirm action: puts the current user id under key 1 and the access token under key
	 * 73, then asks LoginManager to log in with them. The inherited context field must be a
	 * FragmentContainerActivity, or the cast throws ClassCastException.
	 */
	public void onConfirmAction(){
        Cargo data = Cargo.create();
        data.put(1, PersonManager.getInstance().getUserId());
        data.put(73, PersonManager.getInstance().getAccessToken());

        LoginManager.getInstance((FragmentContainerActivity) context).loginFromContainer(data);
    }
    public void onCancelAction() {
	    // Default cancel action logs out with no callback, and has the same
	    // FragmentContainerActivity requirement as onConfirmAction.
	    LoginManager.getInstance((FragmentContainerActivity) context).logoutWithCallback((SszTIMCallBack) null);
    }

	protected View createContentView()
	{
		return null;
	}

	/**
	 * Replaces the default listener, so a click no longer dismisses the dialog or calls
	 * onConfirmAction unless the new listener does so itself.
	 */
	public void setConfirmClickListener(View.OnClickListener v)
	{
		confirmButton.setOnClickListener(v);
	}

	/**
	 * Replaces the default listener, so dismissal and onCancelAction become the new listener's
	 * job.
	 */
	public void setCancelClickListener(View.OnClickListener v)
	{
		cancelButton.setOnClickListener(v);
	}

	/**
	 * Overrides the color set in applyStyle, so call it after construction.
	 */
	public void setConfirmTextColor(int color)
	{
		confirmButton.setTextColor(color);
	}

	public void setCancelTextColor(int color)
	{
		cancelButton.setTextColor(color);
	}
}
