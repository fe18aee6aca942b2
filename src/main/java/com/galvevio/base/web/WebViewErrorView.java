/*
 * Builds a full-screen white overlay that shows an icon above a centred one-line message, and
 * hides itself at construction. The icon is placed relative to the label's view id, so the label
 * must carry that id. setOnRetryListener stores the listener that WebComponent registers.
 */
package com.galvevio.base.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.zy.course.R;

public class WebViewErrorView extends RelativeLayout {

    private TextView messageLabel;

    public interface OnRetryListener {

    }

    private OnRetryListener retryListener;

    public WebViewErrorView(Context context) throws Throwable {
        super(context);
        // 0xffffffff is opaque white in ARGB, which covers the page underneath.
        setBackgroundColor(0xffffffff);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(createMessageLabel());
        addView(createIconView());
        setVisibility(GONE);
    }

    private View createMessageLabel() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        messageLabel = new TextView(getContext());
        // The icon's ABOVE rule finds the label by this id.
        messageLabel.setId(R.id.webview_error_message_label);
        messageLabel.setLayoutParams(lp);
        messageLabel.setSingleLine(true);
        // A message too long for one line is cut off with a trailing ellipsis.
        messageLabel.setEllipsize(TextUtils.TruncateAt.END);
        // setTextSize(float) takes scaled pixels, so this is 16sp.
        messageLabel.setTextSize(16.0f);
        messageLabel.setTextColor(ResourcesManager.getInstance().getColor(R.color.text_color_sub));
        messageLabel.setGravity(CENTER_HORIZONTAL);
        messageLabel.setText("网络不给力，点击刷新");
        return messageLabel;
    }

    private View createIconView() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ABOVE, R.id.webview_error_message_label);
        // Leaves a 16dp gap between the icon and the message.
        lp.bottomMargin = ResourcesManager.getInstance().dpToPx(16.0f);
        ImageView iconView = new ImageView(getContext());
        iconView.setLayoutParams(lp);
        iconView.setImageDrawable(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_error));
        return iconView;
    }


    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }
}
