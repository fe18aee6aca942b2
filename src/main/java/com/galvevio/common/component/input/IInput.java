/*
 * Contract for the text-input views: input type, text and watcher, trimmed text, clear-button
 * switch and whole-view visibility.
 */
package com.galvevio.common.component.input;

import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;

public interface IInput {

    void setInputType(int format);

    void setTextWatcher(TextWatcherAdapter onTextChangedListener);

    String getTrimText();

    void setText(CharSequence text);

    void setClearEnabled(boolean enable);

    void setViewVisibility(int visibility);
}
