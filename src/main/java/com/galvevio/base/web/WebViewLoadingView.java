/*
 * Shows a centred one-line loading label over the page. It is hidden at construction, and show and
 * hide switch its visibility.
 */
package com.galvevio.base.web;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.zy.course.R;

public class WebViewLoadingView extends RelativeLayout {

    private TextView messageLabel;

    public WebViewLoadingView(Context context) throws Throwable {
        super(context);
        setBackgroundColor(0xffffffff);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(createMessageLabel());
        // This overrides the white set above, so only the label appears over the page.
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(GONE);
    }

    private View createMessageLabel() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        messageLabel = new TextView(getContext());
        // Gives the label a fixed id within this layout.
        messageLabel.setId(R.id.webview_loading_message_label);
        messageLabel.setLayoutParams(lp);
        messageLabel.setSingleLine(true);
        messageLabel.setEllipsize(TextUtils.TruncateAt.END);
        messageLabel.setTextSize(16.0f);
        messageLabel.setTextColor(ResourcesManager.getInstance().getColor(R.color.text_color_sub));
        messageLabel.setGravity(CENTER_HORIZONTAL);
        messageLabel.setText("页面加载中");
        return messageLabel;
    }

    /**
     * WebComponent calls show when a load starts and hide when the load finishes or fails.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
