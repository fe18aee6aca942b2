// Stand-in for XBanner (com.github.xiaohaibin:XBanner, androidx branch), which no registry serves.
// Only the members the project uses: a FrameLayout holding a ViewPager with one page per banner
// item; each page is handed to the XBannerAdapter to load and reports clicks to the
// OnItemClickListener. Auto play moves to the next page every 5 seconds.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    private static final int AUTO_PLAY_TIME = 5000;

    private final ViewPager mViewPager;
    private List<? extends BaseBannerInfo> mModels = new ArrayList<>();
    private int mLayoutResId = -1;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private boolean mIsAutoPlay = true;
    private int mPageChangeDuration = 1000;

    private final Runnable mAutoSwitchTask = new Runnable() {
        @Override
        public void run() {
            int count = getRealCount();
            if (count > 1) {
                // From the last page this goes back to page 0, so the pager scrolls back across
                // all pages, whereas XBanner keeps paging forward through its looping pager.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            startAutoPlay();
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs only reach FrameLayout: XBanner's own XML attributes, such as auto play and its
     * interval, are not read here, so auto play starts on and the interval stays at 5 seconds.
     */
    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(@LayoutRes int layoutResId, @NonNull List<? extends BaseBannerInfo> models) {
        mLayoutResId = layoutResId;
        mModels = models == null ? new ArrayList<BaseBannerInfo>() : models;
        mViewPager.setAdapter(new XBannerPageAdapter());
        startAutoPlay();
    }

    public void setBannerData(@NonNull List<? extends BaseBannerInfo> models) {
        setBannerData(-1, models);
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        if (mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * The duration is only stored and nothing here reads it, while XBanner uses it for the page
     * scroll animation.
     */
    public void setPageChangeDuration(int duration) {
        mPageChangeDuration = duration;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mIsAutoPlay = autoPlayAble;
        if (autoPlayAble) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /**
     * Unlike XBanner, touching the pager does not pause auto play in this stub; it runs on until
     * stopAutoPlay, setAutoPlayAble(false) or detaching from the window.
     */
    public void startAutoPlay() {
        stopAutoPlay();
        if (mIsAutoPlay && getRealCount() > 1) {
            postDelayed(mAutoSwitchTask, AUTO_PLAY_TIME);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoSwitchTask);
    }

    public int getRealCount() {
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    private class XBannerPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getRealCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final View itemView;
            if (mLayoutResId != -1) {
                itemView = LayoutInflater.from(getContext()).inflate(mLayoutResId, container, false);
            } else {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                itemView = imageView;
            }
            final Object model = mModels.get(position);
            itemView.setOnClickListener(new OnDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(XBanner.this, model, v, position);
                    }
                }
            });
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, model, itemView, position);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
