/*
 * Wraps an inflated input row, made of a title, an edit field, a clear button and an optional
 * operation icon or text, behind setters and listeners. A single internal TextWatcher on the edit
 * field forwards every callback to one replaceable TextWatcherAdapter. In afterTextChanged it also
 * shows the clear button while text is present, if clearing is enabled. The clear button empties
 * the field, which runs the same watcher and hides the button again. Click handlers for the
 * operation icon and text are wrapped in DebounceClickListener.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;

public class CommonInputLayout extends RelativeLayout {

    /**
     * Off by default; while off, afterTextChanged leaves the clear button's visibility untouched.
     */
    private boolean clearEnabled = false;

    private TextView titleView;
    private View splitLine;
    public EditText editContent;
    private ImageView clearButton;
    private ImageView operationButton;
    private TextView operationText;

    /**
     * At most one caller watcher; setTextWatcher replaces it, and null stops the forwarding.
     */
    private TextWatcherAdapter textWatcher;

    public CommonInputLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and finds the child views. The one-argument
     * constructor leaves every view field null, so the setters depend on this one.
     */
    public CommonInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_input, this);
        titleView = view.findViewById(R.id.tv_title);
        splitLine = view.findViewById(R.id.line_split);
        editContent = view.findViewById(R.id.edit_content);
        clearButton = view.findViewById(R.id.btn_clear);
        operationButton = view.findViewById(R.id.btn_operation);
        operationText = view.findViewById(R.id.tv_operation);

        // Attached once and never replaced, so callers change textWatcher instead of adding their
        // own listeners to the field.
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility is changed only when it differs, and only on a text change, so
                // enabling clearing while text is already present shows nothing until the next
                // edit.
                if (clearEnabled) {
                    if (TextUtils.isEmpty(editContent.getText().toString())) {
                        if (clearButton.getVisibility() != View.GONE) {
                            clearButton.setVisibility(View.GONE);
                        }
                    } else {
                        if (clearButton.getVisibility() != View.VISIBLE) {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Forwarded after the clear button update, so the caller's watcher sees the button
                // already matching the text.
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
        // setOnFocusChangeListener below sets the edit field's listener and replaces this one.
        editContent.setOnFocusChangeListener(new OnFocusChangeListener() {// 给编辑框添加获得焦点事件
            @Override
            public void onFocusChange(View view, boolean ifFocus) {
            }
        });

        clearButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides the clear button and
                // passes the change on to the caller's watcher.
                editContent.setText("");
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(text);
    }

    public void showSplitLine() {
        splitLine.setVisibility(VISIBLE);
    }

    public void setTextWatcher(TextWatcherAdapter watcher) {
        this.textWatcher = watcher;
    }

    /**
     * Takes effect at the next text change; the clear button is neither shown nor hidden here.
     */
    public void setClearEnabled(boolean enabled) {
        this.clearEnabled = enabled;
    }

    public void setEditContentText(String text) {
        editContent.setText(text);
    }

    public void setEditHintText(String text) {
        editContent.setHint(text);
    }

    public void setInputType(int inputType) {
        editContent.setInputType(inputType);
    }

    public Editable getEditText() {
        return editContent.getText();
    }

    /**
     * Input that is only whitespace returns an empty string.
     */
    public String getEditTrimText() {
        return editContent.getText().toString().trim();
    }

    public void moveCursorToEnd() {
        // Places the caret after the last character. The length is read at call time, so call this
        // after setting the text.
        editContent.setSelection(editContent.getText().length());
    }

    /**
     * Overridden so that a focus listener set on this layout goes to the edit field; the layout
     * itself keeps none.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        editContent.setOnFocusChangeListener(listener);
    }

    public void setOnClickEditContentListener(OnClickListener listener) {
        editContent.setOnClickListener(listener);
    }

    /**
     * listener must be non-null; it is only dereferenced on a click, so a null fails at that point
     * rather than here.
     */
    public void setOnClickControlButtonListener(final OnClickListener listener) {
        operationButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setOperationButtonImage(@DrawableRes int resId) {
        operationButton.setVisibility(VISIBLE);
        operationButton.setImageResource(resId);
    }

    public void setOnClickControlTextListener(final OnClickListener listener) {
        operationText.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * tvColor is a color resource id, which is resolved through getResources().
     */
    public void setOperationText(String text, @ColorRes int tvColor) {
        operationText.setVisibility(VISIBLE);
        operationText.setText(text);
        operationText.setTextColor(getResources().getColor(tvColor));
    }

    public void setOperationTextEnable(boolean enable) {
        operationText.setEnabled(enable);
    }

    /**
     * A no-op TextWatcher, so callers override only the callbacks they need.
     */
    public static class TextWatcherAdapter implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
