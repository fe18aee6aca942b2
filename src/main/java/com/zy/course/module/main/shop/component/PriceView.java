/*
 * Shows a current price and a struck-through original price in two text views from an inflated
 * layout, both set in a font loaded from the app assets. updatePrices is the usual entry point: it
 * decides whether the original price is visible, truncates both floats to whole units and passes
 * them to the two setters. The setters build yuan-sign strings with a shrunken currency sign.
 * setTextSizes lets a caller size the two texts independently in dip.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zy.course.R;

public class PriceView extends LinearLayout {

    private TextView originalPriceView;
    private TextView nowPriceView;

    public PriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_price_view, this);
        originalPriceView = view.findViewById(R.id.original_price);
        nowPriceView = view.findViewById(R.id.now_price);
        // Both price texts share this one typeface loaded from the assets folder.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Bebas-Regular.ttf");
        originalPriceView.setTypeface(typeface);
        nowPriceView.setTypeface(typeface);
    }

    public void setNowPrice(int price) {
        // An int 128 formats as "¥ 128": index 0 is the sign, index 1 a space, and the digits
        // follow.
        String priceStr = String.format("¥ %s", price);

        SpannableString spannableString = new SpannableString(priceStr);

        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.6f);
        // Only the sign (span 0 to 1) is drawn at 60% of the text size; the digits keep full size.
        spannableString.setSpan(relativeSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        nowPriceView.setText(spannableString);
    }

    public void setOriginalPrice(int price) {
        String priceStr = String.format("¥ %s", price);

        SpannableString spannableString = new SpannableString(priceStr);

        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.6f);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(relativeSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The strikethrough starts at index 1, so for "¥ 128" it covers the space and the digits
        // but not the sign.
        spannableString.setSpan(strikethroughSpan, 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        originalPriceView.setText(spannableString);
    }

    public void updatePrices(float now, float original) {
        // The original price is hidden when there is no discount or no original value. With now 99
        // and original 129 both show; with now 129 and original 99 the original is hidden. Its
        // text is still set below either way.
        if (now >= original || original == 0) {
            originalPriceView.setVisibility(GONE);
        } else {
            originalPriceView.setVisibility(VISIBLE);
        }
        // The casts drop the fraction, so 99.9 is displayed as 99.
        setNowPrice((int) now);
        setOriginalPrice((int) original);
    }

    public void setTextSizes(int nowSize, int originalSize) {
        nowPriceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nowSize);
        originalPriceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, originalSize);
    }
}
