/*
 * Declares view and repository interfaces for notes, neither with any methods.
 */
package com.zy.course.module.video.contract.note;

public class NoteContract {

    public interface IViewManager {


    }

    public interface IRepository {

    }
}
