/*
 * Concrete navigation bar that supplies the base with a grey back icon, an 18dp back-button size,
 * a 15dp back margin and a title view. Sizes are converted from dp to pixels through the shared
 * ResourcesManager instance.
 */
package com.galvevio.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.component.actionbar.BaseNavigationBar;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.ui.listener.NavigationBarListener;
import com.zy.course.R;

public class NavigationBar extends BaseNavigationBar{

	public NavigationBar(@NonNull Context context, NavigationBarListener navigationBarListener){
		super(context,navigationBarListener);
	}

	@Override
	protected Drawable getBackDrawable() {
		return ResourcesManager.getInstance().getDrawable(R.mipmap.ic_back_grey);
	}

	@Override
	protected int getBackSize() {
		return ResourcesManager.getInstance().dpToPx(18);
	}

	@Override
	protected int getBackMargin() {
		return ResourcesManager.getInstance().dpToPx(15);
	}

	@NonNull
	@Override
	protected TextView createTitleView() {
		// The right margin is 10 raw pixels, while setTextSize(20) is read as sp, so the title
		// text scales with the user's font setting but the margin does not.
		TextView title=new TextView(getContext());
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.rightMargin = 10;
		title.setLayoutParams(titleLayoutParams);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		return title;
	}
}
