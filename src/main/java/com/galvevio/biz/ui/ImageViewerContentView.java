/*
 * Image pager that inflates a layout holding a multi-touch ViewPager, backed by a
 * DraweePagerAdapter, and a circle indicator. showImages hands the URL list to the adapter, clamps
 * the starting page, binds the indicator and shows the dots only when there is more than one
 * image. Tap and long-press listeners are forwarded to the adapter rather than kept here.
 */
package com.galvevio.biz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.common.R;
import com.galvevio.common.adapter.DraweePagerAdapter;
import com.galvevio.common.component.MultiTouchViewPager;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;
import me.relex.photodraweeview.OnViewTapListener;

public class ImageViewerContentView extends FrameLayout {
    private MultiTouchViewPager viewPager;
    private DraweePagerAdapter pagerAdapter;

    private CircleIndicator indicator;

    public ImageViewerContentView(@NonNull Context context) {
        this(context, null);
    }

    public ImageViewerContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewerContentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // The layout is inflated with a null parent, so its root's layout attributes are ignored
        // and it gets FrameLayout defaults that fill this view.
        this.addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_image_viewer, null));

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new DraweePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        indicator = findViewById(R.id.indicator);
    }

    public void showImages(@NonNull List<String> urls, int selectedIndex) {
        pagerAdapter.setUrls(urls);
        // Clamps the index into the list: with 5 URLs, 7 becomes 4 and -2 becomes 0. An empty list
        // makes the first branch give -1, which is passed to setCurrentItem as is.
        if (selectedIndex >= urls.size()) {
            selectedIndex = urls.size() - 1;
        } else if (selectedIndex <= 0) {
            selectedIndex = 0;
        }
        viewPager.setCurrentItem(selectedIndex);
        indicator.setViewPager(viewPager);
        // With a single image the dots are hidden but keep their space, since an INVISIBLE view
        // still takes part in layout.
        if (urls.size() > 1) {
            indicator.setVisibility(VISIBLE);
        } else {
            indicator.setVisibility(INVISIBLE);
        }
    }

    /**
     * This setter and the long-click setter below both forward to the adapter and store nothing in
     * this view.
     */
    public void setOnViewTapListener(@NonNull OnViewTapListener tapListener) {
        pagerAdapter.setViewTapListener(tapListener);
    }

    public void setItemOnLongClickListener(@NonNull OnLongClickListener longClickListener) {
        pagerAdapter.setLongClickListener(longClickListener);
    }
}
