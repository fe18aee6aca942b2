/*
 * Paints the banner's background as three stacked images (previous, current, next) and cross-fades
 * them by alpha as a horizontal offset changes. Bitmaps arrive through the Glide targets at the
 * bottom of the class, which either store them in bitmapCache by banner position or put them
 * straight into one image view. setCurrentIndex then rebinds all three views from that cache
 * around one position, wrapping at both ends. applyScrollOffset, called by the banner layout
 * during drags and page animations, does the fading and notifies the listener once the current
 * image is fully transparent. Scroll offsets are ignored until the first layout pass has fixed the
 * width and the height.
 */
package com.zy.course.ui.widget.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.BV.LinearGradient.LinearGradientView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.utils.PictureOrderLoadManager;
import com.zy.course.R;

import java.util.HashMap;
import java.util.Map;

public class MainTopBackgroundView extends FrameLayout {
    /**
     * Stacked image slots where only alpha decides what shows: at rest the current image is opaque
     * and the other two are at zero.
     */
    ImageView nextImage;
    ImageView currentImage;
    ImageView lastImage;
    /* 加载图片的显示view */
    public View loadingView;
    private LinearGradientView gradientView;
    /* 图片的缓存，在加载banner的时候保存好 */
    Map<Integer, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Both stay 0 until the first global layout, and a width of 0 makes applyScrollOffset do
     * nothing.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    /* 为false时，不响应滚动 */
    private boolean scrollEnabled = false;
    private FrameLayout.LayoutParams layoutParams;
    private Context context;
    private OnBackgroundChangeListener backgroundListener;

    /* 默认的banner还未填充数据的样式 */
    private int placeholderRes;

    public MainTopBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root attaches the layout's children to it, so the lookups
        // below search this view's own subtree.
        View bannerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_top_background, this);
        nextImage = bannerView.findViewById(R.id.img_next);
        currentImage = bannerView.findViewById(R.id.img_current);
        lastImage = bannerView.findViewById(R.id.img_last);
        gradientView = bannerView.findViewById(R.id.view_gradient);
        loadingView = bannerView.findViewById(R.id.background_loading);

        /* --- 用view做渐变的效果 --- */
        gradientView.setColors(new int[]{
                Color.parseColor("#00FFFFFF"),
                Color.parseColor("#FFFFFF")
        });

        // The start and end points share x = 0 and differ only in y, so the transparent-to-white
        // fade runs vertically and reaches opaque white at the 0.95 end position.
        gradientView.setStartPosition(new float[]{0, 0f});
        gradientView.setEndPosition(new float[]{0f, 0.95f});
        // The tablet drawable is picked when ScreenUtil reports a tablet, otherwise the phone
        // drawable.
        placeholderRes = ScreenUtil.isTablet(context) ? R.drawable.bg_home_banner_default_pad : R.drawable.bg_home_banner_default;

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the height is set only once; otherwise
                // setLayoutParams would cause another layout and run this callback again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = getWidth();
                scrollEnabled = true;
                // Height follows the banner's shared ratio, so a 1000 px wide phone view becomes
                // 382 px tall with ratio 0.38208956.
                viewHeight = (int) (viewWidth * MainTopBannerLayout.heightRatio);
                // The cast requires the parent to give this view FrameLayout layout params or a
                // subclass of them; anything else throws ClassCastException.
                layoutParams = (LayoutParams) getLayoutParams();
                layoutParams.height = viewHeight;
                setLayoutParams(layoutParams);
                setPadding(0, 0, 0, ScreenUtil.dpToPx(context, 5));
            }
        });
    }

    /**
     * 根据index来填充对应的banner图片，一共是三个imageview：前一个、当前、后一个
     *
     * @param index 当前id
     */
    public void setCurrentIndex(int index) {

        // With one cached image there is nothing to rotate to, so the views keep what they already
        // show.
        if (bitmapCache.size() == 1) {
            return;
        }

//      例子：：3张图片
//      0，1，2
//      do last  : left = 0 - 1 = - 1 ===> 2
//               : right = 0 + 1 = 1
//      do last : left = 1 - 1 = 0
//              : right = 1 + 1 = 2
//      do last : left = 2 - 1 = 1
//              : right = 2 + 1 = 3 ===> 0

        int last = index - 1;
        // Wrap-around treats the cache size as the page count, so keys must run from 0 to size -
        // 1; a missing key makes get return null for that slot. With 3 entries, index 0 gives last
        // 2 and next 1, and index 2 gives last 1 and next 0.
        last = last < 0 ? bitmapCache.size() - 1 : last;
        int next = index + 1;
        next = next == bitmapCache.size() ? 0 : next;
        lastImage.setImageBitmap(bitmapCache.get(last));
        currentImage.setImageBitmap(bitmapCache.get(index));
        nextImage.setImageBitmap(bitmapCache.get(next));

        /* 重置alpha */
        lastImage.setAlpha(0);
        // Alphas go back to the rest state, with only the current image visible, so the next
        // offset fades from a clean start.
        currentImage.setAlpha(1f);
        nextImage.setAlpha(0);
    }

    /**
     * 前后背景切换的回调
     */
    public interface OnBackgroundChangeListener {
        /**
         * 切换到前一个背景图，<b>注意：</>只有完全切换之后，才会调用到这个回调</>
         */
        void onPreviousBackground();

        /**
         * 切换到后一个背景图，<b>注意：</>只有完全切换之后，才会调用到这个回调</>
         */
        void onNextBackground();
    }

    public void setOnBackgroundChangeListener(OnBackgroundChangeListener listener) {
        this.backgroundListener = listener;
    }

    /**
     * 根据横向滚动的距离，使用alpha动画来呈现切换的效果
     * 这里需要注意以下滚动偏移量offset布尔的区别：
     * skip 1: (currrent -> next)?
     * => offset < 0
     *
     * skip 2: (current -> back)?
     * => offset > 0
     *
     * skip3: refresh banner to current page
     * => offset == 0
     *
     * @param offset 滑动距离（可能是负值）
     */
    public void applyScrollOffset(int offset) {

		/* 未开启时，禁止滑动 */
        if (!scrollEnabled) {
            return;
        }
        /* 设置alpha，做一个过渡 */
        if (this.viewWidth > 0) {
            // On a left drag the offset is negative, and its magnitude is clamped to the width
            // while the current image fades out and the next fades in. With width 1000 and offset
            // -250, current alpha becomes 0.75 and next alpha 0.25.
            if (offset < 0) {
                /* 左滑，当前图片消失，下一张图片逐渐呈现 */
                offset = Math.abs(offset);
                offset = offset > this.viewWidth ? viewWidth : offset;
                float lastAlpha = (float) (this.viewWidth - offset) / this.viewWidth;
                float nextAlpha = offset / (float) this.viewWidth;
                if (lastAlpha >= 0.0f && lastAlpha <= 1.0f) {
                    this.currentImage.setAlpha(lastAlpha);
                }
                if (nextAlpha >= 0.0f && nextAlpha <= 1.0f) {
                    this.nextImage.setAlpha(nextAlpha);
                }
                // The listener fires on every call made while the current image stays fully
                // transparent, which happens once the offset reaches the full width, so it is not
                // limited to once per switch.
                if (backgroundListener != null && currentImage.getAlpha() == 0.0f) {
                    backgroundListener.onNextBackground();
                }
            } else if (offset > 0) {
                /* 右滑，上一张图片逐渐出现，当前图片消失 */
                offset = offset > this.viewWidth ? viewWidth : offset;
                // A right drag mirrors the left case using the previous image: offset 250 on width
                // 1000 gives last alpha 0.25 and current alpha 0.75.
                float lastAlpha = (float) offset / this.viewWidth;
                float currentAlpha = (float) (this.viewWidth - offset) / viewWidth;
                if (lastAlpha >= 0.0f && lastAlpha <= 1.0f) {
                    this.lastImage.setAlpha(lastAlpha);
                }
                if (currentAlpha >= 0.0f && currentAlpha <= 1.0f) {
                    this.currentImage.setAlpha(currentAlpha);
                }
                if (backgroundListener != null && currentImage.getAlpha() == 0.0f) {
                    backgroundListener.onPreviousBackground();
                }
            } else {
                // Offset 0 restores the rest state; the banner's drag animators end on 0 when a
                // drag is abandoned, which snaps the images back.
                this.lastImage.setAlpha(0f);
                this.currentImage.setAlpha(1f);
                this.nextImage.setAlpha(0);
            }
        }
    }

    /**
     * Caches a loaded bitmap under its banner position, and these entries are what setCurrentIndex
     * reads. The raw SimpleTarget hands over an Object, so the request must load a Bitmap or the
     * cast throws.
     */
    private static class BitmapCacheTarget extends SimpleTarget {
        int position;
        MainTopBackgroundView view;

        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            cacheBitmap(((Bitmap) resource), glideAnimation);
        }

        public void cacheBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            view.bitmapCache.put(position, resource);
        }
    }

    /**
     * Puts a bitmap straight into the current slot without touching its alpha, then reports a
     * successful banner load to PictureOrderLoadManager.
     */
    private static class LoadedCurrentImageTarget extends SimpleTarget {
        MainTopBackgroundView view;

        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            showLoadedCurrentImage(((Bitmap) resource), glideAnimation);
        }

        public void showLoadedCurrentImage(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            view.currentImage.setImageBitmap(resource);
            PictureOrderLoadManager.getInstance().onBannerLoadResultUpdated(true);
        }
    }

    /**
     * Fills the previous slot and hides it, so it shows only when a right drag raises its alpha.
     */
    private static class LastImageTarget extends SimpleTarget {
        MainTopBackgroundView view;

        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            showLastImage(((Bitmap) resource), glideAnimation);
        }

        public void showLastImage(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            view.lastImage.setImageBitmap(resource);
            view.lastImage.setAlpha(0f);
        }
    }

    /**
     * Works like LoadedCurrentImageTarget, but also forces the current image opaque before
     * reporting the load.
     */
    private static class CurrentImageTarget extends SimpleTarget {
        MainTopBackgroundView view;

        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            showCurrentImage(((Bitmap) resource), glideAnimation);
        }

        public void showCurrentImage(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            view.currentImage.setImageBitmap(resource);
            view.currentImage.setAlpha(1f);
            PictureOrderLoadManager.getInstance().onBannerLoadResultUpdated(true);
        }
    }

    /**
     * Fills the next slot and hides it until a left drag or a page animation fades it in.
     */
    private static class NextImageTarget extends SimpleTarget {
        MainTopBackgroundView view;

        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            showNextImage(((Bitmap) resource), glideAnimation);
        }

        public void showNextImage(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            view.nextImage.setImageBitmap(resource);
            view.nextImage.setAlpha(0f);
        }
    }
}
