/*
 * A full-size error overlay with a reload button, a check-network button and a message line set
 * through setErrorMsg. Reload clicks go to the single OnNetWorkErrorButtonClick, if one is set,
 * while check-network opens a NetCheckDialog that is handled entirely inside this view.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zy.course.R;
import com.zy.course.ui.dialog.other.NetCheckDialog;

public class NetErrorView extends FrameLayout {

    private OnNetWorkErrorButtonClick listener;
    private CommonButton reloadButton;
    private CommonButton checkNetButton;
    private TextView errorMsgView;

    public NetErrorView(@NonNull Context context) {
        this(context, null);
    }

    public NetErrorView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the overlay consume taps, so they don't reach the views underneath
        // it.
        setClickable(true);

        LayoutInflater.from(context).inflate(R.layout.layout_net_error_reload, this);

        reloadButton = findViewById(R.id.reload_button);
        checkNetButton = findViewById(R.id.check_net);
        errorMsgView = findViewById(R.id.error_msg);
        reloadButton.setText("重新加载");
        reloadButton.setSizeAndStyle(2, 1);
        reloadButton.setButtonState(1);

        // The listener is read at click time, so setting it after construction still takes effect.
        reloadButton.setOnClickButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReloadClick();
                }
            }
        });

        // 检查网络
        checkNetButton.setText("检查网络");
        checkNetButton.setSizeAndStyle(2,2);
        checkNetButton.setButtonState(1);

        checkNetButton.setOnClickButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built from the constructor's context on every click, and its
                // show and dismiss callbacks do nothing.
                NetCheckDialog dialog = new NetCheckDialog(context);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Replaces any earlier listener; passing null stops reload callbacks.
     */
    public void setOnNetWorkErrorButtonListener( OnNetWorkErrorButtonClick listener ) {
        this.listener = listener;
    }

    public void setErrorMsg( String errorMsg) {
        errorMsgView.setText(errorMsg);
    }


    /**
     * Only the reload button reports through this interface; check-network never reaches it.
     */
    public interface OnNetWorkErrorButtonClick {
        void onReloadClick();
    }
}
