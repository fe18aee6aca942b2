/*
 * Single-column picker popup over a list of SelectBean items: setDatas hands each item's select
 * text to a TimeSelectView, and confirming reports the selected index with the matching item to
 * the confirm listener. The picker is created in setupContent during the base constructor, so
 * setDatas and setSelectedIndex work only once construction has finished.
 */
package com.galvevio.course.module.main.popupwindow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvevio.base.bean.SelectBean;
import com.galvevio.course.component.TimeSelectView;

import java.util.ArrayList;
import java.util.List;

public class OneBottomSelectPopupWindow<T extends SelectBean> extends AbstractBottomSelectPopupWindow {

    private List<T> datas;

    private TimeSelectView timeSelectView;

    private OnSelectChangeListener<T> selectChangeListener;
    private OnConfirmListener<T> confirmListener;

    public OneBottomSelectPopupWindow(Context context) {
        super(context);
    }



    @Override
    protected void setupContent() {
        timeSelectView = new TimeSelectView(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        timeSelectView.setLayoutParams(layoutParam);
        selectViewContainer.addView(timeSelectView);
        timeSelectView.setOnSelectViewListener(new TimeSelectView.OnSelectViewListener() {
            @Override
            public void onItemSelected(int index, String text) {
                // Selection changes are forwarded only when datas is set and the index lies within
                // it.
                if (selectChangeListener != null && datas != null && index < datas.size()) {
                    selectChangeListener.onSelectChange(index,datas.get(index));
                }
            }
        });
    }

    @Override
    protected void onConfirm() {
        if (confirmListener != null) {
            try {
                // An index at or past the end of the list gives a null item, but the listener is
                // still called. If datas is null, the exception is caught and the listener is not
                // called.
                int selectedIndex = timeSelectView.getSelectedIndex();
                T t = null;
                if (selectedIndex < datas.size()) {
                    t = datas.get(selectedIndex);
                }
                confirmListener.onConfirm(selectedIndex,t);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    public void setSelectedIndex(int index) {
        timeSelectView.setSelectedIndex(index);
    }

    /**
     * datas is kept for index lookups while the picker gets only the texts, in the same order, so
     * picker index i maps to datas.get(i). A null list throws here.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        List<String> stringList = new ArrayList<>();
        for (T t : datas) {
            stringList.add(t.getSelectText());
        }
        timeSelectView.setDatas(stringList);
    }

    public void setOnConfirmListener(OnConfirmListener<T> confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnSelectChangeListener<T> {
        void onSelectChange(int index, T t);
    }

    public interface OnConfirmListener<T> {
        void onConfirm(int index, T t);
    }
}
