package com.galvevio.course.module.main.screen.chat.component;

/**
 * Actions of the chat input bar (ChatInput) and of the video recorder (VideoInputDialog).
 */
public interface ChatInputListener {

    void onAlbumClick();

    void onCameraClick();

    void onFileClick();

    void onSendClick();

    /**
     * The hold-to-talk button was pressed.
     */
    void onRecordStart();

    /**
     * The hold-to-talk button was released over itself.
     */
    void onRecordEnd();

    /**
     * The hold-to-talk button was released elsewhere, or the gesture was cancelled.
     */
    void onRecordCancel();

    void onTextChanged(String text);

    /**
     * An "@" was typed: the host offers the members to mention.
     */
    void onInputAction();

    /**
     * Only VideoInputDialog reports this, so listeners of the input bar need not implement it.
     */
    default void onVideoRecorded(String fileName) {
    }
}
