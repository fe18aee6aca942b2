/*
 * Builds a vertical card holding a title, a row of legend entries, a MultiCurveView chart, and two
 * optional text lines for a prediction and an explanation. The constructor creates and adds the
 * children before calling the contract hooks, so the setters work as soon as it returns. setModel
 * feeds one Model both to the legend row, which gets a coloured dot and description per curve, and
 * to the chart. dpToPx and spToPx turn the fixed sizes used throughout into pixels.
 */
package com.galvevio.base.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;

import java.util.List;

public class PredictionView extends LinearLayout implements SszResetContract, SszViewContract {

    private TextView titleView;
    private LinearLayout descriptionContainer;
    private MultiCurveView chartView;
    private TextView predictionView;
    private TextView explainView;

    /**
     * initViews must run first: the setters and hooks reach the child views through the fields it
     * assigns.
     */
    public PredictionView(Context context) throws Throwable {
        super(context);
        initViews();
        onInitView();
        onInitData();
        onInitListener();
    }

    /**
     * Children are added in display order; text sizes go through spToPx and are set in pixels, so
     * the font scale is applied once.
     */
    public void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(getContext());
        LinearLayout.LayoutParams titleViewParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        titleViewParam.leftMargin = dpToPx(15);
        titleViewParam.rightMargin = dpToPx(15);
        titleViewParam.topMargin = dpToPx(15);
        titleView.setLayoutParams(titleViewParam);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(16));

        // Legend row; LinearLayout's default horizontal orientation puts the entries side by side.
        descriptionContainer = new LinearLayout(getContext());
        LayoutParams descriptionParam =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionParam.leftMargin = descriptionParam.rightMargin = dpToPx(15);
        descriptionParam.topMargin = dpToPx(5);
        descriptionContainer.setLayoutParams(descriptionParam);

        chartView = new MultiCurveView(getContext());
        LayoutParams chartViewParam =
                new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(180));
        chartViewParam.topMargin = dpToPx(20);
        chartViewParam.bottomMargin = dpToPx(10);
        chartViewParam.leftMargin = chartViewParam.rightMargin = dpToPx(15);
        chartView.setLayoutParams(chartViewParam);

        predictionView = new TextView(getContext());
        LinearLayout.LayoutParams predictionViewParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        predictionViewParam.leftMargin = dpToPx(15);
        predictionViewParam.rightMargin = dpToPx(15);
        predictionViewParam.bottomMargin = dpToPx(8);
        predictionView.setLayoutParams(predictionViewParam);
        predictionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(14));
        // Stays hidden until setPredictionTVText is called, so an unused line takes no space.
        predictionView.setVisibility(GONE);

        explainView = new TextView(getContext());
        LinearLayout.LayoutParams explainViewParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        explainViewParam.leftMargin = dpToPx(15);
        explainViewParam.rightMargin = dpToPx(15);
        explainViewParam.bottomMargin = dpToPx(20);
        explainView.setLayoutParams(explainViewParam);
        explainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(12));
        explainView.setVisibility(GONE);

        addView(titleView);
        addView(descriptionContainer);
        addView(chartView);
        addView(predictionView);
        addView(explainView);
    }

    public void setTitleTVTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTVText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleTVDrawable(Drawable d) {
        // The drawable sits left of the text at its intrinsic size, 6 dp from it.
        titleView.setCompoundDrawablePadding(dpToPx(6));
        titleView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    public void setPredictionTVTextColor(@ColorInt int color) {
        predictionView.setTextColor(color);
    }

    /**
     * Any call, even with empty text, makes the line visible.
     */
    public void setPredictionTVText(CharSequence text) throws Throwable {
        predictionView.setVisibility(VISIBLE);
        predictionView.setText(text);
    }

    public void setPredictionTVDrawable(Drawable d) {
        predictionView.setCompoundDrawablePadding(dpToPx(5));
        predictionView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    public void setExplainTVTextColor(@ColorInt int color) {
        explainView.setTextColor(color);
    }

    public void setExplainTVText(CharSequence text) throws Throwable {
        explainView.setVisibility(VISIBLE);
        explainView.setText(text);
    }

    /**
     * A null model leaves the legend as it was but clears the chart, since
     * chartView.setModel(null) stops it drawing.
     */
    public void setModel(MultiCurveView.Model model) {
        bindDescriptions(model);
        chartView.setModel(model);
    }

    private void bindDescriptions(@Nullable MultiCurveView.Model model) {
        if (null == model) {
            return;
        }

        List<MultiCurveView.CurveLine> lines = model.getCurves();
        // Returning here keeps the previous legend when the model has no curve list.
        if (null == lines) {
            return;
        }

        // Old entries are removed so repeated calls don't stack legends.
        descriptionContainer.removeAllViews();
        for (int i = 0; i < lines.size(); ++i) {
            MultiCurveView.CurveLine line = lines.get(i);
            DescriptionView descriptionView = new DescriptionView(getContext());
            // Entries after the first get a 12 dp left gap; the first keeps default params.
            if (i != 0) {
                LayoutParams desParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                desParam.leftMargin = dpToPx(12);
                descriptionView.setLayoutParams(desParam);
            }

            descriptionView.setMarkerColor(line.getColor());
            descriptionView.setText(line.getDescription());
            descriptionContainer.addView(descriptionView);
        }
    }

    /**
     * An inner class, so it can use the enclosing view's dpToPx and spToPx.
     */
    class DescriptionView extends AppCompatTextView {
        public DescriptionView(Context context) {
            super(context);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(12));
            setCompoundDrawablePadding(dpToPx(4));
            setGravity(Gravity.CENTER_VERTICAL);
        }

        public void setMarkerColor(@ColorInt int color) {
            // The legend dot: an 8 dp oval in the curve's colour, left of the text.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setShape(GradientDrawable.OVAL);
            int size = dpToPx(8);
            drawable.setSize(size, size);
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation; e.g. 15 dp at density 1.5 is
     * 22.5 + 0.5 = 23 px.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses scaledDensity, so the user's font-size setting enlarges text.
     */
    public int spToPx(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Contract hooks with no work here; the constructor calls them after initViews.
     */
    @Override public void onInitData() {

    }

    @Override public void onInitView() {

    }

    @Override public void onInitListener() {

    }
}
