/*
 * Builds a signature pad from an inflated layout: a ScrawlDraweeView is placed in the drawing
 * frame, and the buttons move the user from drawing to a confirmation panel and then to upload. On
 * the second confirm, blank space is cropped from the drawn bitmap and the result is uploaded as a
 * PNG on a worker thread, under a key fixed when the layout is built. The OnUploadOssListener then
 * hears of the start, of success with the cropped bitmap and key, or of an error message. The
 * field signatureBitmap is written on the worker thread and read back on the main thread when the
 * result arrives.
 */
package com.zy.course.module.live.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.base.component.fresco.ScrawlDraweeView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.main.screen.answer.ScrawlView;
import com.galvevio.course.utils.BitmapUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.mvvm.utils.LottieAnimationUtil;
import com.zy.mvvm.utils.OSSUtils;
import com.zy.mvvm.utils.ToastUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class LiveBeginSignatureLayout extends FrameLayout {

    /**
     * Built once in the constructor, so every upload from this instance writes to the same object
     * key.
     */
    private String ossObjectKey;
    /**
     * Set inside the background crop step and handed to the listener together with the key on
     * success.
     */
    private Bitmap signatureBitmap;

    private FrameLayout drawLayout;

    private LiveBeginCommonButtonView resignButton;
    private LiveBeginCommonButtonView confirmButton;

    private LottieAnimationView guideAnimation;

    private ConstraintLayout confirmLayout;
    private LiveBeginCommonButtonView cancelButton;
    private LiveBeginCommonButtonView doubleConfirmButton;

    private ScrawlDraweeView scrawlView;

    /**
     * The listener is captured by the click handlers and is first called when the second confirm
     * button is pressed.
     */
    public LiveBeginSignatureLayout(@NonNull Context context, OnUploadOssListener listener)
    {
        super(context);
        this.setTag("layout_begin_signature");

        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_begin_signature, this);

        drawLayout = itemView.findViewById(R.id.mDrawViewLayout);
        resignButton = itemView.findViewById(R.id.btn_resign);
        confirmButton = itemView.findViewById(R.id.btn_confirm);
        guideAnimation = itemView.findViewById(R.id.anim_guide);

        confirmLayout = itemView.findViewById(R.id.layout_confirm);
        cancelButton = itemView.findViewById(R.id.btn_cancel);
        doubleConfirmButton = itemView.findViewById(R.id.btn_double_confirm);

        // Button text sizes scale with the layout width, which is known only after the first
        // layout pass. The listener removes itself so the sizes are set once; for a 1000 px wide
        // layout each button gets 38 px text.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                resignButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.038f);
                confirmButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.038f);
                cancelButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.038f);
                doubleConfirmButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.038f);
            }
        });

        // The drawing view is created in code rather than in the XML, set to PURE_DRAW mode with
        // zoom off and a transparent background.
        scrawlView = new ScrawlDraweeView(getContext());
        scrawlView.setViewMode(ScrawlView.Mode.PURE_DRAW);
        scrawlView.setBackgroundColor(Color.TRANSPARENT);
        scrawlView.setEnableZoom(false);

        // The drawable size can match the view only after the view has been measured, so it is set
        // on the first global layout and the listener is then removed.
        scrawlView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                scrawlView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                scrawlView.setDrawableSize(scrawlView.getWidth(), scrawlView.getHeight());
            }
        });

        scrawlView.getPaint().setColor(Color.parseColor("#49496B"));
        // The stroke width is converted from dp to pixels so that line thickness stays the same
        // across screen densities.
        scrawlView.getPaint().setStrokeWidth(ScreenUtil.dpToPx(getContext(), 6.67f));
        int padding = ScreenUtil.dpToPx(getContext(), 2f);
        // The 2 dp padding keeps the drawing view inset from the frame's edges.
        drawLayout.setPadding(padding, padding, padding, padding);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 makes the drawing view the first child of drawLayout, so any children declared
        // in the XML draw above it.
        drawLayout.addView(scrawlView, 0, layoutParams);

        resignButton.setText("重新签名");

        resignButton.setOnButtonClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Wipes the strokes so the user can start again; the upload key and any earlier
                // cropped bitmap are kept.
                scrawlView.clearStrokes();
            }
        });

        confirmButton.setText("确认");
        confirmButton.setOnButtonClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If the track point list is empty, the user gets a toast asking for a signature
                // instead of the confirmation panel.
                if (scrawlView.getTrackPointLists().size() > 0)
                {
                    confirmLayout.setVisibility(VISIBLE);
                }
                else
                {
                    ToastUtil.showToast(getContext(), "签了名才可以点确认哦~");
                }
            }
        });

        cancelButton.setText("取消");

        cancelButton.setOnButtonClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hiding the panel returns the user to drawing with the strokes left intact.
                confirmLayout.setVisibility(GONE);
            }
        });

        ossObjectKey = OSSUtils.buildUniqueOssPath("clazz_target", "png");
        doubleConfirmButton.setText("确认");
        doubleConfirmButton.setOnButtonClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is told of the start on the main thread, before any work begins,
                // and the panel is hidden.
                listener.onSignatureStart();

                confirmLayout.setVisibility(GONE);

                // The bitmap is taken on the main thread at click time. Cropping and upload then
                // run on the thread pool scheduler, and the result is delivered on the main thread
                // through observeOn.
                Observable.just(scrawlView.getBitmap())
                        .map(new Func1()
                        {
                            @Override
                            public Object call(Object o)
                            {
                                return cropSignature((Bitmap) o);
                            }

                            public Bitmap cropSignature(Bitmap bitmap)
                            {
                                // Crops the blank margin around the strokes and keeps the result
                                // in signatureBitmap for the success callback.
                                signatureBitmap = BitmapUtil.cropBlank(scrawlView.getBitmap());
                                return signatureBitmap;
                            }
                        }).map(new Func1()
                {
                    @Override
                    public Object call(Object o)
                    {
                        return saveSignature((Bitmap) o);
                    }

                    public String saveSignature(Bitmap bitmap)
                    {
                        // Marks the bitmap as having transparency so that the PNG keeps the
                        // transparent background.
                        bitmap.setHasAlpha(true);
                        // a non-null result means the upload failed
                        if (OSSManager.getInstance().uploadPngBitmap(ossObjectKey, bitmap, null) != null)
                        {
                            // The "error" string travels through the stream in place of a key, and
                            // handleResult compares against it.
                            return "error";
                        }
                        else
                        {
                            return ossObjectKey;
                        }
                    }
                }).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber()
                        {
                            @Override
                            public void onNext(Object o)
                            {
                                // Runs on the main thread because of observeOn, so the listener
                                // may update views.
                                handleResult((String) o);
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                // Exceptions from the crop or upload steps arrive here and are
                                // passed to ExceptionUtil.report; onSignatureError is sent only
                                // for the "error" string.
                                ExceptionUtil.report(e);
                            }

                            @Override
                            public void onCompleted()
                            {
                            }

                            public void handleResult(String result)
                            {
                                // A failed upload gives the listener an error tip; otherwise the
                                // listener receives the cropped bitmap and its object key.
                                if (result.equals("error"))
                                {
                                    listener.onSignatureError("生成委任状失败，请重试！");
                                }
                                else
                                {
                                    listener.onSignatureUploaded(signatureBitmap, result);
                                }
                            }
                        });
            }
        });

        // The guide animation starts at construction, and its view is hidden when the animation
        // ends.
        LottieAnimationUtil.playAnimationWithListener(guideAnimation, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                guideAnimation.setVisibility(GONE);
            }
        });
    }

    /**
     * Callbacks for the upload flow: start fires at the second confirm, then uploaded or error
     * arrives on the main thread.
     */
    public interface OnUploadOssListener
    {
        public abstract void onSignatureStart();

        public abstract void onSignatureUploaded(Bitmap bitmap, String objectKey);

        public abstract void onSignatureError(String errTip);
    }
}
