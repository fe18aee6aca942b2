/*
 * Builds a Fresco drawee hierarchy that draws images as circles with a white border. Images are
 * centered inside the view without being scaled up, and the same drawable serves as both
 * placeholder and failure image.
 */
package com.galvevio.course.utils;

import android.content.Context;
import android.graphics.Color;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.galvevio.base.ui.helper.ResourcesManager;

public class FrescoUtil {
    public static GenericDraweeHierarchy createHierarchy(Context context, int placeholderId) {
        RoundingParams rp = new RoundingParams();
        rp.setRoundAsCircle(true);
        rp.setBorderColor(Color.parseColor("#FFFFFF"));
        // Fresco takes border width in pixels, not dp, so the border looks thinner on denser
        // screens.
        rp.setBorderWidth(2);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(placeholderId))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(placeholderId))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(rp)
                .build();
        return hierarchy;
    }
}
