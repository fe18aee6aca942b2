/*
 * Draws a right-hand variant of a progress strip from layout_clock_times_progress_right, with its
 * card filling times out of total of the base track. The constructor makes this view a weight-1,
 * zero-width child for a LinearLayout parent. It then applies total as the base's weight sum and
 * times as the card's weight. Values are read once in the constructor, so changing the Model
 * afterwards has no effect.
 */
package com.zy.mvvm.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.zy.course.R;

public class ClockTimesProgressRightLayout extends RelativeLayout {
    private Model model;

    private LinearLayout progressBaseLayout;
    private CardView progressTimesCard;

    public ClockTimesProgressRightLayout(Context context, Model model) {
        super(context);
        this.model = model;
        // With a parent passed in, inflate returns the parent, so root here is this layout.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_clock_times_progress_right, this);
        root.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        progressBaseLayout = root.findViewById(R.id.progress_base);
        progressTimesCard = root.findViewById(R.id.progress_times);
        progressBaseLayout.setWeightSum(model.getTotal());
        // For example, total 4 and times 1 give the card a quarter of the base width; times 0
        // leaves it with no width.
        progressTimesCard.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, model.getTimes()));
    }

    public static class Model {
        private int times;
        private int total;

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
