/*
 * Shows one question as an image, loaded from the question id, on a white background with an error
 * panel and a reload button. loadQuestion first tries
 * HttpDnsMulitextImageLoader.loadImageWithoutHeaders, and only if that fails does it try
 * loadImage. The error panel appears once both attempts have failed. The three fields hold the
 * last arguments given to loadQuestion, and the reload button reads them back to repeat the
 * request. Each attempt, whether it succeeds or fails, is recorded through MultiStatistics.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.utils.HttpDnsMulitextImageLoader;
import com.zy.course.R;
import com.zy.course.module.live.module.multi.MultiStatistics;

public class MultiContentView extends RelativeLayout {

    private ImageView imgQuestion;
    private LinearLayout layoutError;
    private CustomButton btnReload;

    /**
     * These hold the arguments of the most recent loadQuestion call. questionPosition is only
     * passed back into loadQuestion on reload.
     */
    private int questionPosition;
    private String questionType;
    private String questionId;

    public MultiContentView(Context context) {
        super(context);

        setTag("view_multi_question");

        View vContent = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_multi_content, this);
        imgQuestion = (ImageView) vContent.findViewById(R.id.img_question);
        layoutError = (LinearLayout) vContent.findViewById(R.id.layout_error);
        btnReload = (CustomButton)vContent.findViewById(R.id.btn_reload);
        btnReload.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                // questionId stays null until loadQuestion has run with a non-null id, so reload
                // does nothing before then.
                if(questionId != null){
                    loadQuestion(questionPosition,questionType,questionId);
                }
            }
        });

        setBackgroundColor(getResources().getColor(R.color._FFFFFF));
    }

    public void loadQuestion(int position,String questionType,String questionId){
        this.questionPosition = position;
        this.questionType = questionType;
        this.questionId = questionId;

        try {
            // The captured id keeps every callback reporting the id of the request that produced
            // it, even if loadQuestion is called again first. questionType, in contrast, is read
            // from the field when the callback runs.
            String thisQid = questionId;
            HttpDnsMulitextImageLoader.loadImageWithoutHeaders(getContext(),thisQid,imgQuestion,new RequestListener<GlideUrl, Bitmap>() {
                @Override
                public boolean onException(Exception e, GlideUrl model, Target<Bitmap> target, boolean isFirstResource) {
                    // The fourth flag marks success and the last flag marks which loader ran: true
                    // here on the first path, false in the retry path.
                    MultiStatistics.getInstance().recordImageLoad(thisQid,e!=null?e.toString():null,MultiContentView.this.questionType,false,true);
                    // Retry with the question's own address through the other loader
                    HttpDnsMulitextImageLoader.loadImage(getContext(),thisQid,imgQuestion,new RequestListener<GlideUrl, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<Bitmap> target, boolean isFirstResource) {
                            MultiStatistics.getInstance().recordImageLoad(thisQid,e!=null?e.toString():null,MultiContentView.this.questionType,false,false);
                            // The error panel is shown only after both loaders have failed for
                            // this id.
                            layoutError.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, GlideUrl model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            MultiStatistics.getInstance().recordImageLoad(thisQid,null,MultiContentView.this.questionType,true,false);
                            // A success hides an error panel left by an earlier failure, for
                            // example after a reload.
                            if(layoutError.getVisibility() != View.GONE)
                                layoutError.setVisibility(View.GONE);
                            return false;
                        }
                    });
                    // Returning true marks the failure as handled, so Glide does no error handling
                    // of its own on the target and the retry request takes over the same
                    // ImageView.
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, GlideUrl model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    MultiStatistics.getInstance().recordImageLoad(thisQid,null,MultiContentView.this.questionType,true,true);
                    if(layoutError.getVisibility() != View.GONE)
                        layoutError.setVisibility(View.GONE);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            layoutError.setVisibility(View.VISIBLE);
        }
    }
}
