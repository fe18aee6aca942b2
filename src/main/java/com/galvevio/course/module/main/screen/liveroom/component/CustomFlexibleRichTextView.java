/*
 * Wraps plain text in $ delimiters before passing it to FlexibleRichTextView, unless the text is
 * empty or already contains one of a few marker characters. The raw text is remembered for
 * getText, and any failure while setting text is logged and reported instead of being thrown.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.daquexian.flexiblerichtextview.Attachment;
import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.galvevio.statistics.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * 捕获设置文本时的异常并通过CrashReport上报
 */
public class CustomFlexibleRichTextView extends FlexibleRichTextView {

    private String text;
    
    public CustomFlexibleRichTextView(Context context) {
        super(context);
    }

    public CustomFlexibleRichTextView(Context context, OnViewClickListener onViewClickListener) {
        super(context, onViewClickListener);
    }

    public CustomFlexibleRichTextView(Context context, OnViewClickListener onViewClickListener, boolean enableNetImage) {
        super(context, onViewClickListener, enableNetImage);
    }

    public CustomFlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFlexibleRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(String text, List<Attachment> attachments) {
        try {
            // Saved before the super call, so getText returns the raw, unwrapped text even when
            // rendering fails.
            this.text = text;
            // Empty text, or text containing Ω, @, &, $ or ~, is passed unchanged; anything else,
            // e.g. "x+1", becomes "$x+1$".
            if (TextUtils.isEmpty(text) || (text.contains("\u03a9") || text.contains("@") || text.contains("&") || text.contains("$") || text.contains("~"))){
                super.setText(text, attachments);
            } else {
                super.setText(String.format("$%s$", text), attachments);
            }
        } catch (Throwable e) {
            // Errors as well as exceptions are caught, logged under the given tag and reported
            // through CrashReport, so callers never see them.
            LogUtil.error("xyz", "", e);
            CrashReport.postCatchedException(e);
        }
    }

    public String getText(){
        return this.text;
    }
}
