/*
 * An ActionButton for the chat screen whose initViews adds a centred 23 by 15 dp ImageView.
 */
package com.galvevio.course.module.main.screen.chat.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvevio.base.ui.ActionButton;
import com.galvevio.base.ui.helper.ResourcesManager;

public class ChatActionButton extends ActionButton {


    public ChatActionButton(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // The parent's views are set up first, then the inherited imageView field is replaced with
        // this fixed-size icon and added on top.
        super.initViews();
        imageView = new ImageView(getContext());
        // Both dp sizes go through ResourcesManager, so the icon keeps the same physical size
        // across screen densities.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(23.0F), ResourcesManager.getInstance().dpToPx(15.0F), Gravity.CENTER));
        addView(imageView);
    }


}
