/*
 * Base for full-screen dialogs built from dialog_base_common, with a title, a scrollable content
 * area and up to two bottom buttons. The constructor does all setup and calls the subclass's
 * createContentView, placing the returned view in the scroll area. The title and assist button are
 * shown only once their setters run; the main button's visibility isn't touched here.
 */
package com.zy.course.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;

public abstract class BaseCommonDialog<T extends DialogGroup> extends BaseDialog<T> {

    protected TextView titleView;
    protected ScrollView contentScroll;

    protected LinearLayout bottomLayout;

    protected TextView assistButton;
    protected View splitButton;
    protected TextView mainButton;

    public BaseCommonDialog(@NonNull Context context) {
        super(context);

        getWindow().setDimAmount(0);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_common);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        titleView = findViewById(R.id.tv_title);
        contentScroll = findViewById(R.id.sv_content);
        bottomLayout = findViewById(R.id.layout_bottom);
        assistButton = findViewById(R.id.btn_assist);
        splitButton = findViewById(R.id.split_button);
        mainButton = findViewById(R.id.btn_main);

        // Runs inside the superclass constructor, before the subclass's own field initializers
        // have run; a null result leaves the scroll area empty.
        View contentView = createContentView();
        if (contentView != null) {
            contentScroll.addView(contentView);
        }
    }

    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * The divider is shown together with the assist button, so it only appears when there are two
     * buttons.
     */
    public void setAssistText(String assist) {
        assistButton.setVisibility(View.VISIBLE);
        splitButton.setVisibility(View.VISIBLE);
        assistButton.setText(assist);
    }

    /**
     * Clicks are debounced, and the listener is called without a null check, so a null listener
     * fails on the first click.
     */
    public void setAssistClickListener(final View.OnClickListener listener) {
        assistButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setMainText(String main) {
        mainButton.setText(main);
    }

    public void setMainClickListener(final View.OnClickListener listener) {
        mainButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    protected abstract View createContentView();

}
