/*
 * LinearLayout of dot indicators that follows the multi-view pager through onPageSelected.
 * Spacing, dot size and the two colors come from styled attributes with fallbacks.
 * setSelectedIndex recolors the old dot to the normal color and the new dot to the selected color,
 * then redraws.
 */
package com.galvevio.common.component.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.R;

import java.util.ArrayList;
import java.util.List;

public class BasePagerIndicator extends LinearLayout implements SszResetContract, BaseMultiViewPagerStateListener {

    private float margin;
    private float radius;

    private int normalColor;
    private int selectedColor;
    private int selectedIndex;

    private List<Indicator> indicators;

    public BasePagerIndicator(Context context) {
        this(context, null);
    }

    public BasePagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // -1 means nothing is selected yet, so the first selection has no old dot to reset.
        selectedIndex = -1;
        indicators = new ArrayList<>();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasePagerIndicator);
        // The 6 dp defaults apply only when the layout does not set the attribute; dpToPx converts
        // them to pixels.
        margin = typedArray.getDimension(R.styleable.BasePagerIndicator_marginBetween, ResourcesManager.getInstance().dpToPx(6.0F));
        radius = typedArray.getDimension(R.styleable.BasePagerIndicator_itemRadius, ResourcesManager.getInstance().dpToPx(6.0F));
        normalColor = typedArray.getColor(R.styleable.BasePagerIndicator_normalColor, Color.parseColor("#F2F2F2"));
        selectedColor = typedArray.getColor(R.styleable.BasePagerIndicator_selectedColor, Color.parseColor("#E0E0E0"));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setSelectedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setSelectedIndex(int selectedIndex) {
        // Out-of-range requests are ignored: with 3 dots, both 3 and -1 leave the current
        // selection as it is.
        if (selectedIndex < 0 || selectedIndex >= indicators.size()) {
            return;
        }
        if (this.selectedIndex >= 0 && this.selectedIndex < indicators.size()) {
            indicators.get(this.selectedIndex).setItemColor(normalColor);
            indicators.get(this.selectedIndex).postInvalidate();
        }
        indicators.get(selectedIndex).setItemColor(selectedColor);
        indicators.get(selectedIndex).postInvalidate();
        postInvalidate();
        // Stored last so the check above still sees the old index.
        this.selectedIndex = selectedIndex;
    }

    class Indicator extends View {
        private int color;
        private Paint paint;
        private float radius;

        Indicator(Context context) {
            super(context);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Copies the outer radius at construction, so later changes to the outer field do not
            // reach existing dots.
            radius = BasePagerIndicator.this.radius;
        }

        public Indicator setItemColor(int color) {
            this.color = color;
            paint.setColor(color);
            return this;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Centered at (radius/2, radius/2) with radius/2, so the diameter equals radius: 12 px
            // gives a 12 px dot at the view's top-left.
            canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint);
        }
    }
}
