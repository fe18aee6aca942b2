/*
 * Relays between NoteViewManager and NoteModel: view actions such as list paging and note creation
 * go to the model, and model results become view calls such as adding a note row, playing the
 * screenshot animation or showing a toast. The model is built in the constructor with this
 * presenter, so the two always exist together.
 */
package com.zy.course.module.live.module.note;

import com.galvevio.course.module.chat.message.custom.ScreenShotDeleteElem;
import com.galvevio.course.service.net.bean.ScreenShotNoteBean;
import com.zy.course.module.video.BasePresenter;

public class NotePresenter extends BasePresenter<NoteViewManager> implements NoteContract.IPresenter
{
    private NoteContract.IModel model;

    public NotePresenter(NoteViewManager noteViewManager)
    {
        super(noteViewManager);
        this.model = new NoteModel(this);
    }

    public void showNoteList()
    {
        this.viewManager.showNoteList();
    }

    @Override
    public void requestNoteList(int page, int limit)
    {
        this.model.requestNoteList(page, limit);
    }

    public void addNote(final ScreenShotNoteBean screenShotNoteBean)
    {
        this.viewManager.addNote(screenShotNoteBean);
    }

    public void updateNote(final ScreenShotNoteBean screenShotNoteBean)
    {
        this.viewManager.updateNote(screenShotNoteBean);
    }

    public void showNoteListError(String message)
    {
        this.viewManager.showToast(message);
    }

    /**
     * Deletions come from a ScreenShotDeleteElem handed in by the caller, not from the model, and
     * reach the list only while it is showing.
     */
    public void removeNote(final ScreenShotDeleteElem screenShotDeleteElem)
    {
        this.viewManager.removeNote(screenShotDeleteElem);
    }

    public void createNote()
    {
        this.model.createNote();
    }

    /**
     * Runs after a note is created: the screenshot animation starts first, then the fixed
     * confirmation toast is shown.
     */
    public void onNoteMarked()
    {
        this.viewManager.showScreenShot();
        this.viewManager.showToast("标记成功！");

    }

    public void showMessage(String message)
    {
        this.viewManager.showToast(message);
    }

    public void showScreenShot()
    {
        this.viewManager.showScreenShot();
    }

    public void hideScreenShot()
    {
        this.viewManager.hideScreenShot();
    }
}
