/*
 * Input view that adds a show/hide toggle image in the right slot and switches the EditText
 * between hidden and visible password input types. createRightView creates the toggle during
 * InputView's constructor. initAttributes then loads the two icons, sizes the toggle, starts in
 * the hidden state and routes clicks to togglePassword. passwordState, 0 for hidden and 1 for
 * shown, decides which icon and input type apply.
 */
package com.galvevio.common.component.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.R;

public class PasswordInputView extends InputView implements IPasswordInput {

    /**
     * 0：密码隐藏，1：密码显示
     */
    @interface State {
    }

    /**
     * Set in createRightView during the super constructor; with no initializer it keeps that
     * value.
     */
    private ImageView toggleView;

    private Drawable showDrawable;
    private Drawable hideDrawable;

    /**
     * The initializer runs after the super constructor, and hidePassword sets 0 again during
     * setup.
     */
    @State
    private int passwordState = 0;

    public PasswordInputView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, @Nullable AttributeSet attrs) {

        // Defaults, replaced only by a non-null showSrc or hideSrc.
        showDrawable = ResourcesManager.getInstance().getDrawable(R.drawable.ic_see_show);
        hideDrawable = ResourcesManager.getInstance().getDrawable(R.drawable.ic_see_hide);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);

            Drawable showSrc = a.getDrawable(R.styleable.PasswordInputView_showSrc);
            if (showSrc != null) {
                showDrawable = showSrc;
            }

            Drawable hideSrc = a.getDrawable(R.styleable.PasswordInputView_hideSrc);
            if (hideSrc != null) {
                hideDrawable = hideSrc;
            }
        }


        // The toggle gets a fixed size of dpToPx(20) each way, with dpToPx(2) padding on every
        // side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ResourcesManager.getInstance().dpToPx(20),
                ResourcesManager.getInstance().dpToPx(20));
        toggleView.setLayoutParams(params);
        int padding = ResourcesManager.getInstance().dpToPx(2);
        toggleView.setPadding(padding, padding, padding, padding);

        // Starting hidden sets the password type, replacing any number input type InputView
        // applied for onlyNum.
        hidePassword();

        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePassword();
            }
        });
    }

    @Override
    protected View createRightView() {
        toggleView = new ImageView(getContext());
        return toggleView;
    }

    private void togglePassword() {
        // 0 moves to shown and 1 to hidden; any other value does nothing.
        switch (passwordState) {
            case 0:
                showPassword();
                break;
            case 1:
                hidePassword();
                break;
            default:
                break;
        }
    }

    private void hidePassword() {
        passwordState = 0;
        // The icon reflects the current state: hideDrawable while text is masked.
        toggleView.setImageDrawable(hideDrawable);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The caret is moved to the end after each type change, so editing continues after the
        // last character.
        moveCursorToEnd();
    }

    private void showPassword() {
        passwordState = 1;
        toggleView.setImageDrawable(showDrawable);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        moveCursorToEnd();
    }

    @Override
    public boolean isShown() {
        // Overrides View.isShown to return true only while the password is visible, rather than
        // whether the view is on screen.
        return passwordState == 1;
    }
}
