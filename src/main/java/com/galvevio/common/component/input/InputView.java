/*
 * Horizontal compound field with an optional left view from createLeftView, an inflated text box
 * with a clear button that takes the remaining width, and an optional right view from
 * createRightView. Every constructor runs initAttributes, which reads XML attributes, builds the
 * children and attaches one internal TextWatcher. That watcher updates the clear button and
 * forwards each callback to the single adapter set by setTextWatcher. Subclasses fill the side
 * slots by overriding the two factory methods, which run inside this constructor, before any
 * subclass field initializer or constructor body.
 */
package com.galvevio.common.component.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.R;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;

public class InputView extends LinearLayout implements IInput {

    public EditText editText;
    protected ImageView clearView;

    /**
     * Single forwarding target for text callbacks; setTextWatcher replaces it, and callbacks are
     * dropped while it is null.
     */
    protected TextWatcherAdapter textWatcher;


    @ColorInt
    private int textColor;
    @ColorInt
    private int hintTextColor;
    @Dimension
    private int textSize;
    private String hint;
    private boolean numericOnly;

    private Drawable clearDrawable;

    /**
     * While false, afterTextChanged leaves the clear button alone, so after construction it stays
     * GONE.
     */
    private boolean clearEnabled = false;

    public InputView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public InputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public InputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {

        // Default clear icon, replaced only when clearSrc yields a drawable.
        clearDrawable = ResourcesManager.getInstance().getDrawable(R.drawable.ic_input_clear);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InputView, 0, 0);

            // Attributes missing from XML keep the field defaults: 0 for colors and size, false
            // for onlyNum, and a null hint.
            textColor = a.getInteger(R.styleable.InputView_editTextTextColor, textColor);
            hintTextColor = a.getInteger(R.styleable.InputView_editTextHintTextColor, hintTextColor);
            hint = a.getString(R.styleable.InputView_editTextHint);
            textSize = a.getDimensionPixelSize(R.styleable.InputView_editTextTextSize, textSize);
            numericOnly = a.getBoolean(R.styleable.InputView_onlyNum, numericOnly);

            Drawable drawable = a.getDrawable(R.styleable.InputView_clearSrc);
            if (drawable != null) {
                clearDrawable = drawable;
            }

            a.recycle();
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // weightSum 1 with the middle child at width 0 and weight 1 gives that child all the width
        // left after the side views.
        setWeightSum(1);

        // createLeftView runs before the input layout exists, so an override must not touch
        // editText or clearView.
        View leftView = createLeftView();
        // Inflated with a null root, so layout params from the XML root are not applied and are
        // set below; the root must be a LinearLayout holding edit_text and clear_iv.
        LinearLayout inputView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.input_view, null);
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        inputView.setLayoutParams(layoutParams);
        inputView.setWeightSum(1);
        inputView.setOrientation(HORIZONTAL);
        inputView.setGravity(Gravity.CENTER_VERTICAL);

        editText = inputView.findViewById(R.id.edit_text);

        // A color left at 0 keeps the layout's own color.
        if (textColor != 0) {
            editText.setTextColor(textColor);
        }
        if (hintTextColor != 0) {
            editText.setHintTextColor(hintTextColor);
        }
        editText.setHint(hint);
        if (numericOnly) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Size is in pixels from getDimensionPixelSize; 0 means no attribute was given and keeps
        // the layout's size.
        if (textSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        clearView = inputView.findViewById(R.id.clear_iv);
        clearView.setImageDrawable(clearDrawable);
        // Hidden at start; only afterTextChanged shows it, and only when clearEnabled is true.
        clearView.setVisibility(GONE);

        // createRightView runs after editText and clearView are assigned, so an override may use
        // them.
        View rightView = createRightView();

        // Children are added left, input, right; a null from a factory leaves that slot out.
        if (leftView != null) {
            addView(leftView);
        }

        addView(inputView);

        if (rightView != null) {
            addView(rightView);
        }

        // One internal watcher for the view's whole life; outside listeners are reached through
        // textWatcher rather than being added to editText.
        editText.addTextChangedListener(new TextWatcher() {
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
            public void afterTextChanged(Editable editable) {
                // Visibility is recomputed from the full text on every edit: deleting the last
                // character hides the button and typing the first shows it.
                if (clearEnabled) {
                    String content = editText.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        if (clearView.getVisibility() != GONE) {
                            clearView.setVisibility(GONE);
                        }
                    } else {
                        if (clearView.getVisibility() != VISIBLE) {
                            clearView.setVisibility(VISIBLE);
                        }
                    }
                }
                // The adapter gets afterTextChanged only after the clear button has been updated.
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(editable);
                }
            }
        });

        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher above, which hides the button and notifies
                // textWatcher just as a user edit would.
                editText.setText("");
            }
        });
    }

    @Override
    public void setInputType(int format) {
        // Replaces the whole input type, so a later call overwrites a number type set from
        // onlyNum.
        editText.setInputType(format);
    }

    @Override
    public void setTextWatcher(TextWatcherAdapter onTextChangedListener) {
        textWatcher = onTextChangedListener;
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public String getTrimText() {
        // Strips leading and trailing whitespace, e.g. "  42 " gives "42" and all-space input
        // gives "".
        return editText.getText().toString().trim();
    }

    @Override
    public void setText(CharSequence text) {
        // Fires the internal watcher, so the clear button and textWatcher react as they do to
        // typed text.
        editText.setText(text);
    }

    @Override
    public void setClearEnabled(boolean enable) {
        // Only stores the flag; the button changes on the next text change, so enabling it with
        // text already present shows nothing until the next edit.
        clearEnabled = enable;
    }

    @Override
    public void setViewVisibility(int visibility) {
        // Acts on the whole compound view, not on editText alone.
        setVisibility(visibility);
    }

    /**
     * 将光标移到最后
     */
    protected void moveCursorToEnd() {
        // Uses the untrimmed length, so the caret lands after any trailing spaces.
        editText.setSelection(getText().length());
    }

    public void setMaxLength(int max) {
        // Replaces every existing filter with one length limit, e.g. setMaxLength(11) rejects
        // input past 11 characters and any filter set earlier is lost.
        InputFilter[] filters = new InputFilter[1];
        InputFilter inputFilter = new InputFilter.LengthFilter(max);
        filters[0] = inputFilter;
        editText.setFilters(filters);
    }

    /**
     * Hook called from the constructor; return a view to place left of the input, or null for
     * none.
     */
    protected View createLeftView() {
        return null;
    }

    /**
     * Right-side hook, called after editText and clearView are assigned; null leaves the slot
     * empty.
     */
    protected View createRightView() {
        return null;
    }
}
