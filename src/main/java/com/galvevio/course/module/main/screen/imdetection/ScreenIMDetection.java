/*
 * Builds a screen that shows a growing text log above a button that copies that log to the
 * clipboard, with commands passed to receiveCommand driving it. The framework's create callbacks
 * build the action bar and the content view, and the screen keeps both in fields so later commands
 * can reach them. Command 3300 appends text, 3302 enables or disables the copy button, and 3303
 * shows a NetCheckDialog. The copy button starts disabled until a 3302 command enables it.
 */
package com.galvevio.course.module.main.screen.imdetection;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.constant.PageId;
import com.zy.course.ui.dialog.other.NetCheckDialog;

public class ScreenIMDetection extends Screen {
    private MainActionBar actionBar;
    private IMDetectionContentView contentView;

    public ScreenIMDetection(Context context) {
        super(context);
    }

    public ScreenIMDetection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenIMDetection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenIMDetection(Context context, IObserver ob) {
        super(context, ob);
    }

    @Override
    public boolean receiveCommand(int operateId, IContainer params, IContainer result) {
        boolean handled = true;

        switch (operateId) {
            case 3300: {
                // A null params or a missing key turns the command into a no-op that still reports
                // it as handled.
                if (null != params) {
                    if (params.containsKey(74)) {
                        // The cast requires key 74 to hold a String; any other type throws
                        // ClassCastException.
                        String text = (String) params.get(74);
                        contentView.appendText(text);
                    }
                }
            }
            break;
            case 3302:
                if (null != params) {
                    if (params.containsKey(51)) {
                        // Unboxing throws NullPointerException if key 51 maps to null, and the
                        // cast throws if it holds a non-Boolean.
                        boolean isEnable = (Boolean) params.get(51);
                        contentView.setCopyEnabled(isEnable);
                    }
                }
                break;
            case 3303: {
                new NetCheckDialog(getContext()).show();
            }
            break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    protected MainActionBar createActionBar() {
        // Keeps the action bar in a field as well as returning it to the base class.
        actionBar = new MainActionBar(getContext(), this);
        actionBar.setTitle("聊天服务诊断");
        return actionBar;
    }

    @Override
    protected ViewGroup createContentView() {
        contentView = new IMDetectionContentView(getContext());
        return contentView;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdFourteen;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    /**
     * Lays out a scrollable result text that takes all spare height, above a fixed 50dp copy
     * button.
     */
    private class IMDetectionContentView extends LinearLayout {
        TextView resultText;
        CustomButton copyButton;

        public IMDetectionContentView(Context context) {
            super(context);
            initView();
        }


        private void initView() {
            this.setOrientation(LinearLayout.VERTICAL);

            resultText = new TextView(getContext());
            ViewGroup.LayoutParams textParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            resultText.setLayoutParams(textParam);
            int padding = ResourcesManager.getInstance().dpToPx(16);
            resultText.setPadding(padding, padding, padding, padding);

            ScrollView sv = new ScrollView(getContext());
            // A zero height with weight 1 lets the ScrollView fill whatever the button leaves, so
            // a long log scrolls instead of pushing the button off screen.
            LayoutParams svParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            svParam.weight = 1;
            sv.setLayoutParams(svParam);
            sv.addView(resultText);
            this.addView(sv);

            copyButton = new CustomButton(getContext());
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(50));
            copyButton.setSolidColor(Color.parseColor("#2FC6FC"));
            copyButton.setDisableColor(Color.parseColor("#4D000000"));
            copyButton.setGravity(Gravity.CENTER);
            // Stays disabled until setCopyEnabled(true) is reached through command 3302.
            copyButton.setEnabled(false);
            copyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            copyButton.setTextColor(Color.WHITE);
            copyButton.setText("复制诊断结果");
            copyButton.setLayoutParams(param);

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Reads the whole accumulated text at click time and stores it as plain text
                    // with no label.
                    ClipData clip = ClipData.newPlainText(null, resultText.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                }
            });

            this.addView(copyButton);
        }

        public void appendText(String text) {
            // Rebuilds the full string on each call, so pieces accumulate in call order with no
            // separator added between them.
            resultText.setText(resultText.getText().toString() + text);
        }

        public void setCopyEnabled(boolean isEnabled) {
            copyButton.setEnabled(isEnabled);
        }
    }
}
