/*
 * Shows a horizontal strip whose filled card covers times out of total of its base track, both
 * taken from a Model. The constructor inflates the layout into this view and gives this view
 * weight 1 and zero width for a LinearLayout parent. It then sizes the card by layout weight. The
 * Model is read only once, so later setter calls don't resize the strip.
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

public class ClockTimesProgressLayout extends RelativeLayout {
    private Model model;

    private LinearLayout progressBaseLayout;
    private CardView progressTimesCard;

    public ClockTimesProgressLayout(Context context, Model model) {
        super(context);
        this.model = model;
        // Because a parent is passed, inflate returns that parent, so root is this layout itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_clock_times_progress, this);
        root.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        progressBaseLayout = root.findViewById(R.id.progress_base);
        progressTimesCard = root.findViewById(R.id.progress_times);
        progressBaseLayout.setWeightSum(model.getTotal());
        // With total 10 and times 3, the card gets 3 of 10 weight units, which is 30% of the base
        // width.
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
