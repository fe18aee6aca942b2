package com.galvevio.course.module.main.screen.chat.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.base.ui.helper.ResourcesManager;

/**
 * The chat input bar: a voice/text toggle, the text box (or the hold-to-talk button), and a send
 * button that takes the place of the "more" button while there is text. "More" opens a panel with
 * album, camera and file. Typing "@" asks the host for a member to mention, whose name the host
 * then inserts through setDraft.
 */
public class ChatInput extends LinearLayout implements TextWatcher, View.OnClickListener {

    public enum InputMode {
        NONE,
        TEXT,
        VOICE,
        MORE
    }

    private TextView voiceButton;
    private EditText editText;
    private TextView holdToTalkButton;
    private TextView moreButton;
    private TextView sendButton;
    private LinearLayout morePanel;
    private TextView albumButton;
    private TextView cameraButton;
    private TextView fileButton;

    private ChatInputListener listener;
    private InputMode inputMode = InputMode.NONE;

    public ChatInput(Context context) {
        super(context);
        initViews();
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        int padding = dp(6);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        voiceButton = createButton("语音");
        bar.addView(voiceButton, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(36)));

        editText = new EditText(getContext());
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setMaxLines(4);
        editText.setPadding(padding, padding, padding, padding);
        editText.addTextChangedListener(this);
        editText.setOnClickListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setInputMode(InputMode.TEXT);
                }
            }
        });
        LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        editParams.leftMargin = editParams.rightMargin = padding;
        bar.addView(editText, editParams);

        holdToTalkButton = createButton("按住 说话");
        holdToTalkButton.setBackgroundColor(Color.WHITE);
        holdToTalkButton.setVisibility(GONE);
        holdToTalkButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onHoldToTalkTouch(event);
            }
        });
        bar.addView(holdToTalkButton, editParams);

        moreButton = createButton("＋");
        bar.addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(36)));

        sendButton = createButton("发送");
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackgroundColor(Color.parseColor("#00C9FF"));
        sendButton.setVisibility(GONE);
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(36)));

        morePanel = new LinearLayout(getContext());
        morePanel.setOrientation(HORIZONTAL);
        morePanel.setPadding(padding, padding, padding, padding);
        morePanel.setVisibility(GONE);
        albumButton = createButton("相册");
        cameraButton = createButton("拍照");
        fileButton = createButton("文件");
        morePanel.addView(albumButton, new LayoutParams(0, dp(72), 1));
        morePanel.addView(cameraButton, new LayoutParams(0, dp(72), 1));
        morePanel.addView(fileButton, new LayoutParams(0, dp(72), 1));
        addView(morePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(Color.parseColor("#333333"));
        button.setPadding(dp(8), 0, dp(8), 0);
        button.setOnClickListener(this);
        return button;
    }

    private int dp(float dp) {
        return ResourcesManager.getInstance().dpToPx(dp);
    }

    /**
     * Press starts a recording and release ends it; a cancelled gesture cancels it.
     */
    private boolean onHoldToTalkTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holdToTalkButton.setText("松开 结束");
                holdToTalkButton.setBackgroundColor(Color.parseColor("#DDDDDD"));
                if (listener != null) {
                    listener.onRecordStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                holdToTalkButton.setText("按住 说话");
                holdToTalkButton.setBackgroundColor(Color.WHITE);
                if (listener != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.onRecordEnd();
                    } else {
                        listener.onRecordCancel();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == voiceButton) {
            setInputMode(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
        } else if (v == moreButton) {
            setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
        } else if (v == editText) {
            setInputMode(InputMode.TEXT);
        } else if (listener == null) {
            return;
        } else if (v == sendButton) {
            listener.onSendClick();
        } else if (v == albumButton) {
            listener.onAlbumClick();
        } else if (v == cameraButton) {
            listener.onCameraClick();
        } else if (v == fileButton) {
            listener.onFileClick();
        }
    }

    public void setChatInputListener(ChatInputListener listener) {
        this.listener = listener;
    }

    /**
     * NONE folds everything and hides the keyboard; TEXT focuses the text box and shows the
     * keyboard; VOICE swaps the text box for the hold-to-talk button; MORE opens the panel.
     */
    public void setInputMode(InputMode mode) {
        inputMode = mode;
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        editText.setVisibility(mode == InputMode.VOICE ? GONE : VISIBLE);
        holdToTalkButton.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
        voiceButton.setText(mode == InputMode.VOICE ? "键盘" : "语音");
        updateSendButton();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mode == InputMode.TEXT) {
            editText.requestFocus();
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            editText.clearFocus();
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    /**
     * Inserts text at the cursor, e.g. a draft or the name picked after "@".
     */
    public void setDraft(String draft) {
        if (TextUtils.isEmpty(draft)) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, draft);
        setInputMode(InputMode.TEXT);
    }

    /**
     * Folds the bar, as after a message is sent or a member to mention was picked. The text
     * stays: a picked "name " goes in after the "@" that asked for it.
     */
    public void reset() {
        setInputMode(InputMode.NONE);
    }

    private void updateSendButton() {
        boolean hasText = editText.length() > 0 && inputMode != InputMode.VOICE;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        moreButton.setVisibility(hasText ? GONE : VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendButton();
        if (listener == null) {
            return;
        }
        listener.onTextChanged(s.toString());
        // A single typed "@" asks for a member to mention.
        if (count == 1 && s.charAt(start) == '@') {
            listener.onInputAction();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
