/*
 * Shows an image under a titled action bar with four share icons, and sends the image's currently
 * drawn pixels through ShareManager on the chosen channel. Callers supply the title, image URL and
 * a source tag through setShareData, which needs the content view to exist and reloads the title
 * and image at once. Each icon tap captures the image as a bitmap, shares it with a
 * channel-specific content type and records statistics keyed by a channel code from 1 to 4.
 * handleShareStatus reacts to the share result: success may show a praise dialog chosen by the
 * source tag, and an error shows its message.
 */
package com.galvevio.course.module.main.screen.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.manage.ShareManager;
import com.galvevio.course.module.main.dialog.BegAPraiseDialog;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.event.ShareStatusMessage;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.utils.ToastUtil;

public class ScreenShareImage extends Screen {

    private ContentView contentView;
    private String title;
    private String imageUrl;
    /**
     * Tag read by the share statistics and the praise dialog; only "target_share" and
     * "medal_share" change behaviour, and any other value or null is handled alike.
     */
    private String source;

    public ScreenShareImage(Context context) {
        super(context);
    }

    public ScreenShareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenShareImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenShareImage(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Must be called after createContentView, because it calls contentView.refreshImage directly
     * and a null contentView would throw.
     */
    public void setShareData(String title, String imageUrl,String source){
        this.title = title;
        this.imageUrl = imageUrl;
        this.source = source;
        contentView.refreshImage();
    }

    @Override
    protected MainActionBar createActionBar() {
        // An action bar is needed here because refreshImage sets the title through
        // getMainActionBar().
        return new CommonActionBar(getContext());
    }

    @Override
    protected ViewGroup createContentView() {
        contentView = new ContentView(getContext());

        return contentView;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdEighteen;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    public class ContentView extends FrameLayout implements SszViewContract, ICommandReceiver{

        @BindView(R.id.wechat)
        ImageView mWechat;
        @BindView(R.id.moment)
        ImageView mMoment;
        @BindView(R.id.qq)
        ImageView mQq;
        @BindView(R.id.qzone)
        ImageView mQzone;
        @BindView(R.id.share)
        LinearLayout mShare;
        @BindView(R.id.image)
        ImageView mImage;

        public ContentView(@NonNull Context context) {
            super(context);

            // initView inflates and binds before the empty initData, initPresenter and
            // initListeners hooks run.
            initView();
            initData();
            initPresenter();
            initListeners();
        }

        public void initView() {
            // Inflated without a parent, added to this FrameLayout, then bound so taps on the
            // share icons reach onViewClicked.
            View screenView = LayoutInflater.from(getContext()).inflate(R.layout.screen_share_image,null);
            addView(screenView);
            ButterKnife.bind(this, screenView);
        }

        public void initData() {

        }

        public void initPresenter() {

        }

        public void initListeners() {

        }

        //设置标题和分享图片
        private void refreshImage(){
            // A null or empty title leaves whatever title the action bar already shows.
            if(!TextUtils.isEmpty(title)){
                getMainActionBar().setTitle(title);
            }
            // The load is asynchronous and has no fade, so mImage shows the new image only once
            // Glide delivers it.
            Glide.with(getContext())
                    .load(imageUrl)
                    .asBitmap()
                    .dontAnimate()
                    .into(mImage);
        }

        private Bitmap getBitmap(){
            // The drawing cache is on only for the capture and is turned off before returning; the
            // result is what mImage currently displays at its laid-out size, not the file behind
            // imageUrl.
            mImage.setDrawingCacheEnabled(true);
            mImage.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(mImage.getDrawingCache());
            mImage.setDrawingCacheEnabled(false);
            return bitmap;
        }

        @OnClick({R.id.wechat, R.id.moment, R.id.qq, R.id.qzone})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.wechat:
                    // Every branch follows the same steps: set ShareManager's context, put the
                    // content type and the bitmap into a fresh Cargo, share, clear the cargo, then
                    // record the event with the branch's channel code.
                    ShareManager.getInstance().setContext(getContext());
                    Cargo cargo = Cargo.create();
                    // The first two channels pass the bitmap with IMAGE_FROM_BYTE, while the other
                    // two use IMAGE_FROM_FILE with the same bitmap value.
                    cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
                    cargo.put(126, getBitmap());
                    ShareManager.getInstance().share(ShareManager.ShareChannel.WECHAT,getContext(),cargo);
                    cargo.clear();
                    // Codes are 1 for wechat, 2 for moment, 3 for qq and 4 for qzone, matching the
                    // switch in recordShareEvent.
                    recordShareEvent(1);
                    break;
                case R.id.moment:
                    ShareManager.getInstance().setContext(getContext());
                    cargo = Cargo.create();
                    cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
                    cargo.put(126, getBitmap());
                    ShareManager.getInstance().share(ShareManager.ShareChannel.MOMENT, getContext(), cargo);
                    cargo.clear();
                    recordShareEvent(2);
                    break;
                case R.id.qq:
                    ShareManager.getInstance().setContext(getContext());
                    cargo = Cargo.create();
                    cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_FILE);
                    cargo.put(126, getBitmap());
                    ShareManager.getInstance().share(ShareManager.ShareChannel.QQ, getContext(), cargo);
                    cargo.clear();
                    recordShareEvent(3);
                    break;
                case R.id.qzone:
                    ShareManager.getInstance().setContext(getContext());
                    cargo = Cargo.create();
                    cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_FILE);
                    cargo.put(126, getBitmap());
                    ShareManager.getInstance().share(ShareManager.ShareChannel.QZONE, getContext(), cargo);
                    cargo.clear();
                    recordShareEvent(4);
                    break;
                default:
                    break;
            }
        }

        /**
         * Called only from handleShareStatus after a successful share; the isEmpty check runs
         * first so a null source never reaches equals.
         */
        private void showSharePraiseDialog(){
            if(!TextUtils.isEmpty(source)
                    && source.equals("target_share")){
                // For "target_share" the dialog gets source "share_target" and a goal popup event
                // is recorded; "medal_share" maps to "share_medal" with a medal popup event. The
                // two tags cannot both match, so at most one dialog appears.
                BegAPraiseDialog dialog = new BegAPraiseDialog(getContext());
                dialog.setSource("share_target").show();
                // The builder returns the event object unchanged, so the event is recorded with no
                // extra fields set.
                SszStatisticsManager.Event().build(new Builder<EventObject.activity.popup.popup_goal_pop>() {
                    @Override
                    public EventObject.activity.popup.popup_goal_pop build(final EventObject.activity.popup.popup_goal_pop eventBeanActivity) {
                        return eventBeanActivity;
                    }
                }).record();
            }
            if(!TextUtils.isEmpty(source)
                    && source.equals("medal_share")){
                BegAPraiseDialog dialog = new BegAPraiseDialog(getContext());
                dialog.setSource("share_medal").show();
                SszStatisticsManager.Event().build(new Builder<EventObject.activity.popup.popup_medal_pop>() {
                    @Override
                    public EventObject.activity.popup.popup_medal_pop build(EventObject.activity.popup.popup_medal_pop eventBeanActivity) {
                        return eventBeanActivity;
                    }
                }).record();
            }
        }



        private void recordShareEvent(final int type){
            // Every share first records a share_image event carrying the image URL and the channel
            // code as a string; a tap on qq, for example, gives type "3".
            SszStatisticsManager.Event().build(new Builder<EventObject.reactnative.share.share_image>() {
                @Override
                public EventObject.reactnative.share.share_image build(final EventObject.reactnative.share.share_image eventBeanReactnative) {
                    eventBeanReactnative.url = imageUrl;
                    eventBeanReactnative.type = String.valueOf(type);
                    return eventBeanReactnative;
                }
            }).record();

            // Extra per-channel click events are recorded only when the source is "target_share";
            // a moment tap then logs share_image with type "2" plus the kaike_target friendcircle
            // click.
            if(!TextUtils.isEmpty(source)
                    && source.equals("target_share")){

                switch (type){
                    case 1:
                        SszStatisticsManager.Event().build(new Builder<EventObject.kaike_target.click.wechat_sendfriend>() {
                            @Override
                            public EventObject.kaike_target.click.wechat_sendfriend build(final EventObject.kaike_target.click.wechat_sendfriend wechatSendfriendClick) {
                                return wechatSendfriendClick;
                            }
                        }).record();
                        break;
                    case 2:
                        SszStatisticsManager.Event().build(new Builder<EventObject.kaike_target.click.wechat_friendcircle>() {
                            @Override
                            public EventObject.kaike_target.click.wechat_friendcircle build(final EventObject.kaike_target.click.wechat_friendcircle wechat_friendcircle) {
                                return wechat_friendcircle;
                            }
                        }).record();
                        break;
                    case 3:
                        SszStatisticsManager.Event().build(new Builder<EventObject.kaike_target.click.qq_sendfriend>() {
                            @Override
                            public EventObject.kaike_target.click.qq_sendfriend build(final EventObject.kaike_target.click.qq_sendfriend qqSendfriendClick) {
                                return qqSendfriendClick;
                            }
                        }).record();
                        break;
                    case 4:
                        SszStatisticsManager.Event().build(new Builder<EventObject.kaike_target.click.qq_zone>() {
                            @Override
                            public EventObject.kaike_target.click.qq_zone build(final EventObject.kaike_target.click.qq_zone qqzoneClick) {
                                return qqzoneClick;
                            }
                        }).record();
                        break;
                    // Codes outside 1 to 4 record only the share_image event.
                    default:
                        break;
                }

            }
        }
    }

    /**
     * A null message is ignored. Success opens the praise dialog through contentView, so this also
     * needs the content view to exist; cancel does nothing, and an error shows its message as a
     * toast.
     */
    public void handleShareStatus(ShareStatusMessage message){
        if(message == null){
            return;
        }
        message.handle(new ShareStatusMessage.OnMessageHandler() {
            @Override
            public void onSuccess() {
                contentView.showSharePraiseDialog();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(getContext(),msg);
            }
        });
    }

}
