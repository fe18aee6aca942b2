/*
 * Shows one question image on a white panel. It loads the image from a URL and makes a second load
 * attempt when the first one fails. loadQuestion stores the index, title and URL in fields, so the
 * reload button can replay the same request later. Each attempt reports its outcome to
 * MultiStatistics. The error layout with the reload button appears only when both attempts fail or
 * the loader throws, and any successful load hides it again.
 */
package com.zy.course.module.live.widget.view;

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

public class LiveMultiQuestionView extends RelativeLayout
{
    private LinearLayout errorLayout;
    private ImageView questionImage;
    private CustomButton reloadButton;

    /**
     * These hold the last values passed to loadQuestion, and the reload button reuses them, so
     * loadQuestion must have run before a reload can do anything.
     */
    private int questionIndex;
    private String questionTitle;
    private String imageUrl;

    public LiveMultiQuestionView(Context context)
    {
        super(context);

        setTag("view_multi_question");
        View rootView = LayoutInflater.from(getContext())
            .inflate(R.layout.layout_live_multi_question, this);
        questionImage = rootView.findViewById(R.id.img_question);
        errorLayout = rootView.findViewById(R.id.layout_error);
        reloadButton = rootView.findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                // imageUrl stays null until loadQuestion has run with a non-null URL, so a tap
                // before that does nothing.
                if (imageUrl != null)
                {
                    loadQuestion(questionIndex, questionTitle, imageUrl);
                }
            }
        });

        setBackgroundColor(getResources().getColor(R.color._FFFFFF));
    }

    /**
     * The error layout is not hidden when a load starts, so after a reload tap it stays visible
     * until one of the two attempts succeeds.
     */
    public void loadQuestion(final int testIndex, final String questionTitle, String imageUrl) {
        questionIndex = testIndex;
        this.questionTitle = questionTitle;
        this.imageUrl = imageUrl;

        try {
            HttpDnsMulitextImageLoader.loadImageWithoutHeaders(getContext(), imageUrl, questionImage, new RequestListener<GlideUrl, Bitmap>() {
                @Override
                public boolean onException(Exception e, GlideUrl model, Target<Bitmap> target, boolean isFirstResource) {
                    // The first attempt failed. It is recorded with success false and the last
                    // flag true, which marks it as the first attempt; the error text is null when
                    // no exception is given.
                    MultiStatistics.getInstance().recordImageLoad(imageUrl, e != null ? e.toString() : null,
                            LiveMultiQuestionView.this.questionTitle, false,
                            true);
                    // fall back to loading the image from its original url
                    HttpDnsMulitextImageLoader.loadImage(getContext(), imageUrl, questionImage, new RequestListener<GlideUrl, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<Bitmap> target, boolean isFirstResource) {
                            // The second failure is recorded with the last flag false, and only
                            // then is the error layout revealed so the user can tap reload.
                            MultiStatistics.getInstance().recordImageLoad(imageUrl, e != null ? e.toString() : null,
                                    LiveMultiQuestionView.this.questionTitle, false,
                                    false);
                            errorLayout.setVisibility(View.VISIBLE);
                            // Returning false leaves Glide's normal failure handling of the target
                            // in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, GlideUrl model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            MultiStatistics.getInstance().recordImageLoad(imageUrl, null,
                                    LiveMultiQuestionView.this.questionTitle, true,
                                    false);
                            // A success on the second attempt clears any error layout left from an
                            // earlier failed load.
                            if (errorLayout.getVisibility() != View.GONE) {
                                errorLayout.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    });
                    // Returning true tells Glide this failure is handled, so it skips its own
                    // error handling on the target while the second request runs.
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, GlideUrl model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    MultiStatistics.getInstance().recordImageLoad(imageUrl, null,
                            LiveMultiQuestionView.this.questionTitle, true,
                            true);
                    if (errorLayout.getVisibility() != View.GONE) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    // Returning false lets Glide put the bitmap into questionImage itself.
                    return false;
                }
            });
        } catch (Exception e) {
            // If the loader throws synchronously, neither callback runs and nothing is recorded,
            // so the view goes straight to the error state.
            e.printStackTrace();
            errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
