/*
 * Builds a row of one-character verification-code cells once the layout has been measured, and
 * moves focus between them as the user types, deletes or pastes. Each cell's text watcher decides
 * what to do from the shared currentIndex, which only the focus listener updates. On every
 * non-final cell it reports the typed character, and on the last cell it reports the whole code
 * joined from all cells. shouldRecordEvent is switched off just before the code moves focus
 * itself, so only focus changes made by the user record a statistics event. setupInputs has to
 * run, and a layout pass has to finish, before resetInputs or any cell exists.
 */
package com.zy.course.ui.widget.login;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.login.module.index.LoginIndexFragment;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.NumberUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VerifyCodeInputLayout extends LinearLayout {
    private Context context;
    /**
     * Index of the cell that has focus, which the focus listener sets and the text watcher reads.
     */
    private int currentIndex = 0;
    private OnFullInputListener fullInputListener;
    private List<EditText> inputs;
    /**
     * One-shot flag: false means the next focus gain skips the statistics event and sets it back
     * to true.
     */
    private boolean shouldRecordEvent = true;

    public interface OnFullInputListener {
        void onDigitEntered(String str);

        void onCodeCompleted(String str);
    }

    public VerifyCodeInputLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public void setupInputs(final int inputCount, OnFullInputListener listener) {
        // A count of zero or less does nothing, and the listener is not even stored.
        if (inputCount > 0) {
            fullInputListener = listener;
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // Removing the listener first makes the row get built only once, so later
                    // layout passes don't add more cells.
                    VerifyCodeInputLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Room for the cells is the measured width less 40dp, which is why this runs
                    // after layout, when getWidth() is no longer 0.
                    float width = (float) (VerifyCodeInputLayout.this.getWidth() - ScreenUtil.dpToPx(VerifyCodeInputLayout.this.context, 40.0f));
                    int count = inputCount;
                    // n cells plus n-1 gaps of 0.6 cell width fill the room, capped at 135px: for
                    // 4 cells and 660px, 660 / (3*0.6 + 4) = 113.79, so cells are 113 wide, 95
                    // high and 67 apart, and 4*113 + 3*67 = 653 fits.
                    int cellWidth = (int) Math.min(width / (((float) (count - 1)) * 0.6f + ((float) count)), 135);
                    float floatCellWidth = (float) cellWidth;
                    int cellHeight = (int) (floatCellWidth * 0.84444445f);
                    int cellSpacing = (int) (floatCellWidth * 0.6f);
                    VerifyCodeInputLayout.this.inputs = new ArrayList();
                    for (int index = 0; index < inputCount; index++) {
                        LinearLayout linearLayout = new LinearLayout(VerifyCodeInputLayout.this.context);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        LayoutParams layoutParams = new LayoutParams(cellWidth, cellHeight);
                        // Only cells after the first get a left margin, so the gaps come to n-1.
                        if (index != 0) {
                            layoutParams.leftMargin = cellSpacing;
                        }
                        linearLayout.setLayoutParams(layoutParams);
                        AppCompatEditText appCompatEditText = new AppCompatEditText(VerifyCodeInputLayout.this.context);
                        appCompatEditText.setBackground(null);
                        appCompatEditText.setTextColor(VerifyCodeInputLayout.this.getResources().getColor(R.color._333333));
                        appCompatEditText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        appCompatEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                        appCompatEditText.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false) {
                            // Phone-style keypad
                            @Override
                            public int getInputType() {
                                return InputType.TYPE_CLASS_PHONE;
                            }
                        });
                        appCompatEditText.setGravity(Gravity.CENTER);
                        appCompatEditText.setPadding(0, 0, 0, 0);
                        // The field is 1dp shorter than the cell so that the 1dp underline added
                        // below it fits in the cell height.
                        appCompatEditText.setLayoutParams(
                                new LayoutParams(cellWidth, cellHeight - ScreenUtil.dpToPx(VerifyCodeInputLayout.this.context, 1.0f)));
                        appCompatEditText.addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                            }

                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            }

                            // A length of 1 is a typed character, a length above 1 is pasted text,
                            // and an empty cell does nothing.
                            public void afterTextChanged(Editable editable) {
                                int pos = 0;
                                if (editable.length() == 1) {
                                    // The branch follows the focused index, not which watcher
                                    // fired, so it relies on the focus listener having already set
                                    // currentIndex for this cell.
                                    if (VerifyCodeInputLayout.this.currentIndex == inputCount - 1) {
                                        StringBuilder sb = new StringBuilder();
                                        Iterator it = VerifyCodeInputLayout.this.inputs.iterator();
                                        while (it.hasNext()) {
                                            // The code is every cell's trimmed text joined in cell
                                            // order, so an empty cell just shortens the result.
                                            sb.append(((EditText) it.next()).getText().toString().trim());
                                        }
                                        if (VerifyCodeInputLayout.this.fullInputListener != null) {
                                            VerifyCodeInputLayout.this.fullInputListener.onCodeCompleted(sb.toString());
                                        }
                                    } else {
                                        if (VerifyCodeInputLayout.this.fullInputListener != null) {
                                            VerifyCodeInputLayout.this.fullInputListener
                                                    .onDigitEntered(editable.toString());
                                        }
                                        // The focus move below is made by the code, so the flag
                                        // stops it from recording a focus event.
                                        VerifyCodeInputLayout.this.shouldRecordEvent = false;
                                        // Making the next cell focusable and then requesting focus
                                        // fires its focus listener, which moves currentIndex
                                        // forward and clears that cell.
                                        VerifyCodeInputLayout.this.inputs
                                                .get(VerifyCodeInputLayout.this.currentIndex + 1).setFocusable(true);
                                        VerifyCodeInputLayout.this.inputs
                                                .get(VerifyCodeInputLayout.this.currentIndex + 1)
                                                        .setFocusableInTouchMode(true);
                                        VerifyCodeInputLayout.this.inputs
                                                .get(VerifyCodeInputLayout.this.currentIndex + 1).requestFocus();
                                    }
                                } else if (editable.length() > 1) {
                                    // Pasted text: accepted only when it is a full numeric code
                                    if (editable.length() != inputCount) {
                                        // The text is refused unless its length is exactly the
                                        // cell count, for example 6 characters for 6 cells. The
                                        // toast is shown and every cell is cleared.
                                        ToastUtil.showToast(VerifyCodeInputLayout.this.context, "验证码内容粘贴有误，请直接输入");
                                        VerifyCodeInputLayout.this.resetInputs();
                                        return;
                                    }
                                    try {
                                        // Numeric text of the right length is spread over the
                                        // cells one character each. Each setText comes back into a
                                        // cell watcher as a one-character edit.
                                        if (NumberUtil.isNumeric(editable.toString())) {
                                            VerifyCodeInputLayout.this.resetInputs();
                                            char[] charArray = editable.toString().toCharArray();
                                            int length = charArray.length;
                                            while (pos < length) {
                                                char c = charArray[pos];
                                                VerifyCodeInputLayout.this.inputs.get(
                                                        pos).setText(String.valueOf(c));
                                                pos++;
                                            }
                                            return;
                                        }
                                        // Text of the right length that isn't numeric gets the
                                        // same toast and reset as a wrong length.
                                        ToastUtil.showToast(VerifyCodeInputLayout.this.context, "验证码内容粘贴有误，请直接输入");
                                        VerifyCodeInputLayout.this.resetInputs();
                                    } catch (Exception e) {
                                        // Any exception while spreading the text is reported after
                                        // the same toast and reset.
                                        ToastUtil.showToast(VerifyCodeInputLayout.this.context, "验证码内容粘贴有误，请直接输入");
                                        VerifyCodeInputLayout.this.resetInputs();
                                        ExceptionUtil.report(e);
                                    }
                                }
                            }
                        });
                        appCompatEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                            public void onFocusChange(View view, boolean hasFocus) {
                                if (hasFocus) {
                                    // A focus gain with the flag on records the
                                    // verification-insert event, adding banner_id only when
                                    // LoginIndexFragment.bannerId is set.
                                    if (VerifyCodeInputLayout.this.shouldRecordEvent) {
                                        SszStatisticsManager.Event().build(new Builder<EventObject.business.login.verification_insert>() {
                                            @Override
                                            public EventObject.business.login.verification_insert build(EventObject.business.login.verification_insert o) {
                                                return fill(o);
                                            }

                                            public EventObject.business.login.verification_insert fill(EventObject.business.login.verification_insert event) {
                                                if (LoginIndexFragment.bannerId != null) {
                                                    event.banner_id = String.valueOf(LoginIndexFragment.bannerId);
                                                }
                                                return event;
                                            }
                                        }).record();
                                    } else {
                                        // Focus that the code moved skips the event once and turns
                                        // recording back on for the next focus gain.
                                        VerifyCodeInputLayout.this.shouldRecordEvent = true;
                                    }
                                    // currentIndex becomes this cell's position, with 0 as the
                                    // fallback if indexOf throws. The cell is then emptied, so
                                    // typing into a filled cell replaces its character and a cell
                                    // reached by delete comes back empty.
                                    try {
                                        VerifyCodeInputLayout.this.currentIndex = VerifyCodeInputLayout.this.inputs
                                                .indexOf(view);
                                    } catch (Exception e) {
                                        ExceptionUtil.report(e);
                                        VerifyCodeInputLayout.this.currentIndex = 0;
                                    }
                                    ((EditText) view).setText("");
                                }
                            }
                        });
                        appCompatEditText.setOnKeyListener(new OnKeyListener() {
                            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                                // Delete on an empty cell moves focus back to the previous cell
                                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN && ((EditText) view).getText().toString().trim()
                                        .length() == 0 && VerifyCodeInputLayout.this.inputs.indexOf(view) != 0) {
                                    // Delete is handled only on key-down, on an empty cell that
                                    // isn't the first. The move back is made by the code, so it
                                    // records no event.
                                    VerifyCodeInputLayout.this.shouldRecordEvent = false;
                                    int previousIndex = VerifyCodeInputLayout.this.inputs.indexOf(view) - 1;
                                    VerifyCodeInputLayout.this.inputs
                                            .get(previousIndex).setFocusable(true);
                                    VerifyCodeInputLayout.this.inputs
                                            .get(previousIndex).setFocusableInTouchMode(true);
                                    VerifyCodeInputLayout.this.inputs
                                            .get(previousIndex).requestFocus();
                                }
                                // Returning false lets the key event carry on to the normal
                                // handling.
                                return false;
                            }
                        });
                        // A 1dp grey bar as wide as the cell is drawn under each field as its
                        // underline.
                        View view = new View(VerifyCodeInputLayout.this.context);
                        view.setBackgroundColor(VerifyCodeInputLayout.this.getResources().getColor(R.color._E5E5E5));
                        view.setLayoutParams(new LayoutParams(cellWidth, ScreenUtil.dpToPx(VerifyCodeInputLayout.this.context, 1.0f)));
                        linearLayout.addView(appCompatEditText);
                        linearLayout.addView(view);
                        VerifyCodeInputLayout.this.addView(linearLayout);
                        // inputs keeps the fields in the order they were added, so list index,
                        // screen position and currentIndex agree.
                        VerifyCodeInputLayout.this.inputs.add(appCompatEditText);
                    }
                    // The first cell takes focus once the row is built.
                    VerifyCodeInputLayout.this.inputs.get(0).setFocusable(true);
                    VerifyCodeInputLayout.this.inputs.get(0).setFocusableInTouchMode(true);
                    VerifyCodeInputLayout.this.inputs.get(0).requestFocus();
                    // A failure to show the keyboard is only printed, and the first cell keeps its
                    // focus.
                    try {
                        ((InputMethodManager) VerifyCodeInputLayout.this.inputs.get(0).getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .showSoftInput(VerifyCodeInputLayout.this.inputs.get(0), 0);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Empties every cell, sets currentIndex back to 0 and focuses the first cell. Before the cells
     * are built it does nothing.
     */
    public void resetInputs() {
        if (inputs != null && inputs.size() > 0) {
            Iterator it = inputs.iterator();
            while (it.hasNext()) {
                ((EditText) it.next()).setText("");
            }
            currentIndex = 0;
            inputs.get(currentIndex).setFocusable(true);
            inputs.get(currentIndex).setFocusableInTouchMode(true);
            inputs.get(currentIndex).requestFocus();
        }
    }
}
