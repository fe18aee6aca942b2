/*
 * A grade row for an exercise report, showing a grade image, a title, content text, an optional
 * number with a tip, and a bottom divider. The constructor inflates the layout into this view and
 * caches its children. Callers then fill the row through bindGrade, setNum and hideSplit.
 */
package com.zy.course.module.exercise.report.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;

public class ExerciseReportGradeItemLayout extends ConstraintLayout {

    private ImageView gradeImage;
    private TextView titleView;
    private TextView contentView;
    private TextView numView;
    private TextView tipView;
    private View splitBottom;

    public ExerciseReportGradeItemLayout(Context context) {
        this(context, null);
    }

    public ExerciseReportGradeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_exercise_report_grade_item, this);

        gradeImage = root.findViewById(R.id.img_grade);
        titleView = root.findViewById(R.id.tv_title);
        contentView = root.findViewById(R.id.tv_content);
        numView = root.findViewById(R.id.tv_num);
        tipView = root.findViewById(R.id.text1);
        splitBottom = root.findViewById(R.id.view_split_bottom);
    }

    public void bindGrade(int resId, String title, String content) {
        gradeImage.setImageResource(resId);
        titleView.setText(title);
        contentView.setText(content);
    }

    /**
     * Setting a number also makes the tip view visible, and nothing in this class hides it again.
     */
    public void setNum(int num) {
        numView.setText(String.valueOf(num));
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the divider from the layout entirely, so it takes up no space.
     */
    public void hideSplit() {
        splitBottom.setVisibility(View.GONE);
    }
}
