/*
 * Builds a camera placeholder card that shows either a normal layout (a circular avatar and a
 * content text) or an error layout, and can show or hide the whole card. Each visibility change
 * first builds an AspectJ join point from a static part prepared once in the static initializer.
 * It passes that join point and the target visibility to ActionViewAspect's onViewShow before
 * calling setVisibility. Checked throwables from that path pass on unchanged through rethrow.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.course.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LiveCameraView extends FrameLayout {
    private LinearLayout commonLayout;
    private FrameLayout errorLayout;
    private SimpleDraweeView headImage;
    public TextView contentText;

    public LiveCameraView(Context context) {
        super(context);
        // Inflating with this as root attaches the layout to this view and returns this, so the
        // lookups below search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_core_camera, this);
        commonLayout = view.findViewById(R.id.layout_common);
        headImage = view.findViewById(R.id.img_head);
        contentText = view.findViewById(R.id.tv_content);
        errorLayout = view.findViewById(R.id.layout_error);

        // The avatar is clipped to a circle with a 2-pixel light grey border; Fresco takes the
        // border width in pixels, so its on-screen thickness varies with screen density.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorderColor(Color.parseColor("#E9E9E9"));
        roundingParams.setBorderWidth(2);

        // Placeholder and failure use the same default avatar, centred without being scaled up,
        // while a loaded image is cropped to fill the circle.
        headImage.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_default_avatar_t))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(roundingParams)
                .build());
    }

    /**
     * Unlike hide, show reports and sets VISIBLE even when the card is already visible, so each
     * call gives one report.
     */
    public void show() {
        try {
            JoinPoint joinPoint = Factory.makeJP(setVisibilityJoinPoints, this, this, Conversions.intObject(VISIBLE));
            ActionViewAspect.aspectOf().onViewShow(joinPoint, VISIBLE);
            setVisibility(VISIBLE);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void hide() {
        try {
            // When already GONE, both the report and the change are skipped, so repeated hide
            // calls report nothing.
            if (getVisibility() != GONE) {
                JoinPoint joinPoint = Factory.makeJP(hideCameraJoinPoint, this, this, Conversions.intObject(GONE));
                ActionViewAspect.aspectOf().onViewShow(joinPoint, GONE);
                setVisibility(GONE);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * show runs first so the card is visible, then the error layout goes GONE before the common
     * layout becomes VISIBLE, keeping the two inner layouts mutually exclusive; both changes are
     * reported even if nothing changes.
     */
    public void showCommonLayout() {
        try {
            show();

            JoinPoint vjp = Factory.makeJP(hideErrorLayoutJoinPoint, this, errorLayout, Conversions.intObject(GONE));
            ActionViewAspect.aspectOf().onViewShow(vjp, GONE);
            errorLayout.setVisibility(GONE);

            JoinPoint jp = Factory.makeJP(showCommonLayoutJoinPoint, this, commonLayout, Conversions.intObject(VISIBLE));
            ActionViewAspect.aspectOf().onViewShow(jp, VISIBLE);
            commonLayout.setVisibility(VISIBLE);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Mirror of showCommonLayout: the common layout goes GONE before the error layout becomes
     * VISIBLE.
     */
    public void showErrorLayout() {
        try {
            show();

            JoinPoint vjp = Factory.makeJP(hideCommonLayoutJoinPoint, this, commonLayout, Conversions.intObject(GONE));
            ActionViewAspect.aspectOf().onViewShow(vjp, GONE);
            commonLayout.setVisibility(GONE);

            JoinPoint jp = Factory.makeJP(showErrorLayoutJoinPoint, this, errorLayout, Conversions.intObject(VISIBLE));
            ActionViewAspect.aspectOf().onViewShow(jp, VISIBLE);
            errorLayout.setVisibility(VISIBLE);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void loadHeadImage(String imageUrl) {
        // Loading, placeholder and failure display are handled by the drawee hierarchy set up in
        // the constructor.
        headImage.setImageURI(imageUrl);
    }

    public void showContent(String content) {
        try {
            // The text view is made visible before the text is set, and nothing here hides it
            // again.
            JoinPoint jp = Factory.makeJP(showContentTextJoinPoint, this, contentText, Conversions.intObject(VISIBLE));
            ActionViewAspect.aspectOf().onViewShow(jp, VISIBLE);
            contentText.setVisibility(VISIBLE);

            contentText.setText(content);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    //region AOP
    static {
        // This block sits above the field declarations but still works, because those fields have
        // no initializers; giving any of them one, such as = null, would run after this block and
        // wipe the value it set.
        initJoinPoints();
    }

    /**
     * One static part per setVisibility call site, so the aspect can tell which call a report came
     * from; each is filled only by initJoinPoints.
     */
    private static JoinPoint.StaticPart setVisibilityJoinPoints;// show
    private static JoinPoint.StaticPart hideCameraJoinPoint;// hide
    private static JoinPoint.StaticPart hideErrorLayoutJoinPoint;// showCommonLayout
    private static JoinPoint.StaticPart showCommonLayoutJoinPoint;// showCommonLayout
    private static JoinPoint.StaticPart hideCommonLayoutJoinPoint;// showErrorLayout
    private static JoinPoint.StaticPart showErrorLayoutJoinPoint;// showErrorLayout
    private static JoinPoint.StaticPart showContentTextJoinPoint;// showContent

    private static void initJoinPoints() {
        // The Factory ties every static part to this source file and class; each makeMethodSig
        // describes a public void setVisibility(int visibility) call on the declared receiver
        // type.
        Factory factory = new Factory("LiveCameraView.java", LiveCameraView.class);
        setVisibilityJoinPoints = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "com.zy.course.module.live.widget.view.LiveCameraView", "int", "visibility", "", "void"), 57);

        hideCameraJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "com.zy.course.module.live.widget.view.LiveCameraView", "int", "visibility", "", "void"), 62);

        hideErrorLayoutJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.FrameLayout", "int", "visibility", "", "void"), 71);

        showCommonLayoutJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.LinearLayout", "int", "visibility", "", "void"), 72);

        hideCommonLayoutJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.LinearLayout", "int", "visibility", "", "void"), 80);

        showErrorLayoutJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.FrameLayout", "int", "visibility", "", "void"), 81);

        showContentTextJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 95);
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Returning RuntimeException lets callers write throw rethrow(t), so the compiler sees the
        // catch block end; the generic cast is unchecked, so the original throwable leaves
        // unwrapped.
        throw (T) thrown;
    }
    //endregion
}
