/*
 * Dark card showing an icon, a message that takes the remaining width and a text button in one
 * horizontal row, with a listener told when the button is tapped. The constructor runs the
 * contract steps in a fixed order: initViews creates the children, then applyTextColors and
 * bindClickListener use them, and clearTexts blanks both texts; running a later step first would
 * reach null views. The public setters only change those existing children.
 */
package com.galvevio.base.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.ui.helper.ResourcesManager;

public class FloatingBar extends CardView implements SszViewContract
{
	/**
	 * Notified only for taps on the button text, not on the rest of the card.
	 */
	public interface FloatingBarListener
	{
		void onButtonClick();
	}

	/**
	 * May stay null; the click handler checks it, so taps do nothing until a listener is set.
	 */
	private FloatingBarListener listener;

	private LinearLayout container;
	private ImageView iconView;
	private TextView infoView;
	private TextView buttonView;

	public FloatingBar(Context context)
	{
		super(context);
		initViews();
		applyTextColors();
		bindClickListener();
		clearTexts();
	}

	@Override
	public void initViews()
	{
		Context context = getContext();

		// Opaque dark grey with square corners; 8 dp elevation lifts the card above the content
		// with a shadow.
		setCardBackgroundColor(0xff323232);
		setRadius(0);
		setCardElevation(ResourcesManager.getInstance().dpToPx(8.0F));

		this.container = new LinearLayout(context);
		// 20 dp left and right, 15 dp top and bottom inside the card.
		this.container.setPadding(
				ResourcesManager.getInstance().dpToPx(20.0F),
				ResourcesManager.getInstance().dpToPx(15.0F),
				ResourcesManager.getInstance().dpToPx(20.0F),
				ResourcesManager.getInstance().dpToPx(15.0F)
		);
		this.container.setGravity(Gravity.CENTER_VERTICAL);
		this.container.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		));
		this.container.setOrientation(LinearLayout.HORIZONTAL);

		this.iconView = new ImageView(context);
		LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(
				ResourcesManager.getInstance().dpToPx(15.0F),
				ResourcesManager.getInstance().dpToPx(15.0F)
		);
		iconViewParams.rightMargin = ResourcesManager.getInstance().dpToPx(10.0F);
		this.iconView.setLayoutParams(iconViewParams);

		this.infoView = new TextView(context);
		// The size is already converted from 14 sp to pixels, so COMPLEX_UNIT_PX stops it being
		// scaled a second time.
		this.infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ResourcesManager.getInstance().spToPx(14.0F));
		// With weight 1, the message takes the width the icon and button leave, which pushes the
		// button to the right end.
		LinearLayout.LayoutParams infoViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT,
				1
		);
		this.infoView.setLayoutParams(infoViewParams);

		this.buttonView = new TextView(context);
		int padding = ResourcesManager.getInstance().dpToPx(5.0F);
		this.buttonView.setPadding(padding, padding, padding, padding);
		this.buttonView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				ResourcesManager.getInstance().spToPx(14.0F)
		);
		LinearLayout.LayoutParams buttonViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		this.buttonView.setLayoutParams(buttonViewParams);

		// The order of adding sets the row order: icon, message, button.
		this.container.addView(this.iconView);
		this.container.addView(this.infoView);
		this.container.addView(this.buttonView);
		addView(this.container);
	}

	@Override
	public void applyTextColors()
	{
		// White text on the dark card; setButtonColor can later replace the button color.
		this.infoView.setTextColor(0xffffffff);
		this.buttonView.setTextColor(0xffffffff);
	}

	@Override
	public void bindClickListener()
	{
		this.buttonView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onButtonClick();
				}
			}
		});
	}

	public void setFloatingBarListener(FloatingBarListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Leaves the icon untouched; only the two texts are emptied.
	 */
	public void clearTexts()
	{
		this.infoView.setText("");
		this.buttonView.setText("");
	}

	public void setInfo(String info)
	{
		this.infoView.setText(info);
	}

	public void setButtonText(String buttonText)
	{
		this.buttonView.setText(buttonText);
	}

	public void setIcon(Drawable icon)
	{
		// Set as background, the icon stretches to fill the 15 dp box.
		this.iconView.setBackgroundDrawable(icon);
	}

	public void setButtonColor(int color)
	{
		this.buttonView.setTextColor(color);
	}
}
