/*
 * Shows a swipeable list of images by URL, one zoomable Fresco PhotoDraweeView per page. setUrls
 * replaces the list, and because getItemPosition reports every page as gone, the pager rebuilds
 * all pages. instantiateItem builds each page with a spinning loading image, loads the URL, and
 * resizes the zoom bounds once the final image arrives. Tap and long-click listeners reach only
 * pages created after they are set.
 */
package com.galvevio.common.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.galvevio.common.R;

import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Fresco 图片浏览
 */

public class DraweePagerAdapter extends PagerAdapter {

    /**
     * The adapter owns this list; setUrls copies into it.
     */
    private List<String> urls = new ArrayList<>();

    private OnViewTapListener viewTapListener;

    private View.OnLongClickListener longClickListener;


    public void setUrls(List<String> urls) {
        // Passing null makes addAll throw after the old URLs have been cleared.
        this.urls.clear();
        this.urls.addAll(urls);
        notifyDataSetChanged();
    }

    public void setViewTapListener(OnViewTapListener viewTapListener) {
        this.viewTapListener = viewTapListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getCount() {
        return this.urls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so no page keeps a stale URL after setUrls.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final PhotoDraweeView photoView = new PhotoDraweeView(container.getContext());

        GenericDraweeHierarchy hierarchy = photoView.getHierarchy();
        // The loading indicator rotates once every 1400 ms and is centred without being scaled up
        // while the image loads.
        hierarchy.setProgressBarImage(new AutoRotateDrawable(container.getResources().getDrawable(R.drawable.ic_loading), 1400),//图片加载时加载的动画
                ScalingUtils.ScaleType.CENTER_INSIDE);
        photoView.setHierarchy(hierarchy);

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(Uri.parse(this.urls.get(position)));
        controller.setAutoPlayAnimations(true);
        // Passing the previous controller lets Fresco reuse it instead of starting from nothing.
        controller.setOldController(photoView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                                             @Override
                                             public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                                 super.onFinalImageSet(id, imageInfo, anim);
                                                 // Without image info there are no dimensions, so the
                                                 // zoom bounds are left unchanged.
                                                 if (imageInfo == null) {
                                                     return;
                                                 }
                                                 // Passing the decoded width and height to the
                                                 // zoomable view lets it compute its scale limits for
                                                 // this image.
                                                 photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                                             }
                                         }
        );
        photoView.setController(controller.build());
        // The tag stores the page's Uri, so tap and long-click listeners can tell from the view
        // which image was used.
        photoView.setTag(Uri.parse(this.urls.get(position)));

        if (viewTapListener != null) {
            photoView.setOnViewTapListener(this.viewTapListener);
        }

        if (longClickListener != null) {
            photoView.setOnLongClickListener(this.longClickListener);
        }

        try {
            // A failure to add the view is only printed; the view is still returned and so counts
            // as a page.
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return photoView;
    }


}
