/*
 * Shows an error placeholder made of a big or small image, a content line, an optional tips line,
 * and either one button or a left/right button pair, all inflated from layout_common_error into
 * this view. showErrorType picks the image for a numeric type. For type 1 it also fills in the
 * text and a single login button; the other types leave text and buttons as earlier calls set
 * them. setSingleButton and setButtonGroup each hide the other's buttons, so whichever is called
 * last decides which button area shows.
 */
package com.zy.course.ui.widget.common;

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
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class CommonErrorLayout extends ConstraintLayout {
    public interface ERROR_TYPE {
    }

    public interface OnClickButtonGroupListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    private ImageView bigImage;
    private ImageView smallImage;
    private TextView contentText;
    private TextView tipsText;
    private CommonButton singleButton;
    private LinearLayout buttonGroup;
    private CommonButton leftButton;
    private CommonButton rightButton;

    /**
     * Kept from the constructor and passed to the login route built in showErrorType.
     */
    private Context context;

    public CommonErrorLayout(Context context) {
        this(context, null);
    }

    public CommonErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the returned view is this layout itself and the lookups below search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_error, this);
        bigImage = view.findViewById(R.id.img_big);
        smallImage = view.findViewById(R.id.img_small);
        contentText = view.findViewById(R.id.tv_content);
        tipsText = view.findViewById(R.id.tv_tips);

        singleButton = view.findViewById(R.id.btn_bottom_single);
        buttonGroup = view.findViewById(R.id.layout_button_group);
        leftButton = view.findViewById(R.id.btn_bottom_left);
        rightButton = view.findViewById(R.id.btn_bottom_right);

        // The numeric style and state arguments are passed to CommonButton as they are; the left
        // and right buttons share the first argument and differ only in the second.
        singleButton.setSizeAndStyle(1, 1);
        singleButton.setButtonState(1);

        leftButton.setSizeAndStyle(2, 1);
        leftButton.setButtonState(1);

        rightButton.setSizeAndStyle(2, 2);
        rightButton.setButtonState(1);
    }

    /**
     * Type 0 shows only the small image, types 1 and 2 show only the big image, and any other
     * value changes nothing. Only type 1 sets text and a button, so for types 0 and 2 callers set
     * content and buttons themselves.
     */
    public void showErrorType(int errorType) {
        switch (errorType) {
            case 0: {
                bigImage.setVisibility(GONE);
                smallImage.setVisibility(VISIBLE);
                smallImage.setImageResource(R.drawable.ic_my_clazz_error_empty);
                break;
            }
            case 1: {
                smallImage.setVisibility(GONE);
                bigImage.setVisibility(VISIBLE);
                bigImage.setImageResource(R.drawable.ic_my_clazz_error_need_login);
                setContent("登录后才能看到课程");
                setSingleButton("立即登录", new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View v) {
                        // Records the click_login statistics event with no extra fields, since the
                        // builder returns the event object unchanged, then routes to the login
                        // landing page.
                        SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_login>() {
                            @Override
                            public EventObject.myclass.click.click_login build(EventObject.myclass.click.click_login clickLogin) {
                                return clickLogin;
                            }
                        }).record();
                        RouteManager.getInstance().parseRoute(new PageRoute.LoginLanding(context, null));
                    }
                });
                break;
            }
            case 2:{
                smallImage.setVisibility(GONE);
                bigImage.setVisibility(VISIBLE);
                bigImage.setImageResource(R.drawable.ic_net_err);
                break;
            }
            default:break;
        }
    }

    public void setContent(String content) {
        setContentAndTips(content, null);
    }

    /**
     * A null or empty tips string hides the tips line rather than showing it blank; setContent
     * passes null, so it leaves only the content line visible.
     */
    public void setContentAndTips(String content, String tips) {
        contentText.setText(content);
        if (TextUtils.isEmpty(tips)) {
            tipsText.setVisibility(GONE);
        } else {
            tipsText.setVisibility(VISIBLE);
            tipsText.setText(tips);
        }
    }

    public void setSingleButton(String text, DebounceClickListener listener) {
        buttonGroup.setVisibility(GONE);

        singleButton.setVisibility(VISIBLE);
        singleButton.setText(text);
        singleButton.setOnClickListener(listener);
    }

    /**
     * Each side's listener is wrapped in its own DebounceClickListener; listener must not be null,
     * because it is called on every click without a check.
     */
    public void setButtonGroup(String leftText, String rightText, OnClickButtonGroupListener listener) {
        singleButton.setVisibility(GONE);

        buttonGroup.setVisibility(VISIBLE);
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
}
