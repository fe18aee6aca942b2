/*
 * Bottom-aligned, full-screen dialog of twelve grade buttons plus a close button. A grade click
 * toggles that view's selected state. A newly selected grade clears any earlier selection, maps
 * the view's list position to a Grade through fromOrdinal, and posts a GradeMessage carrying the
 * grade. Every grade click then dismisses the dialog. The show and dismiss data hooks do nothing.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.course.R;
import com.galvevio.course.constant.Grade;
import com.zy.course.event.GradeMessage;

import java.util.ArrayList;
import java.util.List;

public class GradeSelectDialog extends BaseDialog {

    @BindView(R.id.tv_p1)
    TextView mTvP1;
    @BindView(R.id.tv_p2)
    TextView mTvP2;
    @BindView(R.id.tv_p3)
    TextView mTvP3;
    @BindView(R.id.tv_p4)
    TextView mTvP4;
    @BindView(R.id.tv_p5)
    TextView mTvP5;
    @BindView(R.id.tv_p6)
    TextView mTvP6;
    @BindView(R.id.tv_m1)
    TextView mTvM1;
    @BindView(R.id.tv_m2)
    TextView mTvM2;
    @BindView(R.id.tv_m3)
    TextView mTvM3;
    @BindView(R.id.tv_h1)
    TextView mTvH1;
    @BindView(R.id.tv_h2)
    TextView mTvH2;
    @BindView(R.id.tv_h3)
    TextView mTvH3;
    @BindView(R.id.iv_close)
    View iv_close;

    /**
     * This list is built on the first click. Its order is p1 to p6, then m1 to m3, then h1 to h3.
     * That order must match Grade's ordinals, because positions go into fromOrdinal and ordinals
     * are used as list indices.
     */
    private List<View> gradeViews;
    private Grade selectedGrade;

    public GradeSelectDialog(@NonNull Context context) {
        super(context);
        // The window feature is requested before setContentView, as Android requires, and
        // ButterKnife.bind runs only after the content is set.
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setGravity(Gravity.BOTTOM);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_grade_select);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ButterKnife.bind(this);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @OnClick({R.id.tv_p1, R.id.tv_p2, R.id.tv_p3, R.id.tv_p4, R.id.tv_p5, R.id.tv_p6,
            R.id.tv_m1, R.id.tv_m2, R.id.tv_m3,
            R.id.tv_h1, R.id.tv_h2, R.id.tv_h3})
    public void onViewClicked(View view) {
        if (gradeViews == null) {
            gradeViews = new ArrayList<>();
            gradeViews.add(mTvP1); gradeViews.add(mTvP2); gradeViews.add(mTvP3); gradeViews.add(mTvP4); gradeViews.add(mTvP5); gradeViews.add(mTvP6);
            gradeViews.add(mTvM1); gradeViews.add(mTvM2); gradeViews.add(mTvM3);
            gradeViews.add(mTvH1); gradeViews.add(mTvH2); gradeViews.add(mTvH3);
        }

        // Only views listed in @OnClick reach this method, and all of them are in gradeViews, so
        // the index is 0 to 11. For example, tv_m1 gives 6, which becomes Grade.fromOrdinal(6).
        selectGrade(gradeViews.indexOf(view));
        dismiss();
    }

    /**
     * Clicking a view that is already selected deselects it and clears selectedGrade without
     * posting a message. Only a new selection is published.
     */
    private void selectGrade(int position) {
        View view = gradeViews.get(position);
        boolean selected = view.isSelected();
        view.setSelected(!selected);

        if (selected) {
            selectedGrade = null;
        } else {
            // only one grade stays selected
            if (selectedGrade != null) {
                // The earlier selection is found by using its ordinal as a list index, which
                // relies on the order in which gradeViews was built.
                gradeViews.get(selectedGrade.ordinal()).setSelected(false);
            }

            selectedGrade = Grade.fromOrdinal(position);

            // publish the chosen grade as a message
            Cargo cargo = Cargo.create();
            cargo.put(4, selectedGrade);
            GradeMessage.post(2613, cargo);
        }
    }

    /**
     * Both data hooks are empty, so data passed on show or dismiss is ignored.
     */
    @Override
    protected void onShowData(@Nullable IContainer data, @Nullable IContainer extraData) {

    }

    @Override
    protected void onDismissData(@Nullable IContainer data, @Nullable IContainer extraData) {

    }
}
