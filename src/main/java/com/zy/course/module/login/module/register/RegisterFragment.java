/*
 * Register screen that inflates its layout, looks up the title, input rows, tips, next button,
 * protocol and login-jump views, and sets up the phone number row. initViews stores each view in a
 * field, and initData then uses those fields to configure the phone row and link its text to the
 * next button. initData therefore needs initViews to have run first. Of the input rows, only the
 * phone row is configured here; the verify code, password and name rows are looked up but not
 * touched in this class.
 */
package com.zy.course.module.login.module.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.common.component.TipsTextView;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.course.ui.widget.common.CommonInputLayout;

public class RegisterFragment extends BaseActionBarFragment {
    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout inputContainer;
    private CommonInputLayout phoneInputLayout;
    private CommonInputLayout verifyCodeInputLayout;
    private CommonInputLayout passwordInputLayout;
    private CommonInputLayout nameInputLayout;
    private TipsTextView tipsView;
    private CommonButton nextButton;
    private TextView protocolView;
    private TextView jumpLoginView;

    @Override
    protected int getContentLayoutId() {
        // Every id looked up in initViews must exist in this layout, otherwise findViewById
        // returns null and the later calls on that field fail.
        return R.layout.fragment_register;
    }

    @Override
    protected MainActionBar createActionBar() {
        // Delegates unchanged to the base class and adds no behaviour of its own.
        return super.createActionBar();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        titleView = view.findViewById(R.id.tv_title);
        subtitleView = view.findViewById(R.id.tv_subtitle);
        inputContainer = view.findViewById(R.id.layout_input);
        // The four input rows share the CommonInputLayout type and are told apart only by their
        // ids.
        phoneInputLayout = view.findViewById(R.id.layout_phone_input);
        verifyCodeInputLayout = view.findViewById(R.id.layout_verify_code_input);
        passwordInputLayout = view.findViewById(R.id.layout_password_input);
        nameInputLayout = view.findViewById(R.id.layout_name_input);
        tipsView = view.findViewById(R.id.tv_tips);

        nextButton = view.findViewById(R.id.btn_next);
        protocolView = view.findViewById(R.id.tv_protocol);
        jumpLoginView = view.findViewById(R.id.btn_jump_login);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        CommonInputLayout.TextWatcherAdapter phoneInputWatcherAdapter = new CommonInputLayout.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

            }
        };

        // The phone row gets a fixed prefix title, a split line, a hint and a clear control.
        phoneInputLayout.setTitleText("+86");
        phoneInputLayout.showSplitLine();
        phoneInputLayout.setEditHintText("请输入手机号码");
        phoneInputLayout.setClearEnabled(true);
        // TYPE_CLASS_NUMBER is 2 and TYPE_CLASS_PHONE is 3, so the OR yields 3, which is the phone
        // input class.
        phoneInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);

        phoneInputLayout.setTextWatcher(new CommonInputLayout.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The trimmed text is checked, so a row holding only spaces counts as empty and
                // gives state 3. Any other character gives state 1, so the button's state tracks
                // whether a number has been typed.
                if (TextUtils.isEmpty(phoneInputLayout.getEditTrimText())) {
                    nextButton.setButtonState(3);
                } else {
                    nextButton.setButtonState(1);
                }
            }
        });

        phoneInputLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus statistics are woven in by ActionClickAspect
            }
        });

        phoneInputLayout.setOnClickEditContentListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Click statistics are woven in by ActionClickAspect
            }
        });
    }

    @Override
    public void onStart() {
        // onStart, onStop and onDetach only call through to the base class.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
