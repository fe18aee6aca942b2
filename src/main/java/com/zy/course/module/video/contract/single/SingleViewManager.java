/*
 * Drives the on-screen answer UI for a single question. showChoicePanel builds a fresh
 * InteractionPanelView in panelArea and disables player controls while it is attached. showChoices
 * and showKeyboard then fill it with options or a fill-in field. Each answer the user picks or
 * types is stored in the single repository and enables the right button. The keyboard view in
 * keyboardArea and the knowledge dialog are each created once and kept until removeKeyboard or
 * dismissKnowDialog clears them.
 */
package com.zy.course.module.video.contract.single;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.course.module.video.bean.ChoiceOptionBean;
import com.zy.course.module.video.ui.dialog.KnowDialog;
import com.zy.course.module.video.ui.widget.FillInputView;
import com.zy.course.module.video.ui.widget.InteractionPanelView;
import com.zy.mvvm.utils.ToastUtil;

import java.util.List;

public class SingleViewManager extends BaseViewManager implements SingleContract.IViewManager {

    private InteractionPanelView choicePanel;

    private FillInputView keyboardView;

    private KnowDialog knowDialog;

    public SingleViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
    }

    @Override
    public void showChoicePanel() {
        // Removes any previous panel first, which also re-enables controls, so an old panel never
        // stays attached when a new one is built.
        hideChoicePanel();
        choicePanel = new InteractionPanelView(routerManager.context);
        choicePanel.setOnPanelStateListener(new InteractionPanelView.OnPanelStateListener() {
            // Opening the panel disables controls and closing it enables them again, matching the
            // disable on creation and the enable in hideChoicePanel.
            @Override
            public void onPanelOpened() {
                routerManager.controlRepository.disableControls();
            }

            @Override
            public void onPanelClosing() {
                routerManager.controlRepository.enableControls();
            }
        });
        choicePanel.arrowButton.setTag("btn_arrow_single");
        fragment.panelArea.addView(choicePanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        routerManager.controlRepository.disableControls();
    }

    @Override
    public void hideChoicePanel() {
        if (choicePanel != null) {
            fragment.panelArea.removeView(choicePanel);
            choicePanel = null;
            // Controls are re-enabled only when a panel was actually removed.
            routerManager.controlRepository.enableControls();
        }
    }

    @Override
    public void showChoices(List<ChoiceOptionBean> choices) {
        if (choicePanel != null) {
            choicePanel.setOptions(choices, new InteractionPanelView.OnInputAnswerListener() {
                @Override
                public void onAnswerSelected(String answer) {
                    routerManager.singleRepository.setAnswer(answer);
                    // Picking any option stores it and enables the right button.
                    choicePanel.setButtonRightEnable(true);
                }
            });
            if (choicePanel.optionList.getVisibility() != View.VISIBLE) {
                choicePanel.optionList.setVisibility(View.VISIBLE);
            }
            // Clearing the selection and disabling the button mean nothing from earlier options
            // shows as chosen until the user picks again.
            choicePanel.selectOption(null);
            choicePanel.setButtonRightEnable(false);
        }
    }

    @Override
    public void showKeyboard(Keyboard keyboard) {
        // The keyboard view is built only once; a later call reuses it and does not pass the new
        // keyboard to setKeyboard.
        if (keyboardView == null) {
            keyboardView = new FillInputView(routerManager.context);
            keyboardView.setKeyboard(keyboard);
            keyboardView.setListener(new FillInputView.OnInputListener() {
                @Override
                public void onInputConfirmed(Editable editable) {
                    routerManager.singleRepository.setAnswer(editable.toString());
                    if (choicePanel != null) {
                        if (choicePanel.fillLayout.getVisibility() != View.VISIBLE) {
                            choicePanel.fillLayout.setVisibility(View.VISIBLE);
                        }
                        choicePanel.updateFillText(editable.toString());
                        // For example, confirming empty input stores "" and disables the button,
                        // while confirming "12" stores "12" and enables it.
                        choicePanel.setButtonRightEnable(!TextUtils.isEmpty(editable.toString()));
                    }
                }
            });
            // Starts hidden; the panel's fill listener below passes the current text into it.
            keyboardView.hideView();
            fragment.keyboardArea
                .addView(keyboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (choicePanel != null) {
            // Attached on every call, even when the keyboard view already existed, because
            // showChoicePanel may have built a new panel.
            choicePanel.setOnClickFillListener(new InteractionPanelView.OnClickFillListener() {
                @Override
                public void onFillConfirmed(String text) {
                    if (keyboardView != null) {
                        keyboardView.setInitialValue(text);
                    } else {
                        // Reached if removeKeyboard has run while the panel remains; the user gets
                        // an error toast instead of a keyboard.
                        ToastUtil.showToast(routerManager.context, "键盘打开失败，请退出重进再试");
                    }
                }
            });
            if (choicePanel.fillLayout.getVisibility() != View.VISIBLE) {
                choicePanel.fillLayout.setVisibility(View.VISIBLE);
            }
            // Clears the shown fill text and disables the button until input is confirmed.
            choicePanel.updateFillText(null);
            choicePanel.setButtonRightEnable(false);
        }
    }

    @Override
    public void showButtonText(String rightText) {
        if (choicePanel != null) {
            // The listener is replaced on each call, and whatever text is shown, a tap runs
            // retryQuestion.
            choicePanel.btnRight.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    routerManager.singleRepository.retryQuestion();
                }
            });
            if (choicePanel.btnRight.getVisibility() != View.VISIBLE) {
                choicePanel.btnRight.setVisibility(View.VISIBLE);
            }
            choicePanel.btnRight.setText(rightText);
        }
    }

    @Override
    public void clearKeyboardInput() {
        if (keyboardView != null) {
            keyboardView.resetWebInput();
        }
    }

    @Override
    public void removeKeyboard() {
        if (keyboardView != null) {
            keyboardView.releaseWebView();
            fragment.keyboardArea.removeView(keyboardView);
            // The web view is released before the view is detached, and nulling the field makes
            // the next showKeyboard build a new one.
            keyboardView = null;
        }
    }

    @Override
    public void showKnowDialog(List<OptionsBean> know) {
        // While a dialog exists, further calls are ignored even with different options, until
        // dismissKnowDialog clears the field.
        if (knowDialog == null) {
            knowDialog = new KnowDialog(routerManager.context, know);
            knowDialog.setOnChoiceOptionListener(new KnowDialog.OnChoiceOptionListener() {
                @Override
                public void onOptionChosen(String answer) {
                    // The chosen option is stored before retryQuestion so the repository holds it
                    // when retrying.
                    routerManager.singleRepository.setAnswer(answer);
                    routerManager.singleRepository.retryQuestion();
                }
            });
            knowDialog.show();
        }
    }

    @Override
    public void dismissKnowDialog() {
        if (knowDialog != null) {
            if (knowDialog.isShowing()) {
                knowDialog.dismiss();
            }
            // Cleared even if the dialog had already closed, so the next showKnowDialog builds a
            // new one.
            knowDialog = null;
        }
    }
}
