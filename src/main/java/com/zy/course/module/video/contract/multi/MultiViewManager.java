/*
 * Drives the on-screen side of a multi-question quiz. show builds an interaction panel in the
 * fragment's panel area and a content view in the inner interaction area. It routes option taps,
 * fill confirmations and previous/next buttons to the multi repository; hide removes both views.
 * showQuestion switches the panel between option list and fill-in layout for each question and
 * loads its picture. The keyboard view has its own lifecycle: showKeyboard creates it, hide leaves
 * it alone, and only removeFillInput releases and removes it.
 */
package com.zy.course.module.video.contract.multi;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.course.module.video.bean.ChoiceOptionBean;
import com.zy.course.module.video.ui.widget.FillInputView;
import com.zy.course.module.video.ui.widget.InteractionPanelView;
import com.zy.course.module.video.ui.widget.MultiContentView;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiViewManager extends BaseViewManager implements MultiContract.IViewManager{

    private InteractionPanelView panelView;
    private MultiContentView contentView;
    private FillInputView fillInputView;

    public MultiViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
    }

    @Override
    public void show() {
        // Drops any earlier panel and content view so only one pair is attached.
        hide();

        panelView = new InteractionPanelView(routerManager.context);
        panelView.setOnPanelStateListener(new InteractionPanelView.OnPanelStateListener() {
            @Override
            public void onPanelOpened() {
                routerManager.controlRepository.disableControls();
            }

            @Override
            public void onPanelClosing() {
                routerManager.controlRepository.enableControls();
            }
        });
        panelView.arrowButton.setTag("btn_arrow_multi");
        fragment.panelArea.addView(panelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Controls stay off while the panel is shown; hide or onPanelClosing turns them back on.
        routerManager.controlRepository.disableControls();

        contentView = new MultiContentView(routerManager.context);
        fragment.interactionInnerArea.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The option list is always the four letters A to D with none selected. The tapped key is
        // passed to selectOption as the answer.
        List<ChoiceOptionBean> options = new ArrayList<>();
        options.add(new ChoiceOptionBean("A", false));
        options.add(new ChoiceOptionBean("B", false));
        options.add(new ChoiceOptionBean("C", false));
        options.add(new ChoiceOptionBean("D", false));
        panelView.setOptions(options, new InteractionPanelView.OnInputAnswerListener() {
            @Override
            public void onAnswerSelected(String key) {
                routerManager.multiRepository.selectOption(key);
            }
        });
        panelView.setOnClickFillListener(new InteractionPanelView.OnClickFillListener() {
            @Override
            public void onFillConfirmed(String text) {
                // fillInputView exists only between showKeyboard and removeFillInput; outside that
                // window a toast is shown and no input opens.
                if (fillInputView != null) {
                    fillInputView.setInitialValue(text);
                } else {
                    ToastUtil.showToast(routerManager.context, "键盘打开失败，请退出重进再试");
                }
            }
        });
        // The left and right buttons only forward to the repository; their labels and visibility
        // are set by showQuestion.
        panelView.btnLeft.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                routerManager.multiRepository.previousQuestion();
            }
        });
        panelView.btnRight.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                routerManager.multiRepository.nextQuestion();
            }
        });
    }

    @Override
    public void hide() {
        // Enabling controls is tied to removing an existing panel, so it runs once per shown
        // panel.
        if (panelView != null) {
            fragment.panelArea.removeView(panelView);
            panelView = null;

            routerManager.controlRepository.enableControls();
        }

        if (contentView != null) {
            fragment.interactionInnerArea.removeView(contentView);
            contentView = null;
        }
    }

    @Override
    public void showQuestion(int index, int total, MultiVotingBean.Test.QuestionBean item) {
        if (panelView != null) {
            // Item type 2 is shown as a fill-in answer, and any other type uses the option list.
            // In both modes the item's selectedOption restores the earlier answer.
            if (item.getItemType() == 2) {
                panelView.optionList.setVisibility(View.GONE);
                if (panelView.fillLayout.getVisibility() != View.VISIBLE) {
                    panelView.fillLayout.setVisibility(View.VISIBLE);
                }

                panelView.updateFillText(item.selectedOption);
            } else {
                panelView.fillLayout.setVisibility(View.GONE);
                if (panelView.optionList.getVisibility() != View.VISIBLE) {
                    panelView.optionList.setVisibility(View.VISIBLE);
                }

                panelView.selectOption(item.selectedOption);
            }

            // The first question hides the left button with INVISIBLE rather than GONE, so it
            // still takes up its space in the layout.
            if (index > 0) {
                if (panelView.btnLeft.getVisibility() != View.VISIBLE) {
                    panelView.btnLeft.setVisibility(View.VISIBLE);
                }
                panelView.btnLeft.setText("上一题");
            } else {
                panelView.btnLeft.setVisibility(View.INVISIBLE);
            }

            if(panelView.btnRight.getVisibility() != View.VISIBLE) {
                panelView.btnRight.setVisibility(View.VISIBLE);
            }
            // Example: with total 3, index 1 gives the next-question label and 2/3题, and index 2
            // gives the submit label and 3/3题.
            panelView.btnRight.setText(index < total - 1 ? "下一题" : "提交");

            setPanelText((index + 1) + "/" + total + "题");
        }


        // The content view is checked on its own, so the question picture still loads if the panel
        // is absent.
        if (contentView != null) {
            contentView.loadQuestion(item.getMultitestId(),String.valueOf(item.getId()), item.getPic_url());
        }
    }

    @Override
    public void showKeyboard(Keyboard keyboard){
        // Built only once; a later call with a different keyboard is ignored while the view
        // exists.
        if (fillInputView == null) {
            fillInputView = new FillInputView(routerManager.context);
            fillInputView.setKeyboard(keyboard);

            fillInputView.setListener(new FillInputView.OnInputListener() {
                @Override
                public void onInputConfirmed(Editable s) {
                    // The typed text becomes the answer, and the right button is enabled only when
                    // that text is non-empty.
                    routerManager.multiRepository.selectOption(s.toString());
                    if (panelView != null){
                        if (panelView.fillLayout.getVisibility() != View.VISIBLE) {
                            panelView.fillLayout.setVisibility(View.VISIBLE);
                        }


                        panelView.updateFillText(s.toString());
                        panelView.setButtonRightEnable(!TextUtils.isEmpty(s.toString()));
                    }
                }
            });
            // Added to the keyboard area hidden.
            fillInputView.hideView();
            fragment.keyboardArea.addView(fillInputView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    public void hideFillInput(){
        if (fillInputView != null){
            // Only resets the input; the view stays attached for reuse.
            fillInputView.resetWebInput();
        }
    }

    @Override
    public void removeFillInput(){
        if (fillInputView != null){
            // The web view is released before the view is detached and the reference cleared, so
            // the next showKeyboard builds a fresh view.
            fillInputView.releaseWebView();

            fragment.keyboardArea.removeView(fillInputView);

            fillInputView = null;
        }
    }

    public void setPanelText(String text) {
        if (panelView != null) {
            panelView.setAssistText(text);
            // The assist text is always updated, but its layout is made visible only while the
            // panel is expanded, and it is never hidden here.
            if (panelView.expanded && panelView.assistLayout.getVisibility() != View.VISIBLE) {
                panelView.assistLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showUnfinishedDialog(String notfinished) {
        // notfinished is inserted into the message as given, and the dialog width is 375 dp
        // converted to pixels.
        CommonNotificationDialog commonNotificationDialog = new CommonNotificationDialog(routerManager.context, ScreenUtil.dpToPx(routerManager.context,375f), null, String.format("第%s题没未完成哦", notfinished));
        // The left button forces submission despite unanswered questions; the right button adds no
        // action of its own.
        commonNotificationDialog.showDoubleButton("坚持提交", "返回做题", new CommonNotificationDialog.OnDoubleButtonClickListener() {
            @Override
            public void onLeftClick(View view) {
                routerManager.multiRepository.forceSubmit();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        commonNotificationDialog.show();
    }
}
