/*
 * A single registry mapping a group class to weak references of the dialogs shown under it.
 * BaseDialog.show() adds entries through register(). dismissByType() closes every live, showing
 * dialog whose group is the given class or a subclass of it, then drops those entries.
 */
package com.zy.course.ui.dialog;

import com.galvevio.course.utils.ExceptionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DialogManager {
    /**
     * Weak references let dialogs be collected without unregistering. Cleared references stay in a
     * list until their group is dismissed. A dialog shown twice is added twice.
     */
    private HashMap<Class, List<WeakReference<BaseDialog>>> dialogsByClass = new HashMap<>();

    protected DialogManager() {

    }

    /**
     * The Holder class creates the instance on its first use, when getInstance() first touches it.
     */
    public static DialogManager getInstance() {
        return Holder.instance;
    }

    /**
     * 注册弹窗实例
     *
     * @param dialog 新增实例
     */
    public void register(Class groupClass, BaseDialog dialog) {
        if (dialogsByClass.containsKey(groupClass)) {
            dialogsByClass.get(groupClass).add(new WeakReference<BaseDialog>(dialog));
        } else {
            List<WeakReference<BaseDialog>> dialogs = new ArrayList<>();
            dialogs.add(new WeakReference<BaseDialog>(dialog));
            dialogsByClass.put(groupClass, dialogs);
        }
    }

    /**
     * 按照分组类型关闭并移除弹窗实例，包括其子分组
     *
     * @param groupClass 弹窗集合类，删除所有该类下的弹窗
     */
    public void dismissByType(Class groupClass) {
        if (dialogsByClass.isEmpty()) return;

        try{
            Iterator<Map.Entry<Class, List<WeakReference<BaseDialog>>>> iterator = dialogsByClass.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Class, List<WeakReference<BaseDialog>>> entry = iterator.next();
                Class dialogGroupClass = entry.getKey();

                // The match follows the class hierarchy. dismissByType(DialogGroup.Live.class)
                // closes Live and TeacherPatrol dialogs but not Video ones, and
                // dismissByType(DialogGroup.class) closes every group.
                if (groupClass.isAssignableFrom(dialogGroupClass)) {
                    List<WeakReference<BaseDialog>> dialogs = entry.getValue();

                    for (WeakReference<BaseDialog> dialogRef : dialogs) {
                        try{
                            // Each dismiss failure is reported inside the loop, so the remaining
                            // dialogs still get closed.
                            if (dialogRef.get() != null && dialogRef.get().isShowing()) {
                                dialogRef.get().dismiss();
                            }
                        }catch(Exception e){
                            ExceptionUtil.report(e);
                        }
                    }

                    // Removal goes through the iterator, so the map can change during iteration.
                    // Closed dialogs must register again on their next show().
                    entry.getValue().clear();
                    iterator.remove();
                }
            }
        }catch (Exception e){
            ExceptionUtil.report(e);
        }
    }

    protected final static class Holder {
        private static final DialogManager instance = new DialogManager();
    }
}
