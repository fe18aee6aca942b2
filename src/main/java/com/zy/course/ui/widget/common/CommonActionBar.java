/*
 * Builds a title bar by inflating a fixed layout into itself, holding back, close, title, control
 * and share views plus a divider. The constructor looks up every child first, then sets the title,
 * then wires the back button to call onBackPressed on the host activity. Callers reveal the
 * optional buttons by attaching listeners: each setter makes its button visible, and all but the
 * back setter wrap the listener so taps reach it through onDebounceClick. The title decides the
 * divider: an empty title hides it and any other title shows it.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.FragmentContainerActivity;

public class CommonActionBar extends MainActionBar {
    /**
     * Divider next to the title; setTitle keeps its visibility in step with whether a title is
     * set.
     */
    private View splitView;
    private TextView titleTextView;
    /**
     * Text button on the bar, shown once a control listener is set; its label comes from
     * setControlText.
     */
    private TextView controlButton;
    private CommonForegroundImageView backButton;
    private CommonForegroundImageView closeButton;
    private CommonForegroundImageView shareButton;


    public CommonActionBar(@NonNull Context context) {
        // Passes an empty title, so the divider starts hidden.
        this(context, "");
    }

    public CommonActionBar(@NonNull Context context, String title) {
        super(context, true);
        // With this as root, the inflated views are attached to the bar and the call returns the
        // bar itself, so the lookups below search its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_action_bar, this);
        view.setBackgroundColor(0xffffff);
        backButton = view.findViewById(R.id.btn_back);
        closeButton = view.findViewById(R.id.btn_close);
        titleTextView = view.findViewById(R.id.tv_title);
        controlButton = view.findViewById(R.id.btn_control);
        shareButton = view.findViewById(R.id.btn_share);
        splitView = view.findViewById(R.id.view_split);
        // Must come after the lookups above, because setTitle uses both splitView and titleTextView.
        setTitle(title);
        setOnClickBackListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // If the context is not a FragmentContainerActivity, the cast throws and the
                // exception goes to ExceptionUtil.report, so a back tap does nothing.
                try {
                    ((FragmentContainerActivity) context).onBackPressed();
                } catch (Exception e) {
                    ExceptionUtil.report(e);
                }
            }
        });
    }

    @Override
    public void setTitle(String title) {
        // TextUtils.isEmpty is true for null or zero length, so setTitle("") hides the divider and
        // setTitle("Math") shows it.
        if (TextUtils.isEmpty(title)) {
            // Reads the current visibility first so setVisibility is only called when the state
            // actually changes.
            if (splitView.getVisibility() != View.GONE) {
                splitView.setVisibility(View.GONE);
            }
        } else {
            if (splitView.getVisibility() != View.VISIBLE) {
                splitView.setVisibility(View.VISIBLE);
            }
        }
        // A null title is shown as empty text, the same as "".
        titleTextView.setText(title);
    }

    public String getTitle() {
        // Reads back the displayed text, so after setTitle(null) this returns an empty string.
        return titleTextView.getText().toString();
    }

    public TextView getTvTitle() {
        return titleTextView;
    }

    /**
     * Unlike the other setters, the listener is installed as given, so a replacement is only
     * debounced if it is a DebounceClickListener itself; calling this also re-shows a button
     * hidden by hideBackButton.
     */
    public void setOnClickBackListener(final View.OnClickListener listener) {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(listener);
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public void setOnClickCloseListener(final View.OnClickListener listener) {
        closeButton.setVisibility(View.VISIBLE);
        // Taps reach the caller through onDebounceClick; the captured listener must be non-null
        // when a tap arrives.
        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setControlText(CharSequence text) {
        controlButton.setText(text);
    }

    public TextView getBtnControl() {
        return controlButton;
    }

    public void setOnClickControlListener(final View.OnClickListener listener) {
        controlButton.setVisibility(View.VISIBLE);
        // A null listener removes click handling but still leaves the button visible.
        if (listener == null) {
            controlButton.setOnClickListener(null);
        } else {
            controlButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }

    // Same as setOnClickControlListener, but with a custom debounce interval
    public void setOnDelayedControlClickListener(final View.OnClickListener listener, long intervalMillis) {
        controlButton.setVisibility(View.VISIBLE);
        // intervalMillis is passed to the DebounceClickListener constructor in place of its
        // default interval.
        controlButton.setOnClickListener(new DebounceClickListener(intervalMillis) {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setOnClickShareListener(final View.OnClickListener listener) {
        // showShareButton and hideShareButton can toggle the button later without touching this
        // listener.
        shareButton.setVisibility(VISIBLE);
        shareButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void showShareButton() {
        shareButton.setVisibility(VISIBLE);
    }

    public void hideShareButton() {
        shareButton.setVisibility(GONE);
    }

    public void setWhiteBackground() {
        // Fully opaque white, applied to the bar itself.
        this.setBackgroundColor(0xffffffff);
    }

    private static class ForwardingClickListener extends DebounceClickListener {
        View.OnClickListener listener;

        @Override
        protected void onDebounceClick(View v) {
            listener.onClick(v);
        }
    }
}
