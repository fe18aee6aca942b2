/*
 * Shows a best score label and three rating bars for fluency, standard and integrity in one
 * horizontal row, filled in by setScores.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zy.course.R;

public class LiveEnglishScoreLayout extends LinearLayout {

    private RatingBar fluencyBar;

    private RatingBar standardBar;

    private RatingBar integrityBar;

    private TextView bestScoreView;

    /**
     * This constructor does not inflate the layout, so its child views stay null; the
     * attribute-set constructor, which Android's layout inflater calls, does the inflation.
     */
    public LiveEnglishScoreLayout(Context context) {
        super(context);
    }

    public LiveEnglishScoreLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_english_score,this);
        bestScoreView = rootView.findViewById(R.id.tv_best_score);
        fluencyBar = rootView.findViewById(R.id.rating_fluency);
        standardBar = rootView.findViewById(R.id.rating_standard);
        integrityBar = rootView.findViewById(R.id.rating_integrity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

    }



    /**
     * A best score of zero or less hides the label, while 85 shows as 最高分：85分; the three ratings
     * go to the bars unchanged, so the caller must scale them to each bar's star range.
     */
    public void setScores(int bestScore,float fluency,float standard,float integrity){
        if (bestScore > 0) {
            bestScoreView.setVisibility(View.VISIBLE);
            bestScoreView.setText(String.format("最高分：%d分", bestScore));
        } else {
            bestScoreView.setVisibility(View.GONE);
        }
        fluencyBar.setRating(fluency);
        standardBar.setRating(standard);
        integrityBar.setRating(integrity);
    }


}
