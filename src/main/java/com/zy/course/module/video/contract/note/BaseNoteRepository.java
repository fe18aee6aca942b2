/*
 * Empty note repository that passes a null router manager to BaseRepository.
 */
package com.zy.course.module.video.contract.note;

import com.zy.course.module.video.base.BaseRepository;

public class BaseNoteRepository extends BaseRepository
    implements NoteContract.IRepository{


    protected BaseNoteRepository() {
        super(null);
    }
}
