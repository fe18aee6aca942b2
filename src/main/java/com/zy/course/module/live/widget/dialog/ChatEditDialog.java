/*
 * Collects one chat message in an undimmed, borderless input strip pinned to the top of the screen
 * and hands it to an OnSendMessageListener. The send button and the keyboard's send or Enter
 * action both go through sendMessage, which enforces a 50-character limit before dismissing and
 * passing the text on. The close button records an analytics click that carries the typed text,
 * then discards the draft. Showing the dialog focuses the field and raises the soft keyboard, and
 * every dismissal hides the keyboard again.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.mvvm.utils.ToastUtil;

public class ChatEditDialog extends BaseDialog<DialogGroup.Live> {

    private EditText editText;
    private ImageView closeButton;
    private ImageView sendButton;

    /**
     * May be null; in that case sendMessage does nothing past the length check, and the dialog
     * stays open with its text.
     */
    private OnSendMessageListener sendListener;

    public ChatEditDialog(@NonNull Context context, OnSendMessageListener listener) {
        super(context);

        sendListener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setDimAmount(0.0f);
        setContentView(R.layout.dialog_live_chat_edit);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.TOP);
        hideStatusBar();
        // A cancel by outside touch goes through dismiss without clearing the field, so the draft
        // survives until the next show.
        setCanceledOnTouchOutside(true);

        closeButton = (ImageView) findViewById(R.id.btn_close);
        sendButton = (ImageView) findViewById(R.id.btn_send);
        editText = (EditText) findViewById(R.id.edit_text);

        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                // The text is read before the clear below, so the event carries what the user
                // abandoned.
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_chatroom_input_quit")
                        .put("k2", "text", editText.getText().toString())
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .record();

                editText.getText().clear();
                dismiss();
            }
        });

        sendButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_chatroom_send")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .record();

                sendMessage();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Enter on a hardware keyboard arrives as IME_ACTION_UNSPECIFIED (value 0, the
                // same as IME_NULL), so accepting it lets Enter send as well. Returning true stops
                // the editor's default handling of the action.
                if ((actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // focus statistics are woven in by ActionClickAspect
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // Posting runs the focus and keyboard request after onShow returns, once the field
                // belongs to the shown window.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            // Puts the cursor after a draft kept from an earlier cancel rather
                            // than at its start.
                            if (editText.getText().length() > 0) {
                                editText.setSelection(editText.getText().length());
                            }
                            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, 0);
                        } catch (Throwable e) {
                            // Failures are only logged; the dialog then stays shown without a
                            // keyboard.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs for close, send and outside-touch cancel alike. The keyboard is hidden after the
        // window is dismissed, and any exception is only logged.
        super.dismiss();
        try {
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counted in UTF-16 chars of the Editable. For example, 50 characters pass, while 51 are
     * rejected unless both marker strings appear.
     */
    private int maxLength = 50;

    private void sendMessage() {

        // diagnostic messages carrying both markers may exceed the length limit
        if (editText.getText().length() > maxLength && !( editText.getText().toString().contains("开始诊断...") && editText.getText().toString().contains("诊断结束") ) ) {
                // Over the limit, the toast names maxLength and the method returns, leaving both
                // the text and the dialog as they are.
                ToastUtil.showToast(context, String.format("发送内容不能超过%d个字",maxLength));
                return;
        }

        if (sendListener != null) {
            dismiss();
            // The listener gets the live Editable, which is cleared right after this call. It must
            // copy the text, for example with toString, before returning.
            sendListener.onSendMessage(editText.getText());
            editText.getText().clear();
        }
    }

    public interface OnSendMessageListener {

        void onSendMessage(Editable text);
    }
}
