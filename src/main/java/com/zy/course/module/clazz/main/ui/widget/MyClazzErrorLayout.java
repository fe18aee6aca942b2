/*
 * A status panel that inflates one layout holding a title, a help view, two image slots, content
 * and tips text, and either one button or a left/right button pair. showState(int) picks which
 * title, help and image views show for an empty, not-logged-in, network-error or title-less empty
 * case, and only the not-logged-in case also fills the content text and a login button. The
 * setters can also be called on their own to change text and buttons. Because showState and the
 * setters all act on the same child views, the last call to touch a view decides how it looks.
 */
package com.zy.course.module.clazz.main.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class MyClazzErrorLayout extends ConstraintLayout {

    /**
     * Kept for the login route that opens when the not-logged-in state's button is clicked.
     */
    private Context context;

    /**
     * Public, so code outside this class can reach it; it is visible in states 0 and 3 and gone in
     * states 1 and 2.
     */
    public MyClazzListHelpLayout helpLayout;
    private TextView titleView;
    private ImageView bigImage;
    private ImageView smallImage;
    private TextView contentText;
    private TextView tipsText;
    private CommonButton singleButton;
    private LinearLayout buttonGroup;
    private CommonButton leftButton;
    private CommonButton rightButton;

    public MyClazzErrorLayout(Context context) {
        this(context, null);
    }

    public MyClazzErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates into this view itself, so each lookup below searches the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_clazz_error, this);
        titleView = view.findViewById(R.id.tv_title);
        bigImage = view.findViewById(R.id.img_big);
        smallImage = view.findViewById(R.id.img_small);
        contentText = view.findViewById(R.id.tv_content);
        tipsText = view.findViewById(R.id.tv_tips);
        singleButton = view.findViewById(R.id.btn_bottom_single);
        buttonGroup = view.findViewById(R.id.layout_button_group);
        leftButton = view.findViewById(R.id.btn_bottom_left);
        rightButton = view.findViewById(R.id.btn_bottom_right);
        helpLayout = view.findViewById(R.id.layout_help);

        // Button styling is set only once, here; the later methods change only text, visibility
        // and listeners, so these settings carry over to every state.
        singleButton.setSizeAndStyle(1, 1);
        singleButton.setButtonState(1);
        leftButton.setSizeAndStyle(2, 1);
        leftButton.setButtonState(1);
        rightButton.setSizeAndStyle(2, 2);
        rightButton.setButtonState(1);
    }

    /**
     * Sets which title, help and image views show for the given type. Only case 1 also sets
     * content and a button, so in other cases the text, tips and buttons keep whatever an earlier
     * call left. An unknown type changes nothing. For example, showState(2) hides the help view
     * and the small image and shows the big network image.
     */
    public void showState(int errorType) {
        switch (errorType) {
            // empty: title, help and small empty image
            case 0:
                titleView.setVisibility(View.VISIBLE);
                helpLayout.setVisibility(View.VISIBLE);
                bigImage.setVisibility(View.GONE);
                smallImage.setVisibility(View.VISIBLE);
                smallImage.setImageResource(R.drawable.ic_my_clazz_error_empty);
                break;

            // not logged in: prompt with a login button
            case 1:
                titleView.setVisibility(View.VISIBLE);
                helpLayout.setVisibility(View.GONE);
                smallImage.setVisibility(View.GONE);
                bigImage.setVisibility(View.VISIBLE);
                bigImage.setImageResource(R.drawable.ic_my_clazz_error_need_login);
                setContent("登录后才能看到课程");
                setSingleButton("立即登录", new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View v) {
                        // The click is recorded as a statistics event first, with the builder
                        // passing the event object through unchanged, and only then does the route
                        // open the login landing page.
                        SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_login>() {
                            @Override
                            public EventObject.myclass.click.click_login build(EventObject.myclass.click.click_login click_login) {
                                return click_login;
                            }
                        }).record();
                        RouteManager.getInstance().parseRoute(new PageRoute.LoginLanding(context, null));
                    }
                });
                break;

            // network error
            case 2:
                titleView.setVisibility(View.VISIBLE);
                helpLayout.setVisibility(View.GONE);
                smallImage.setVisibility(View.GONE);
                bigImage.setVisibility(View.VISIBLE);
                bigImage.setImageResource(R.drawable.ic_net_err);
                break;

            // empty: help and small empty image, no title
            case 3:
                // Same as case 0 except that the title is hidden.
                titleView.setVisibility(View.GONE);
                helpLayout.setVisibility(View.VISIBLE);
                bigImage.setVisibility(View.GONE);
                smallImage.setVisibility(View.VISIBLE);
                smallImage.setImageResource(R.drawable.ic_my_clazz_error_empty);

            default:
                break;
        }

    }

    /**
     * Passes null tips, which hides the tips line.
     */
    public void setContent(String content) {
        setContentAndTips(content, null);
    }

    public void setContentAndTips(String content, String tips) {
        contentText.setText(content);
        // Null and empty strings both count as no tips and hide the view; any other string shows
        // it with that text.
        if (TextUtils.isEmpty(tips)) {
            tipsText.setVisibility(View.GONE);
        } else {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(tips);
        }
    }

    /**
     * The single button and the group never show together: this hides the group, and
     * setButtonGroup hides the single button. The new listener replaces any earlier one.
     */
    public void setSingleButton(String text, DebounceClickListener listener) {
        buttonGroup.setVisibility(View.GONE);
        singleButton.setVisibility(View.VISIBLE);
        singleButton.setText(text);
        singleButton.setOnClickListener(listener);
    }

    /**
     * Each side gets a new debounced wrapper that forwards to the matching callback. The listener
     * must not be null, since it is only used when a button is clicked.
     */
    public void setButtonGroup(String leftText, String rightText, OnClickButtonGroupListener listener) {
        singleButton.setVisibility(View.GONE);
        buttonGroup.setVisibility(View.VISIBLE);
        leftButton.setText(leftText);
        leftButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onLeftClick(v);
            }
        });

        rightButton.setText(rightText);
        rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onRightClick(v);
            }
        });
    }

    /**
     * Callbacks for the two-button layout; each one receives the clicked button view.
     */
    public interface OnClickButtonGroupListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    public interface ERROR_TYPE {}


}
