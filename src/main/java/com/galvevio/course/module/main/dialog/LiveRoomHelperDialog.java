/*
 * Shows a full-screen, non-cancelable help dialog with two pages in one content frame: a question
 * list and a question detail. currentView records which page is attached. Each switch removes it
 * and adds the other page. Each page view is created once, on first use, and then reused. show()
 * always opens on the list, and dismiss() detaches whichever page is current.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomHelperQuestionDetailView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomHelperQuestionListView;
import com.galvevio.course.service.net.bean.LiveRoomHelperBean;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class LiveRoomHelperDialog extends BaseDialog<DialogGroup.Live> {

    private TextView titleText;
    private ImageView backButton;
    private ImageView closeButton;
    private FrameLayout rootLayout;
    private FrameLayout contentLayout;
    /**
     * Holds the page attached to contentLayout, or null before the first show. It keeps its value
     * after dismiss even though the view is detached.
     */
    private View currentView;


    private LiveRoomHelperQuestionListView questionListView;
    private LiveRoomHelperQuestionDetailView questionDetailView;


    public LiveRoomHelperDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the window size is set explicitly with MATCH_PARENT a
        // few lines below instead of coming from the layout root.
        rootLayout = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.dialog_liveroom_helper_layout, null);
        setContentView(rootLayout);
        contentLayout = rootLayout.findViewById(R.id.fl_content);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // The back key cannot close the dialog; only the close button, or the code, dismisses it.
        setCancelable(false);

        titleText = findViewById(R.id.text_title);
        backButton = findViewById(R.id.iv_back);
        closeButton = findViewById(R.id.iv_close);
        backButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                // Back acts only on the detail page. On the list page the button is hidden anyway.
                if (currentView instanceof LiveRoomHelperQuestionDetailView) {
                    showQuestionList();
                }
            }
        });
        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                dismiss();
            }
        });
    }

    private void showQuestionList() {
        // A view that still has a parent cannot be added again. Removing first lets show() run
        // twice: the second call detaches the list and re-adds it instead of throwing.
        if (currentView != null) {
            contentLayout.removeView(currentView);
        }
        // The list page shows only close, and the detail page shows only back, so each page has
        // exactly one way out.
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        titleText.setText("遇到问题怎么办");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The listener is registered only when the view is created, so reuse never stacks
        // listeners. Its button opens the detail page for the tapped bean.
        if (questionListView == null) {
            questionListView = new LiveRoomHelperQuestionListView(getContext());
            questionListView.setOnLookMoreInfoBtnClickListener(new LiveRoomHelperQuestionListView.OnLookMoreInfoBtnClick() {
                @Override
                public void onBtnClick(LiveRoomHelperBean bean) {
                    showQuestionDetail(bean);
                }
            });
        }
        currentView = questionListView;
        contentLayout.addView(questionListView, layoutParams);
    }

    /**
     * bean must be non-null, because its title is read directly.
     */
    private void showQuestionDetail(LiveRoomHelperBean bean) {
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        if (currentView != null) {
            contentLayout.removeView(currentView);
        }
        titleText.setText(bean.getTitle());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        if (questionDetailView == null) {
            questionDetailView = new LiveRoomHelperQuestionDetailView(getContext());
            questionDetailView.setOnLookMoreInfoBtnClickListener(new LiveRoomHelperQuestionDetailView.OnLookMoreInfoBtnClick() {
                @Override
                public void onBtnClick(LiveRoomHelperBean bean) {
                    showQuestionList();
                }
            });
        }
        // Rebinding on every call lets the single detail view show whichever question was tapped
        // last.
        questionDetailView.setData(bean);
        currentView = questionDetailView;
        contentLayout.addView(questionDetailView, layoutParams);
    }

    @Override
    public void show() {
        super.show();
        showQuestionList();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // currentView is not cleared here. The next show() tries to remove it again from the
        // frame, which does nothing because it is no longer a child.
        contentLayout.removeView(currentView);
    }
}
