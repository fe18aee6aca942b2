/*
 * Connects a LiveChatView to a ChatPresenter. Events from the view, such as opening input,
 * changing tabs or dismissing retry, go to the presenter; the request to hide controls goes to
 * ControlPresenter through LiveRouter. The presenter sends messages, state, titles and combo icons
 * back through the public methods here. The view is held only weakly, so each method that reaches
 * it first checks that it still exists and otherwise does nothing. setup installs the view
 * listener once, from the constructor.
 */
package com.zy.course.module.live.module.chat;

import android.content.Context;
import android.text.Editable;

import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.service.net.bean.ComboBean;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.widget.dialog.ChatEditDialog;
import com.zy.course.module.live.widget.view.LiveChatView;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.ui.dialog.other.CommonTipsDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChatViewManager extends BaseViewManager implements ChatContract.IView {
    /**
     * Held weakly so this manager does not keep the view alive; once the view is collected,
     * getChatView returns null and view updates are dropped.
     */
    private WeakReference<LiveChatView> chatViewRef;

    /**
     * Field initializers run before the constructor body, so this presenter exists by the time
     * setup installs listeners that call it.
     */
    private ChatContract.IPresenter presenter = new ChatPresenter(this);
    private ChatEditDialog editDialog;

    public ChatViewManager(Context context, LiveChatView chatView) {
        super(context);
        chatViewRef = new WeakReference<>(chatView);
        // Must follow the assignment above, because setup reaches the view through chatViewRef; if
        // the view is already gone, no listener is installed.
        setup();
    }

    private LiveChatView getChatView() {
        return chatViewRef == null || chatViewRef.get() == null ? null : chatViewRef.get();
    }

    @Override
    protected void setup() {
        if (getChatView() != null) {
            getChatView().setListener(new LiveChatView.ChatViewListener() {
                @Override
                public void onInputEnabled() {
                    // Controls are hidden before the input dialog opens; inside onResult,
                    // presenter is the resolved ControlPresenter, which shadows the chat presenter
                    // field.
                    LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                        @Override
                        public void onResult(ControlPresenter presenter) {
                            presenter.hideControls();
                        }
                    });
                    // The dialog is built on the first input request and reused afterwards, so its
                    // send listener is created only once.
                    if (editDialog == null) {
                        editDialog = new ChatEditDialog(context, new ChatEditDialog.OnSendMessageListener() {
                            @Override
                            public void onSendMessage(Editable editText) {
                                // Here presenter is the manager's own chat presenter field, which
                                // receives the typed text.
                                presenter.sendMessage(editText);
                            }
                        });
                    }
                    editDialog.show();
                }

                @Override
                public void onConnectionSucceeded() {

                }

                @Override
                public void onRetryDismissed() {
                    presenter.leaveChatRoom();
                }

                @Override
                public void onTabSelected(int position) {
                    // The selected tab index is passed unchanged as the presenter's message type.
                    presenter.setType(position);
                }

                @Override
                public void onFilterToggled(boolean enabled) {

                }
            });
        }
    }

    public void hideChatView() {
        if (getChatView() != null) {
            // Only asks the view to refresh its public list.
            getChatView().refreshPublicList();
        }
    }

    public void setChatState(int state) {
        if (getChatView() != null) {
            getChatView().setChatState(state);
        }
    }

    public void addMessage(Message message, boolean toScroll) {
        if (getChatView() != null) {
            getChatView().addMessage(message, toScroll);
        }
    }

    /**
     * A single message from this path goes to the view's teacher message handling, not the general
     * addMessage path.
     */
    public void insertMessage(Message message, boolean toScroll) {
        if (getChatView() != null) {
            getChatView().addTeacherMessage(message, toScroll);
        }
    }

    /**
     * The whole list is handed to setAllMessages, and insertMessages does the same through
     * setTeacherMessages.
     */
    public void addMessages(List<Message> messages) {
        if (getChatView() != null) {
            getChatView().setAllMessages(messages);
        }
    }

    public void insertMessages(List<Message> messages) {
        if (getChatView() != null) {
            getChatView().setTeacherMessages(messages);
        }
    }

    public void refreshView() {
        getChatView();
    }

    public void ignoreText(String uid) {
        getChatView();
    }

    public void clearMessages() {
        if (getChatView() != null) {
            getChatView().clearMessages();
        }
    }

    public void showTipsDialog(String code, String title, String content) {
        // A new dialog is built on every call, with the sensitive-content top background; it does
        // not use the chat view, so it is shown even after the view is gone.
        CommonTipsDialog.Model model = new CommonTipsDialog.Model(code, title, content,
                R.drawable.bg_common_tips_top_sensitive);
        CommonTipsDialog dialog = new CommonTipsDialog(context, model);
        dialog.show();
    }

    public void appendMessage(Message message) {
        if (getChatView() != null) {
            // Asks the view to remove the given message as a sensitive one.
            getChatView().removeSensitiveMessage(message);
        }
    }

    public void setFestalIcon(String data) {
        if (getChatView() != null) {
            getChatView().setFestalIcon(data);
        }
    }

    public void setTitle(String data) {
        if (getChatView() != null) {
            getChatView().setTitle(data);
        }
    }

    public void showCombo(ComboBean model, int countName) {
        if (getChatView() != null) {
            getChatView().updateComboIcon(model, countName);
        }
    }

    public void showMessage(String number, Message message) {
        if (getChatView() != null) {
            getChatView().showTeacherRemind(number, message);
        }
    }

    public void releaseView() {
        if (getChatView() != null) {
            // Only switches the view to its private tab.
            getChatView().showPrivateTab();
        }
    }

}
