/*
 * Builds three picker columns, keeps each column's item list next to the texts it shows, and turns
 * column indexes back into items. Scrolling a column reports through OnSelectChangeListener, and
 * confirm reports all three selected indexes with their items through OnConfirmListener.
 * setupContent creates the columns, so the data and index setters work only after it has run.
 */
package com.galvevio.course.module.main.popupwindow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvevio.base.bean.SelectBean;
import com.galvevio.course.component.TimeSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-column picker over SelectBean items (e.g. province, city, district), each shown by its
 * display text. The columns are independent; a caller that cascades them refills the next column
 * from OnSelectChangeListener.
 */
public class ThreeBottomSelectPopupWindow<T extends SelectBean> extends AbstractBottomSelectPopupWindow {

    /**
     * Kept beside the column texts so that a selected index can be turned back into its item; null
     * until the matching setter is called.
     */
    private List<T> firstDatas;
    private List<T> secondDatas;
    private List<T> thirdDatas;

    private TimeSelectView firstSelectView;
    private TimeSelectView secondSelectView;
    private TimeSelectView thirdSelectView;

    /**
     * Both listeners are optional; with none set, changes and confirm are simply not reported.
     */
    private OnSelectChangeListener<T> selectChangeListener;
    private OnConfirmListener<T> confirmListener;

    public ThreeBottomSelectPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        // Created in this order, so the first column comes first in selectViewContainer and the
        // third comes last.
        firstSelectView = createSelectView();
        secondSelectView = createSelectView();
        thirdSelectView = createSelectView();
        firstSelectView.setOnSelectViewListener(new TimeSelectView.OnSelectViewListener() {
            @Override
            public void onItemSelected(int index, String text) {
                // Skips the callback when no data is set or the index is past the end of the list.
                if (selectChangeListener != null && firstDatas != null && index < firstDatas.size()) {
                    selectChangeListener.onFirstSelect(index, firstDatas.get(index));
                }
            }
        });
        secondSelectView.setOnSelectViewListener(new TimeSelectView.OnSelectViewListener() {
            @Override
            public void onItemSelected(int index, String text) {
                if (selectChangeListener != null && secondDatas != null && index < secondDatas.size()) {
                    selectChangeListener.onSecondSelect(index, secondDatas.get(index));
                }
            }
        });
        thirdSelectView.setOnSelectViewListener(new TimeSelectView.OnSelectViewListener() {
            @Override
            public void onItemSelected(int index, String text) {
                if (selectChangeListener != null && thirdDatas != null && index < thirdDatas.size()) {
                    selectChangeListener.onThirdSelect(index, thirdDatas.get(index));
                }
            }
        });
    }

    private TimeSelectView createSelectView() {
        TimeSelectView selectView = new TimeSelectView(context);
        // Every column gets the same layout weight of 1, so the three share the container's space
        // evenly.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        selectView.setLayoutParams(layoutParam);
        selectViewContainer.addView(selectView);
        return selectView;
    }

    /**
     * A column without an item at its selected index passes a null item.
     */
    @Override
    protected void onConfirm() {
        if (confirmListener != null) {
            // Reads each column's index at the moment of confirm, not the last one passed to the
            // change listener.
            int firstIndex = firstSelectView.getSelectedIndex();
            int secondIndex = secondSelectView.getSelectedIndex();
            int thirdIndex = thirdSelectView.getSelectedIndex();
            confirmListener.onConfirm(firstIndex, itemAt(firstDatas, firstIndex),
                    secondIndex, itemAt(secondDatas, secondIndex),
                    thirdIndex, itemAt(thirdDatas, thirdIndex));
        }
    }

    /**
     * Range-checked lookup: a column of 3 items with a selected index of 5 yields null instead of
     * throwing, as does a column with no data.
     */
    private T itemAt(List<T> datas, int index) {
        if (datas == null || index < 0 || index >= datas.size()) {
            return null;
        }
        return datas.get(index);
    }

    /**
     * Nothing to report on cancel.
     */
    @Override
    protected void onCancel() {
    }

    public void setFirstDatas(List<T> datas) {
        firstDatas = datas;
        // The column shows the texts in list order, so a column index is also an index into this
        // list.
        firstSelectView.setDatas(toTexts(datas));
    }

    public void setSecondDatas(List<T> datas) {
        secondDatas = datas;
        secondSelectView.setDatas(toTexts(datas));
    }

    public void setThirdDatas(List<T> datas) {
        thirdDatas = datas;
        thirdSelectView.setDatas(toTexts(datas));
    }

    private List<String> toTexts(List<T> datas) {
        List<String> stringList = new ArrayList<>();
        // Expects a non-null list; an empty list gives an empty column.
        for (T t : datas) {
            stringList.add(t.getSelectText());
        }
        return stringList;
    }

    /**
     * Scrolls the column to the index; the change listener then reports that item.
     */
    public void setFirstSelectedIndex(int index) {
        firstSelectView.setSelectedIndex(index);
    }

    public void setSecondSelectedIndex(int index) {
        secondSelectView.setSelectedIndex(index);
    }

    public void setThirdSelectedIndex(int index) {
        thirdSelectView.setSelectedIndex(index);
    }

    public void setSelectChangeListener(OnSelectChangeListener<T> selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void setConfirmListener(OnConfirmListener<T> confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Each method gets the index in its column and the item at that index; the callback is skipped
     * when that index has no item.
     */
    public interface OnSelectChangeListener<T> {
        void onFirstSelect(int position, T t);

        void onSecondSelect(int position, T t);

        void onThirdSelect(int position, T t);
    }

    /**
     * Positions come straight from the columns; an item is null when its column has no item at
     * that position.
     */
    public interface OnConfirmListener<T> {
        void onConfirm(int firstPosition, T first, int secondPosition, T second, int thirdPosition, T third);
    }
}
