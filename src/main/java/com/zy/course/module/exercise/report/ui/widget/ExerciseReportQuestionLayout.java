/*
 * A report section made of a type label above a flow layout of question views. The constructor
 * inflates the layout and exposes both children as public fields, so callers fill them directly.
 */
package com.zy.course.module.exercise.report.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;

import org.apmem.tools.layouts.FlowLayout;

public class ExerciseReportQuestionLayout extends ConstraintLayout {

    /**
     * Both fields are assigned once in the constructor, from the inflated layout.
     */
    public TextView typeView;
    public FlowLayout questionLayout;

    public ExerciseReportQuestionLayout(Context context) {
        this(context, null);
    }

    public ExerciseReportQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_exercise_report_question, this);

        typeView = root.findViewById(R.id.tv_type);
        questionLayout = root.findViewById(R.id.layout_question);
    }

}
