/*
 * Full-screen share page for the image brainstorming step: it inflates its layout, binds seven
 * views with ButterKnife and sets MATCH_PARENT in both directions. The views are public, so the
 * code that shows the page drives the progress animation, the image and the buttons directly.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;

/**
 * 图片头脑风暴，分享界面
 */
public class LiveRoomShareIdeaView  extends FrameLayout {

    @BindView(R.id.ivProgress)
    public LottieAnimationView mIvProgress;

    @BindView(R.id.layoutProgress)
    public RelativeLayout mLayoutProgress;

    @BindView(R.id.imageView)
    public ImageView mImageView;

    @BindView(R.id.btnUpload)
    public CustomButton mBtnUpload;

    @BindView(R.id.layoutImage)
    public RelativeLayout mLayoutImage;

    @BindView(R.id.ivBack)
    public ImageView mIvBack;

    @BindView(R.id.saveImg)
    public CustomButton mBtnSaveImg;

    private Context mContext;

    public LiveRoomShareIdeaView(@NonNull Context context) {
        super(context);
        mContext = context;
        initComponent();
    }

    private void initComponent() {

        inflate(getContext(), R.layout.live_room_share_idea_view, this);
        ButterKnife.bind(this);
        // These params are set on the view itself, so adding it with addView and no explicit
        // params still makes it fill both width and height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

    }
}
