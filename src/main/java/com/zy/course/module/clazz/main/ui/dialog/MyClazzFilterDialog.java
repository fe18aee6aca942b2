/*
 * Bottom-sheet dialog with one single-choice group per entry of the given model map, plus reset
 * and confirm buttons. The constructor sizes the window, builds the groups and wires the buttons.
 * The groups share the groupLayouts map, which both buttons read by the fixed keys 0 to 3. Callers
 * must therefore supply exactly those keys. Reset logs a statistics event and clears every group.
 * Confirm dismisses the dialog and reports the four selected ids plus a combined title to the
 * listener, if one is set.
 */
package com.zy.course.module.clazz.main.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.course.ui.widget.common.CommonGroupLayout;

import java.util.HashMap;
import java.util.Map;

public class MyClazzFilterDialog extends BaseDialog {
    private ImageView closeButton;
    private TextView titleView;
    private LinearLayout filterContainer;
    private CommonButton resetButton;
    private CommonButton confirmButton;

    /**
     * Keyed by the model map's keys. Key 0 is read as state, 1 as subject, 2 as type and 3 as
     * grade.
     */
    private Map<Integer, CommonGroupLayout> groupLayouts = new HashMap<>();
    private MyClazzFilterDialog.OnConfirmListener onConfirmListener;

    /**
     * Initial state for the reset button. It is 4 by default and becomes 1 in addFilterGroups if
     * any group starts with a selection.
     */
    private int selectedCount = 4;

    public MyClazzFilterDialog(@NonNull Context context, Map<Integer, CommonGroupLayout.ModelBean> modelBean) {
        super(context, R.style.AllowStatusBarDialog);

        getWindow().setWindowAnimations(R.style.CommonGroupItemDialogAnim);
        getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_my_clazz_filter);

        // Two thirds of the real screen height, multiplied before the integer division. A real
        // height of 2400 px gives 4800 / 3 = 1600 px.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getRealHeight(this.context) * 2 / 3);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.btn_close);

        filterContainer = findViewById(R.id.layout_filter_group);
        resetButton = findViewById(R.id.btn_reset);
        confirmButton = findViewById(R.id.btn_confirm);

        LogUtil.debug("dev_log", "height: " + ScreenUtil.getScreenHeight(this.context) + ", real height: " + ScreenUtil.getRealHeight(this.context));

        titleView.setText("筛选");
        // Must run before setButtonState(selectedCount) below, because it may change
        // selectedCount.
        addFilterGroups(modelBean);

        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });

        resetButton.setSizeAndStyle(1, 3);
        resetButton.setButtonState(selectedCount);
        resetButton.setText("重置");
        resetButton.setOnClickButtonListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Recorded before the loop below clears the groups, so each flag is "true" or
                // "false" for whether that group had a selection (id != -1) at reset time.
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.reset_courselist_filter>() {
                    @Override
                    public EventObject.myclass.click.reset_courselist_filter build(EventObject.myclass.click.reset_courselist_filter eventObject) {
                        int singleSelectItemId = groupLayouts.get(0).getSelectItemId();
                        int singleSubjectSelectItemId = groupLayouts.get(1).getSelectItemId();
                        int singleTypeSelectItemId = groupLayouts.get(2).getSelectItemId();
                        int singleGradeSelectItemId = groupLayouts.get(3).getSelectItemId();
                        eventObject.filter_state = String.valueOf(singleSelectItemId != -1);
                        eventObject.filter_subject = String.valueOf(singleSubjectSelectItemId != -1);
                        eventObject.filter_type = String.valueOf(singleTypeSelectItemId != -1);
                        eventObject.filter_grade = String.valueOf(singleGradeSelectItemId != -1);
                        return eventObject;
                    }
                }).record();

                // A selected item id of -1 means no selection in a group.
                for (CommonGroupLayout commonGroupLayout : groupLayouts.values()) {
                    commonGroupLayout.setSelectItem(-1);
                }
                // Set after the loop, so the button ends in state 4, the same as a dialog opened
                // with nothing selected.
                resetButton.setButtonState(4);
            }
        });


        confirmButton.setSizeAndStyle(1, 1);
        confirmButton.setButtonState(1);
        confirmButton.setText("确定");
        confirmButton.setOnClickButtonListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // The dialog closes before the listener runs. With no listener set, confirm only
                // closes it.
                dismiss();
                if (MyClazzFilterDialog.this.onConfirmListener != null) {
                    int singleSelectItemId = groupLayouts.get(0).getSelectItemId();
                    int singleSubjectSelectItemId = groupLayouts.get(1).getSelectItemId();
                    int singleTypeSelectItemId = groupLayouts.get(2).getSelectItemId();
                    int singleGradeSelectItemId = groupLayouts.get(3).getSelectItemId();
                    // The title is null when all four ids are -1. Otherwise it joins the selected
                    // titles in state, subject, type, grade order, each after the first prefixed
                    // with "/". With state "A" and grade "B" selected it is "A/B". With only
                    // subject "S" selected it is "/S".
                    String title;
                    if (singleSelectItemId == -1 && singleSubjectSelectItemId == -1 && singleTypeSelectItemId == -1 && singleGradeSelectItemId == -1) {
                        title = null;
                    } else {
                        title = (singleSelectItemId == -1 ? "" : groupLayouts.get(0).getSelectItemTitle())
                                + (singleSubjectSelectItemId == -1 ? "" : "/" + groupLayouts.get(1).getSelectItemTitle())
                                + (singleTypeSelectItemId == -1 ? "" : "/" + groupLayouts.get(2).getSelectItemTitle())
                                + (singleGradeSelectItemId == -1 ? "" : "/" + groupLayouts.get(3).getSelectItemTitle());
                    }
                    MyClazzFilterDialog.this.onConfirmListener.onConfirm(singleSelectItemId, singleSubjectSelectItemId, singleTypeSelectItemId, singleGradeSelectItemId, title);
                }
            }
        });
    }

    /**
     * Returns this for chaining. The confirm click reads the field when clicked, so setting it
     * after construction still takes effect.
     */
    public MyClazzFilterDialog setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Adds one group view per map entry in the map's iteration order, and files each view under
     * that entry's key. Selecting any item in any group switches the reset button to state 1.
     */
    private void addFilterGroups(Map<Integer, CommonGroupLayout.ModelBean> modelBean) {
        for (Map.Entry<Integer, CommonGroupLayout.ModelBean> entry : modelBean.entrySet()) {
            CommonGroupLayout groupLayout = new CommonGroupLayout(context);
            groupLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            groupLayout.setModel(entry.getValue());
            groupLayout.setOnSelectItemListener(new CommonGroupLayout.OnSelectItemListener() {
                @Override
                public void onItemSelected(int selectItemId) {
                    resetButton.setButtonState(1);
                }
            });

            filterContainer.addView(groupLayout);
            groupLayouts.put(entry.getKey(), groupLayout);

            // A group whose model starts with a selection makes the reset button's initial state
            // 1.
            if (groupLayout.getSelectItemId() != -1) {
                selectedCount = 1;
            }
        }
    }


    /**
     * Ids are -1 for groups left unselected, and the title is null when no group has a selection.
     */
    public interface OnConfirmListener {
        void onConfirm(int stateId, int subjectId, int typeId, int gradeId, String title);
    }

}
