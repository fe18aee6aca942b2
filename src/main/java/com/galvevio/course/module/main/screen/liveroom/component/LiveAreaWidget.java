/*
 * Builds a live-room screen as a stack of child frames and, whenever its size changes, places them
 * inside the largest centered 16:9 box. init creates and stacks the children once; onSizeChanged
 * records the new size and posts updateLayout, which computes the box, writes its numbers into
 * static fields of PrerogativeHelper and resizes each child. A PK suspension bar is created lazily
 * inside the chat frame and removed again on dismissal. Three nested views provide the slide-area
 * overlays, a slide error page with a refresh callback, and a camera error placeholder.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.custom.ClazzPkScoreUpdateElem;
import com.galvevio.course.module.main.screen.liveroom.helper.PrerogativeHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zy.mvvm.function.ijkplayer.IjkVideoTexture;

/**
 * Children are stacked in FrameLayout order, so each view added later in init draws above the ones
 * added before it.
 */
public class LiveAreaWidget extends FrameLayout {

    /**
     * Callback for the chat reminder's acknowledge button; it is only invoked while a listener is
     * set.
     */
    public interface RemindClick {
        void onIKnow();
    }

    /**
     * Null until setRemindClickListener is called; clicks before that are ignored.
     */
    private RemindClick listener;
    public void setRemindClickListener(RemindClick listener){
        this.listener = listener;
    }

    public LiveTitleView mLiveRoomTitleView;
    public LiveRoomShareIdeaView mLiveRoomShareIdeaView;
    public LiveRoomChatRemindView mLiveRoomChatRemind;
    public FrameLayout mRightArea;
    protected FrameLayout mPPTArea;
    protected FrameLayout mCameraArea;
    protected LiveRoomChatView mLiveRoomChatView;
    protected ImageView ivScreenShotMark;
    protected FrameLayout mChatArea;
    protected TXCloudVideoView mTXCloudVideoView;
    protected IjkVideoTexture mIjkVideoTexture;
    protected FrameLayout mEyeProtectionModeView;
    /**
     * Last size passed to onSizeChanged; both stay 0 until the first layout, and updateLayout does
     * nothing while either is 0.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    protected ClazzPkSuspensionView mPkSuspensionView;


    public LiveAreaWidget(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Runs from the constructor, so every child field is non-null once construction finishes;
     * subclasses overriding it must call it or create these views themselves.
     */
    protected void init() {
        Context context = getContext();

        mLiveRoomTitleView = new LiveTitleView(context);
        mLiveRoomTitleView.hide();

        mLiveRoomShareIdeaView = new LiveRoomShareIdeaView(context);
        mLiveRoomShareIdeaView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLiveRoomChatRemind = new LiveRoomChatRemindView(getContext());
        mLiveRoomChatRemind.setTag("layout_chat_remind");
        mLiveRoomChatRemind.setVisibility(GONE);
        // The button's field is read directly from the reminder view, so the view must create it
        // in its constructor.
        mLiveRoomChatRemind.btn_Iknow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onIKnow();
            }
        });
        // These start-up margins are overwritten by updateLayout, which adds the 16:9 box offsets
        // to the same 20dp and 31dp values.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.TOP;
        params.leftMargin= ScreenUtil.dpToPx(getContext(),20.0F);
        params.topMargin= ScreenUtil.dpToPx(getContext(),31.0F);
        mLiveRoomChatRemind.setLayoutParams(params);

        mPPTArea = new FrameLayout(context);
        mPPTArea.setTag("mPPTArea");

        mCameraArea = new FrameLayout(context);
        mCameraArea.setTag("mCameraArea");

        mRightArea = new FrameLayout(context);
        mRightArea.setTag("mRightArea");

        mChatArea = new FrameLayout(context);
        mChatArea.setTag("mChatArea");
        // Kept hidden until updateLayout has a real size to place it in.
        mChatArea.setVisibility(GONE);

        // Inflating with a null root drops the layout root's own params, so match-parent params
        // are set explicitly before adding it.
        mLiveRoomChatView = (LiveRoomChatView) LayoutInflater.from(context).inflate(R.layout.live_room_chat_view,null);
        mLiveRoomChatView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mChatArea.addView(mLiveRoomChatView);

        ivScreenShotMark = new ImageView(getContext());
        ivScreenShotMark.setTag("img_shot_mark");
        ivScreenShotMark.setImageResource(R.drawable.ic_take_screen_shot);
        ivScreenShotMark.setVisibility(View.GONE);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity= Gravity.BOTTOM | Gravity.RIGHT;
        params1.bottomMargin=ScreenUtil.dpToPx(getContext(),112.0F);
        params1.rightMargin=ScreenUtil.dpToPx(getContext(),14.0F);
        ivScreenShotMark.setLayoutParams(params1);


        mEyeProtectionModeView = new FrameLayout(context);
        mEyeProtectionModeView.setTag("view_eye_protection_mode");
        mEyeProtectionModeView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEyeProtectionModeView.setBackground(getResources().getDrawable(R.color.live_eye_protection_mode_view_background));
        mEyeProtectionModeView.setVisibility(GONE);

        // Add order fixes the drawing order: slides at the bottom, then reminder, camera, chat and
        // right overlay, with the title and idea-sharing view on top.
        addView(mPPTArea);
        addView(mLiveRoomChatRemind);
        addView(mCameraArea);
        addView(mChatArea);
        addView(mRightArea);
        addView(mLiveRoomTitleView);
        addView(mLiveRoomShareIdeaView);
    }

    /**
     * The bar is created and added to the chat frame only on the first call; later calls reuse it
     * and ignore the new params, so its 40dp height and 34dp top margin are set once.
     */
    public void showPkSuspensionView(ClazzPkScoreUpdateElem elem){
        FrameLayout.LayoutParams suspensionParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(getContext(),40.0F));
        suspensionParams.topMargin = ScreenUtil.dpToPx(getContext(),34.0F);
        if(mPkSuspensionView == null){
            mPkSuspensionView = new ClazzPkSuspensionView(getContext());
            mChatArea.addView(mPkSuspensionView,suspensionParams);
        }
        // A null element still makes sure the bar exists but leaves its content unchanged.
        if(elem != null){
            mPkSuspensionView.render(elem);
        }
    }


    /**
     * Dismisses the bar, detaches it and clears the field so the next showPkSuspensionView builds
     * a fresh one.
     */
    public void dismissPkSuspensionView(){
        mPkSuspensionView.dismiss();
        mChatArea.removeView(mPkSuspensionView);
        mPkSuspensionView = null;
    }



    /**
     * Not called from init; a subclass calls it when it needs the cloud video surface.
     */
    protected void initTXCloudVideoView(){
        mTXCloudVideoView = new TXCloudVideoView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mTXCloudVideoView.setLayoutParams(params);
        // Index 0 puts the video behind every other child, so the slide and chat frames draw over
        // it.
        addView(mTXCloudVideoView,0);
    }



    /**
     * Full-area page shown over the slides when they fail to load, with a refresh button forwarded
     * to an ErrorViewListener.
     */
    public static class PptErrorView extends FrameLayout implements SszViewContract {

        private ImageView mImageView;

        private TextView mTextView;

        private MyCustomButton mCustomButton;

        private LinearLayout mLayoutError;

        /**
         * Tracks the shown state so repeated calls with the same value cause no redraw.
         */
        private boolean mIsError = false;

        private ErrorViewListener mErrorViewListener;

        public interface ErrorViewListener {
            void onRefreshButtonClick();
        }

        /**
         * initComponent must run first because initTheme and initListener dereference the image,
         * text and button it creates.
         */
        public PptErrorView(@NonNull Context context) {
            super(context);
            initComponent();
            initTheme();
            initListener();
            initLanguage();
        }

        @Override
        public void initComponent() {
            Context context = getContext();

            mLayoutError = new LinearLayout(context);
            mLayoutError.setTag("layout_error");
            LayoutParams paramsLayoutError = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsLayoutError.gravity = Gravity.CENTER;
            mLayoutError.setLayoutParams(paramsLayoutError);
            mLayoutError.setOrientation(LinearLayout.VERTICAL);
            mLayoutError.setGravity(Gravity.CENTER_HORIZONTAL);
            mLayoutError.setVisibility(GONE);

            mImageView = new ImageView(context);
            LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                    ResourcesManager.getInstance().dpToPx(120.5f), ResourcesManager.getInstance().dpToPx(51.5f));
            mImageView.setLayoutParams(paramsIv);

            mTextView = new TextView(context);
            LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsTv.topMargin = ResourcesManager.getInstance().dpToPx(12.0f);
            paramsTv.bottomMargin = ResourcesManager.getInstance().dpToPx(36.0f);
            mTextView.setLayoutParams(paramsTv);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16f));
            mTextView.setText("网络出错啦，刷新试试～");

            mCustomButton = new MyCustomButton(context);
            LinearLayout.LayoutParams paramsMcb = new LinearLayout.LayoutParams(
                    ResourcesManager.getInstance().dpToPx(250.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
            mCustomButton.setLayoutParams(paramsMcb);
            mCustomButton.setText("刷新网络");

            mLayoutError.addView(mImageView);
            mLayoutError.addView(mTextView);
            mLayoutError.addView(mCustomButton);

            addView(mLayoutError);
        }

        /**
         * Changes visibility and background only when the requested state differs from the current
         * one.
         */
        public void setShowError(boolean show) {
            if (mIsError != show) {
                mIsError = show;
                updateDisplay();
            }
        }

        /**
         * When shown, the opaque white background hides the slides beneath; when hidden, the view
         * becomes fully transparent and lets them show through.
         */
        private void updateDisplay() {
            if (mIsError) {
                mLayoutError.setVisibility(VISIBLE);
                setBackgroundColor(0xFFFFFFFF);
            } else {
                mLayoutError.setVisibility(GONE);
                setBackgroundColor(0x00000000);
            }
        }

        public void setListener(ErrorViewListener listener) {
            mErrorViewListener = listener;
        }

        @Override
        public void initTheme() {
            mImageView.setBackgroundDrawable(ResourcesManager.getInstance().getDrawable(R.mipmap.img_radar));
            mTextView.setTextColor(Color.DKGRAY);
        }

        @Override
        public void initListener() {
            // The refresh click is dropped if no listener has been set yet.
            mCustomButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mErrorViewListener != null) {
                        mErrorViewListener.onRefreshButtonClick();
                    }
                }
            });
        }

        @Override
        public void initLanguage() {
        }
    }

    /**
     * Overlay container for the slide area: layers for microphone, error and idea menu, a centered
     * course title and teacher, and the voting, filling, counting and result panels, which all
     * start invisible.
     */
    public static class CommonPPTView extends FrameLayout {
        public FrameLayout mMicViewLayout;
        public FrameLayout mErrorViewLayout;
        public LiveRoomMultiVotingView mLiveRoomMultiVotingView;
        public LiveRoomVotingView mLiveRoomVotingView;
        public LiveRoomFillingView mLiveRoomFillingView;
        public LiveRoomMultiVoteResultView mLiveRoomMultiVoteResultView;
        public LiveRoomCountingView mLiveRoomCountingView;
        public LiveRoomVoteResultView mLiveRoomVoteResultView;

        public FrameLayout mShareIdeaMenuLayout;

        public LinearLayout mLayoutCourseDescribe;
        public TextView mTextViewCourseTitle;
        public TextView mTextViewCourseTeacher;

        public CommonPPTView(@NonNull Context context) {
            super(context);
            init();
        }

        private void init() {

            Context context = getContext();

            mMicViewLayout = new FrameLayout(context);
            LayoutParams paramsMic = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mMicViewLayout.setLayoutParams(paramsMic);

            mErrorViewLayout = new FrameLayout(context);
            LayoutParams paramsErrorView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mErrorViewLayout.setLayoutParams(paramsErrorView);

            mShareIdeaMenuLayout = new FrameLayout(context);
            LayoutParams paramsIdea = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mShareIdeaMenuLayout.setLayoutParams(paramsIdea);

            // One params object is shared by the voting and filling panels, so editing it later
            // changes both; each sits at the bottom at full width.
            LayoutParams paramsCommon = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsCommon.gravity = Gravity.BOTTOM;

            mLiveRoomMultiVotingView = new LiveRoomMultiVotingView(context);
            mLiveRoomMultiVotingView.setVisibility(INVISIBLE);

            // Inflated with a null root, so the XML root's params are ignored and paramsCommon
            // applies instead.
            mLiveRoomVotingView = (LiveRoomVotingView) LayoutInflater.from(context).inflate(R.layout.live_room_voting_view, null);
            mLiveRoomVotingView.setLayoutParams(paramsCommon);
            mLiveRoomVotingView.setVisibility(INVISIBLE);

            mLiveRoomFillingView = (LiveRoomFillingView) LayoutInflater.from(context).inflate(R.layout.live_room_filling_view, null);
            mLiveRoomFillingView.setLayoutParams(paramsCommon);
            mLiveRoomFillingView.setVisibility(INVISIBLE);

            mLiveRoomMultiVoteResultView = new LiveRoomMultiVoteResultView(context);
            mLiveRoomMultiVoteResultView.setVisibility(INVISIBLE);

            mLiveRoomCountingView = (LiveRoomCountingView) LayoutInflater.from(context).inflate(R.layout.live_room_counting_view, null);
            mLiveRoomCountingView.setVisibility(INVISIBLE);

            mLiveRoomVoteResultView = (LiveRoomVoteResultView) LayoutInflater.from(context).inflate(R.layout.live_room_vote_result_view, null);
            mLiveRoomVoteResultView.setVisibility(INVISIBLE);

            mLayoutCourseDescribe = new LinearLayout(context);
            mLayoutCourseDescribe.setGravity(Gravity.CENTER_HORIZONTAL);
            mLayoutCourseDescribe.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams paramsCourse = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsCourse.gravity = Gravity.CENTER;
            mLayoutCourseDescribe.setLayoutParams(paramsCourse);

            mTextViewCourseTitle = new TextView(context);
            mTextViewCourseTitle.setTextColor(Color.DKGRAY);
            mTextViewCourseTitle.setSingleLine();
            mTextViewCourseTitle.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams paramsCts = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTextViewCourseTitle.setLayoutParams(paramsCts);
            mTextViewCourseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(25.0f));

            mTextViewCourseTeacher = new TextView(context);
            mTextViewCourseTeacher.setTextColor(0xFF9F9F9F);
            mTextViewCourseTeacher.setSingleLine();
            mTextViewCourseTeacher.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams paramsCte = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTextViewCourseTeacher.setLayoutParams(paramsCte);
            mTextViewCourseTeacher.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16.0f));

            mLayoutCourseDescribe.addView(mTextViewCourseTitle);
            mLayoutCourseDescribe.addView(mTextViewCourseTeacher);

            // Later children draw on top: the question panels lie above the course description,
            // which lies above the mic, idea-menu and error layers.
            addView(mErrorViewLayout);
            addView(mShareIdeaMenuLayout);
            addView(mMicViewLayout);
            addView(mLayoutCourseDescribe);
            addView(mLiveRoomMultiVotingView);
            addView(mLiveRoomMultiVoteResultView);
            addView(mLiveRoomVotingView);
            addView(mLiveRoomFillingView);
            addView(mLiveRoomCountingView);
            addView(mLiveRoomVoteResultView);
        }

        /**
         * Raises four panels in this order, so the vote result ends on top, then counting, filling
         * and voting; the multi-vote panels are left where they are.
         */
        protected void bringCommonViewToFront() {
            mLiveRoomVotingView.bringToFront();
            mLiveRoomFillingView.bringToFront();
            mLiveRoomCountingView.bringToFront();
            mLiveRoomVoteResultView.bringToFront();
        }
    }

    /**
     * Placeholder for the camera frame: transparent until an error is set, then a light gray
     * background with a centered camera icon.
     */
    public static class CameraErrorView extends FrameLayout {

        private ImageView mImageView;

        private boolean mIsError = false;

        public CameraErrorView(@NonNull Context context) {
            super(context);

            initComponent();
        }

        public void initComponent() {

            mImageView = new ImageView(getContext());
            LayoutParams paramsIv = new LayoutParams(
                    ResourcesManager.getInstance().dpToPx(36.0f), ResourcesManager.getInstance().dpToPx(23.0f));
            paramsIv.gravity = Gravity.CENTER;
            mImageView.setLayoutParams(paramsIv);
            mImageView.setBackgroundDrawable(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_camera));
            mImageView.setVisibility(GONE);

            setBackgroundColor(0x00000000);

            addView(mImageView);
        }

        /**
         * Same rule as the slide error page: only a change of state updates the display.
         */
        public void setShowError(boolean show) {
            if (mIsError != show) {
                mIsError = show;
                updateDisplay();
            }
        }

        private void updateDisplay() {
            if (mIsError) {
                mImageView.setVisibility(VISIBLE);
                setBackgroundColor(0xFFF4F4F4);
            } else {
                mImageView.setVisibility(GONE);
                setBackgroundColor(0x00000000);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout is rebuilt only when the size really changes, which avoids rework on repeated
        // callbacks with the same dimensions.
        if(mWidth!=w||mHeight!=h) {
            mWidth = w;
            mHeight = h;
            // Posting runs updateLayout after the current layout pass, so the children's params
            // are not replaced while the parent is still laying them out.
            post(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            });
        }
    }


    // Fits a centered 16:9 area into the view: the PPT takes the left 3/4,
    // the camera the top third of the right part and the chat the rest below it.
    private void updateLayout() {
        // Guards against running before the first real measurement, when width or height is still
        // 0.
        if(mWidth ==0||mHeight==0)return;

        int yInterval = 0;
        int xInterval = 0;
        int pptWidth = 0;
        int pptHeight = 0;
        int bigWidth = mWidth;
        // The default assumes a view narrower than 16:9: full width, with height derived from it.
        int bigHeight = (int)(bigWidth/1.7777778f);

        // Wider than 16:9 means height limits the box. Example 2400x1000: bigHeight 1000, bigWidth
        // 1777, xInterval (2400-1777)/2 = 311, pptWidth 1332, pptHeight 333.
        if (mWidth / (float)mHeight > 16f / 9f) {
            bigHeight = mHeight;
            bigWidth = (int)(bigHeight * 1.7777778f);
            xInterval = (int)((mWidth-bigWidth)/2f);
            pptWidth = (int)(bigWidth*0.75f);
            pptHeight = (int)(bigHeight*0.33333334f);
            yInterval = 0;
        }else {
            // Narrower view example 1000x1000: bigWidth 1000, bigHeight 562, yInterval 219,
            // pptWidth 750, pptHeight 187, so the chat area gets 375 pixels of height.
            yInterval = (int)((mHeight-bigHeight)/2f);
            pptWidth = (int) (bigWidth * 0.75f);
            pptHeight = (int) (bigHeight * 0.33333334f);
            xInterval = 0;
        }
        // The box geometry is published through static fields so other code can read it, meaning
        // the most recent layout of any instance wins.
        PrerogativeHelper.animType = xInterval;
        PrerogativeHelper.animTimes = yInterval;
        PrerogativeHelper.animTotal = pptWidth;
        PrerogativeHelper.animStatus = bigWidth;
        PrerogativeHelper.animReward = bigHeight;


        // The slide frame is pptWidth wide and spans the full box height, with its offset set by
        // the box margins.
        LayoutParams pptParams = new LayoutParams(pptWidth, bigHeight);
        pptParams.leftMargin = xInterval;
        pptParams.topMargin = yInterval;
        mPPTArea.setLayoutParams(pptParams);

        // These params are edited in place without setLayoutParams; they take effect when the
        // setLayoutParams calls below request a new layout.
        FrameLayout.LayoutParams params = (LayoutParams)mLiveRoomChatRemind.getLayoutParams();
        params.gravity=Gravity.TOP;
        params.leftMargin=pptParams.leftMargin+ScreenUtil.dpToPx(getContext(),20.0F);
        params.topMargin=pptParams.topMargin+ScreenUtil.dpToPx(getContext(),31.0F);

        // With the 2400x1000 example, the camera starts at 311 + 1332 = 1643 and is 1777 - 1332 =
        // 445 wide.
        int cameraLeftMargin = pptParams.leftMargin + pptWidth;
        int cameraWidth = bigWidth - pptWidth;
        LayoutParams paramCameraArea = new LayoutParams(cameraWidth, pptHeight);
        paramCameraArea.leftMargin = cameraLeftMargin;
        paramCameraArea.topMargin = yInterval;
        mCameraArea.setLayoutParams(paramCameraArea);

        // The chat frame fills the rest of the right column below the camera; in that example it
        // is 667 tall at top offset 333.
        int chatAreaHeight = bigHeight - pptHeight;
        LayoutParams paramsChatArea = new LayoutParams(cameraWidth, chatAreaHeight);
        paramsChatArea.leftMargin = cameraLeftMargin;
        paramsChatArea.topMargin = yInterval + pptHeight;
        mChatArea.setLayoutParams(paramsChatArea);
        // The first successful layout is where the chat frame becomes visible.
        mChatArea.setVisibility(VISIBLE);

        // The right overlay covers the whole right column, camera and chat together, at the same
        // left offset.
        LayoutParams paramsRightArea = new LayoutParams(cameraWidth, chatAreaHeight + pptHeight);
        paramsRightArea.leftMargin = cameraLeftMargin;
        paramsRightArea.topMargin = yInterval;
        mRightArea.setLayoutParams(paramsRightArea);

        // A video texture, when one has been assigned, is stretched over the whole 16:9 box rather
        // than only the slide part.
        if(mIjkVideoTexture!=null){
            LayoutParams paramsVideo = new LayoutParams(bigWidth, bigHeight);
            paramsVideo.leftMargin=xInterval;
            paramsVideo.topMargin=yInterval;
            paramsVideo.gravity=Gravity.TOP;
            mIjkVideoTexture.setLayoutParams(paramsVideo);
        }
    }
}
