/*
 * Shows a live-room achievement panel filled from a GetHonorLogResultBean.Data. show() stores the
 * data, and setContent() shows or hides one row each for online time, combo, praise, mic and
 * little-teacher level. It then sizes the row images by how many rows are visible, and the panel
 * is made visible only if that count is above zero. Clicks on the inflated children are passed to
 * a Listener. Each share channel in ShareDialog snapshots the honor layout, draws the data's text
 * and a QR code onto it, and hands the image to ShareManager, so show() must run before any share.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;
import com.galvevio.course.manage.ShareManager;
import com.galvevio.course.module.main.dialog.ShareDialog;
import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.QRCodeUtil;
import com.zy.course.module.live.repository.TempRepository;

@Deprecated
public class LiveRoomAchievementView extends FrameLayout {

    /**
     * Receives the panel's click events; every click handler checks it for null, so clicks do
     * nothing until setListener() is called.
     */
    private Listener mListener;

    /**
     * Null until show() is called. After that, setContent(), getShareBitmap() and mergeBitmap()
     * all read from it.
     */
    private GetHonorLogResultBean.Data mData;

    /**
     * Row containers that setContent() switches between VISIBLE and GONE. mHonor is the whole
     * card: it is captured as the share image and its clicks go to onLayoutHonor().
     */
    private View mHonor, mComplete, mCombo, mMic, mApplause, mLittleTeacher;

    private ImageView mIvComplete, mIvCombo, mIvApplause, mIvMic, mIvLittleTeacher;

    private TextView mTvTime, mTvCombo, mTvApplause, mTvMic, mTvShareAchievement, mTvReviewMic, mTvLeaveRoom, mTvLittleTeacher;

    public LiveRoomAchievementView(@NonNull Context context) {
        super(context);
    }

    public LiveRoomAchievementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomAchievementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only after inflation, so the view lookups and click wiring happen
        // here rather than in the constructors. All fields below stay null if the view is built in
        // code without inflating.
        super.onFinishInflate();

        mHonor = findViewById(R.id.layout_honor);
        mComplete = findViewById(R.id.layout_complete);
        mCombo = findViewById(R.id.layout_combo);
        mMic = findViewById(R.id.layout_mic);
        mApplause = findViewById(R.id.layout_applause);
        mLittleTeacher = findViewById(R.id.layout_small_teacher);

        mIvComplete = (ImageView) findViewById(R.id.iv_complete);
        mIvCombo = (ImageView) findViewById(R.id.iv_combo);
        mIvApplause = (ImageView) findViewById(R.id.iv_applause);
        mIvMic = (ImageView) findViewById(R.id.iv_mic);
        mIvLittleTeacher = (ImageView) findViewById(R.id.iv_small_teacher);

        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvCombo = (TextView) findViewById(R.id.tv_combo);
        mTvApplause = (TextView) findViewById(R.id.tv_applause);
        mTvMic = (TextView) findViewById(R.id.tv_mic);
        mTvShareAchievement = (TextView) findViewById(R.id.tv_share_achievement);
        mTvReviewMic = (TextView) findViewById(R.id.tv_review_mic);
        mTvLeaveRoom = (TextView) findViewById(R.id.tv_leave_room);
        mTvLittleTeacher = (TextView) findViewById(R.id.tv_small_teacher);

        mHonor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLayoutHonor();
                }
            }
        });

        // The click is logged, the dialog opened and the listener told only when a listener is
        // set.
        mTvShareAchievement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("live_achievement_share")
                            .setKey2("status", "1")
                            .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                    // The dialog is opened before the listener is notified, so
                    // onShareAchievement() runs with the dialog already showing.
                    shareDialog();
                    mListener.onShareAchievement();
                }
            }
        });

        mTvReviewMic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReviewMic();
                }
            }
        });

        mTvLeaveRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeaveRoom();
                }
            }
        });
    }

    /**
     * Each of the four channel callbacks follows the same steps: record a share-done event with a
     * route value, point ShareManager at this view's context, pack the content type and merged
     * bitmap into a pooled Cargo, share, then release the Cargo.
     */
    private void shareDialog() {
        ShareDialog dialog = new ShareDialog(getContext());
        dialog.setListener(new ShareDialog.Listener() {
            @Override
            public void onWechatClick() {
                // The route values are 1 for WeChat, 2 for Moment, 3 for QQ and 4 for Qzone.
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_achievement_share_done")
                        .setKey2("route", "1")
                        .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                        .record();
                ShareManager.getInstance().setContext(LiveRoomAchievementView.this.getContext());
                // The Cargo comes from obtain() and is released right after share(), so share()
                // must read its contents synchronously.
                Cargo cargo = Cargo.obtain();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
                cargo.put(126, getShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.WECHAT, LiveRoomAchievementView.this.getContext(), cargo);
                cargo.release();
            }

            @Override
            public void onMomentClick() {
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_achievement_share_done")
                        .setKey2("route", "2")
                        .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                        .record();
                ShareManager.getInstance().setContext(LiveRoomAchievementView.this.getContext());
                Cargo cargo = Cargo.obtain();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
                cargo.put(126, getShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.MOMENT, LiveRoomAchievementView.this.getContext(), cargo);
                cargo.release();
            }

            @Override
            public void onQqClick() {
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_achievement_share_done")
                        .setKey2("route", "3")
                        .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                        .record();
                ShareManager.getInstance().setContext(LiveRoomAchievementView.this.getContext());
                Cargo cargo = Cargo.obtain();
                // QQ and Qzone use IMAGE_FROM_FILE, while WeChat and Moment use IMAGE_FROM_BYTE;
                // the bitmap placed in the Cargo is the same in all four cases.
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_FILE);
                cargo.put(126, getShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.QQ, LiveRoomAchievementView.this.getContext(), cargo);
                cargo.release();
            }

            @Override
            public void onQzoneClick() {
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_achievement_share_done")
                        .setKey2("route", "4")
                        .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                        .record();
                ShareManager.getInstance().setContext(LiveRoomAchievementView.this.getContext());
                Cargo cargo = Cargo.obtain();
                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_FILE);
                cargo.put(126, getShareBitmap());
                ShareManager.getInstance().share(ShareManager.ShareChannel.QZONE, LiveRoomAchievementView.this.getContext(), cargo);
                cargo.release();
            }
        });
        dialog.show();
    }

    /**
     * Builds the image that is shared. It copies the honor card as currently drawn, makes a square
     * QR code of the data's qrcode string, and lets mergeBitmap() combine the two. It can return
     * null if mergeBitmap() rejects a null or recycled input.
     */
    private Bitmap getShareBitmap() {
        mHonor.setDrawingCacheEnabled(true);
        mHonor.buildDrawingCache();
        // The cache is copied so the bitmap stays valid after the drawing cache is switched off on
        // the next line.
        Bitmap bitmap = Bitmap.createBitmap(mHonor.getDrawingCache());
        mHonor.setDrawingCacheEnabled(false);

        // 75 dp is used for both the width and the height of the QR code.
        int qrPx = ResourcesManager.getInstance().dpToPx(75.0F);
        Bitmap qrBitmap = QRCodeUtil.createQrCode(mData.getQrcode(), qrPx, qrPx);

        return mergeBitmap(bitmap, qrBitmap);
    }

    /**
     * Renders a view that is not attached to any window. It lays the view out at the full display
     * size, then draws it onto a new ARGB_8888 bitmap of that size. The view's context must be an
     * Activity, because the display metrics are read through its window manager.
     */
    private Bitmap loadBitmapFromView(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // layoutView() gives the detached view a non-zero size, so getWidth() and getHeight()
        // below are usable for createBitmap.
        layoutView(view, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Forces a detached view to a fixed size. The EXACTLY measure specs make the measured size
     * equal to width by height, and the final layout applies that size.
     */
    private void layoutView(View v, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        /** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。
         * 按示例调用layout函数后，View的大小将会变成你想要设置成的大小。
         */
        //按设置的 宽高 测量大小
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Returns null when either bitmap is null or recycled. Otherwise it returns a new RGB_565 copy
     * of the background, with the data's text and the foreground drawn near its bottom-right
     * corner; neither input is changed.
     */
    public Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
        if (background == null || background.isRecycled() || foreground == null || foreground.isRecycled()) {
            return null;
        }

        // The copy is mutable so the Canvas can draw onto it. RGB_565 drops any alpha channel.
        Bitmap bitmap = background.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(bitmap);
        // A throwaway 10sp white TextView holding mData.getText() is rendered to a bitmap, so the
        // text can be painted like any other image.
        TextView textView = new TextView(getContext());
        textView.setText(mData.getText());
        textView.setTextSize(10.0F);
        textView.setTextColor(Color.WHITE);
        Bitmap textBitmap = loadBitmapFromView(textView);
        // The text sits left of the QR code. For example, with a 600 px wide background, a 150 px
        // QR code and dpToPx(110) equal to 220, textLeft = 600 - 150 - 220 = 230. textTop uses the
        // same rule with 1 dp.
        float textLeft = background.getWidth() - foreground.getWidth() - ResourcesManager.getInstance().dpToPx(110.0F);
        float textTop = background.getHeight() - foreground.getHeight() - ResourcesManager.getInstance().dpToPx(1.0F);
        canvas.drawBitmap(textBitmap, textLeft, textTop, null);

        // The QR code goes 18 dp in from the right and 20 dp up from the bottom, measured from
        // where its own size would place it against the corner.
        float bgLeft = background.getWidth() - foreground.getWidth() - ResourcesManager.getInstance().dpToPx(18.0F);
        float bgTop = background.getHeight() - foreground.getHeight() - ResourcesManager.getInstance().dpToPx(20.0F);
        canvas.drawBitmap(foreground, bgLeft, bgTop, null);
        return bitmap;
    }

    /**
     * Only VISIBLE counts, so both the INVISIBLE state set by hide() and GONE report false.
     */
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * When setContent() finds no row to show, the visibility is left unchanged, so a panel that is
     * already hidden stays hidden. The data is still stored and the rows are still updated.
     */
    public void show(GetHonorLogResultBean.Data data) {
        mData = data;
        int l = setContent();
        if (l > 0) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the panel's layout space, unlike GONE.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * Returns how many rows were made visible, from 0 to 5. The four counters become rows only
     * when above zero, and the little-teacher row appears only for levels 1 to 3.
     */
    private int setContent() {
        int commonlyCount = 0;

        int time = mData.getOnlineDuration();
        int combo = mData.getComboNum();
        int applause = mData.getPraiseNum();
        int mic = mData.getMicNum();
        int teacher = mData.getLittle_teacher();

        if (time > 0) {
            mComplete.setVisibility(View.VISIBLE);
            mTvTime.setText(String.format("参与学习%d分钟", time));
            commonlyCount++;
        } else {
            mComplete.setVisibility(View.GONE);
        }

        if (combo > 0) {
            commonlyCount++;
            mCombo.setVisibility(View.VISIBLE);
            mTvCombo.setText(String.format("连对%d题", combo));
            String identifier = "combo_";
            // The combo image is looked up by resource name. For example, combo 7 gives "combo_7",
            // while combo 30 exceeds 24 and gives "combo_best".
            identifier += combo <= 24 ? combo : "best";
            mIvCombo.setImageResource(getContext().getResources().getIdentifier(identifier, "drawable", getContext().getPackageName()));
        } else {
            mCombo.setVisibility(View.GONE);
        }

        if (applause > 0) {
            commonlyCount++;
            mApplause.setVisibility(View.VISIBLE);
            mTvApplause.setText(String.format("被老师表扬%d次", applause));
        } else {
            mApplause.setVisibility(View.GONE);
        }

        if (mic > 0) {
            commonlyCount++;
            mMic.setVisibility(View.VISIBLE);
            mTvMic.setText(String.format("与老师连麦%d次", mic));
        } else {
            mMic.setVisibility(View.GONE);
        }

        // Any other level, including 0, hides the row and does not add to the count.
        switch (teacher) {
            case 1:
                commonlyCount++;
                mLittleTeacher.setVisibility(View.VISIBLE);
                mTvLittleTeacher.setText("小老师");
                mIvLittleTeacher.setImageResource(R.drawable.ic_small_teacher_nomal);
                break;
            case 2:
                commonlyCount++;
                mLittleTeacher.setVisibility(View.VISIBLE);
                mTvLittleTeacher.setText("靠谱小老师");
                mIvLittleTeacher.setImageResource(R.drawable.ic_small_teacher_better);
                break;
            case 3:
                commonlyCount++;
                mLittleTeacher.setVisibility(View.VISIBLE);
                mTvLittleTeacher.setText("给力小老师");
                mIvLittleTeacher.setImageResource(R.drawable.ic_small_teacher_best);
                break;
            default:
                mLittleTeacher.setVisibility(View.GONE);
                break;
        }

        // These defaults are in dp and are used when two or more rows are visible.
        float width = 142;
        float height = 85;
        float margin = 130;
        // With zero or one visible row the images get the larger size and a smaller top margin:
        // 179 x 134 with margin 99 instead of 142 x 85 with margin 130, each passed through
        // ResourcesManager.getInstance().dpToPx.
        if (commonlyCount < 2) {
            width = 179;
            height = 134;
            margin = 99;
        }
        // A single LayoutParams instance is shared by the four row images; the little-teacher
        // image is not given it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(width), ResourcesManager.getInstance().dpToPx(height));
        lp.topMargin = ResourcesManager.getInstance().dpToPx(margin);
        mIvComplete.setLayoutParams(lp);
        mIvCombo.setLayoutParams(lp);
        mIvApplause.setLayoutParams(lp);
        mIvMic.setLayoutParams(lp);

        // show() uses this count to decide whether to make the panel visible.
        return commonlyCount;
    }

    /**
     * Replaces any earlier listener; passing null turns the click forwarding off.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the panel's interactive parts: the honor card, the share button, the mic
     * review button and the leave-room button.
     */
    public interface Listener {
        void onLayoutHonor();

        void onShareAchievement();

        void onReviewMic();

        void onLeaveRoom();
    }
}
