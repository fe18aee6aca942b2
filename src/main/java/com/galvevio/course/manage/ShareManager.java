/*
 * Sends share requests to WeChat chats, WeChat Moments, QQ and Qzone, and opens WeChat mini
 * programs, all through one lazily created singleton. There are two input paths: share() reads a
 * content type and its fields from an IContainer under fixed integer keys, while
 * shareWechatSession/shareWechatTimeline take a WXShareBean and may first load a bitmap with
 * Glide. The cached WX API, the Tencent instance and the QQ and resource calls all use the Context
 * given to setContext, so it must be set before any of them. QQ results and WeChat failures are
 * reported to subscribers by posting a ShareStatusMessage on the default EventBus.
 */
package com.galvevio.course.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.utils.BitmapUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.WXShareBean;
import com.galvevio.course.service.net.bean.route.RouteMiniProgram;
import com.galvevio.course.service.net.bean.route.RouteWeb;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.DeviceInfo;
import com.galvevio.statistics.LogUtil;
import com.galvevio.statistics.utils.ChannelUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.ShareStatusMessage;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.helper.JumpHelper;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

public class ShareManager {

    public interface SHARE_CHANNEL {

    }

    /**
     * IMAGE_FROM_BYTE and URL are filled in by the WeChat builders, while IMAGE_FROM_FILE and URL
     * are filled in by the QQ/Qzone builders. The branches for the other values add nothing to the
     * message or bundle.
     */
    public enum ShareContentType {
        IMAGE_FROM_FILE, IMAGE_FROM_BYTE, TEXT, IMAGE, URL, MEDIA, MUSIC
    }

    /**
     * Selects the branch in share(): WECHAT maps to a chat session, MOMENT to the WeChat timeline,
     * QQ to a QQ chat and QZONE to Qzone.
     */
    public enum ShareChannel {
        QQ, WECHAT, QZONE, MOMENT
    }

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile ShareManager instance;

    private Tencent tencent;
    private IWXAPI wxApi;
    /**
     * Shared by getWxApi, getTencent, sendQqShare (which casts it to Activity), resource decoding
     * and Glide loading. Replacing it later does not affect a WX API or Tencent instance that was
     * already cached.
     */
    private Context context;

    private ShareManager() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, made inside
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public IWXAPI getWxApi() {
        // The API is created and registered on the first call, using whatever context is set at
        // that moment, and is reused after that.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

    /**
     * Unlike getWxApi, this builds and registers a new API on every call using the caller's
     * context, and it does not cache the result.
     */
    public IWXAPI createWxApi(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        return iwxapi;
    }

    public Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        return tencent;
    }

    /**
     * WECHAT and MOMENT return the result of sendReq. QQ and QZONE always return true, because
     * their outcome arrives later through the IUiListener as an EventBus post.
     */
    public boolean share(ShareChannel channel, Context context, IContainer shareData) {
        switch (channel) {
            case WECHAT:
                return shareToWechat(shareData);
            case MOMENT:
                return shareToMoment(shareData);
            case QQ:
                shareToQq(shareData);
                break;
            case QZONE:
                shareToQzone(shareData);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 分享到微信
     */
    private boolean shareToWechat(IContainer shareData) {
        // Any exception, such as a failed cast of a container value or a missing context, is
        // reported and turned into a false return.
        try {
            IWXAPI wxApi = getWxApi();
            SendMessageToWX.Req request = buildSessionRequest(shareData);
            return wxApi.sendReq(request);
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
        return false;
    }

    private boolean shareToMoment(IContainer shareData) {
        try {
            IWXAPI wxApi = getWxApi();
            SendMessageToWX.Req request = buildMomentRequest(shareData);
            return wxApi.sendReq(request);
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
        return false;
    }

    private SendMessageToWX.Req buildMomentRequest(IContainer shareData) {
        SendMessageToWX.Req request;
        // Key 125 must hold a ShareContentType. Key 126 holds a Bitmap, 127 the page URL, 128 the
        // title and 129 the description.
        ShareContentType type = (ShareContentType) shareData.get(125);
        WXMediaMessage msg = new WXMediaMessage();
        if (type == ShareContentType.IMAGE_FROM_BYTE) {
            Bitmap bitmap = (Bitmap) shareData.get(126);
            WXImageObject imageObject = new WXImageObject(bitmap);
            msg.thumbData = BitmapUtil.compressBitmapToBytes(bitmap);
            msg.mediaObject = imageObject;
        } else if (type == ShareContentType.TEXT) {
            //todo text
        } else if (type == ShareContentType.URL) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = (String) shareData.get(127);
            msg.title = (String) shareData.get(128);
            msg.description = (String) shareData.get(129);
            // URL shares always use the launcher icon as their thumbnail, whatever image the
            // caller supplied.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            msg.thumbData = BitmapUtil.compressBitmapToBytes(bitmap);
            msg.mediaObject = webpage;
        } else if (type == ShareContentType.MEDIA) {
            //todo MEDIA
        } else if (type == ShareContentType.MUSIC) {
            //todo music

        }
        request = new SendMessageToWX.Req();
        // The current time in milliseconds serves as a transaction id, for example "12345", so
        // that each request gets its own tag.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = msg;
        request.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
        // The fields are read before this line, and the container is emptied here. A caller that
        // wants to share again must fill the container again.
        shareData.clear();
        return request;
    }

    private SendMessageToWX.Req buildSessionRequest(IContainer shareData) {
        SendMessageToWX.Req request;
        ShareContentType type = (ShareContentType) shareData.get(125);
        WXMediaMessage msg = new WXMediaMessage();
        if (type == ShareContentType.IMAGE_FROM_BYTE) {
            Bitmap bitmap = (Bitmap) shareData.get(126);
            WXImageObject imageObject = new WXImageObject(bitmap);
            msg.thumbData = BitmapUtil.compressBitmapToBytes(bitmap);
            msg.mediaObject = imageObject;

        } else if (type == ShareContentType.TEXT) {
            //todo text
        } else if (type == ShareContentType.URL) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = (String) shareData.get(127);
            msg.title = (String) shareData.get(128);
            msg.description = (String) shareData.get(129);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            msg.thumbData = BitmapUtil.compressBitmapToBytes(bitmap);
            msg.mediaObject = webpage;
            // Only the chat-session builder replaces an empty title with the app name; the Moments
            // builder leaves the title as given.
            if (TextUtils.isEmpty(msg.title)) {
                msg.title = "示例学堂";
            }
        } else if (type == ShareContentType.MEDIA) {
            //todo MEDIA


        } else if (type == ShareContentType.MUSIC) {
            //todo music

        }
        request = new SendMessageToWX.Req();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = msg;
        request.scene = SendMessageToWX.Req.WXSceneSession;//聊天场景
        shareData.clear();
        return request;
    }

    private void shareToQzone(IContainer shareData) {

        // A null container is ignored here, so no status is posted. The WeChat paths instead rely
        // on their try/catch.
        if (shareData == null)
            return;

        ShareStatusMessage statusMessage = new ShareStatusMessage();
        statusMessage.setPlatform("qq_qzone");
        sendQqShare(buildQzoneParams(shareData), statusMessage);
    }

    private void shareToQq(IContainer shareData) {

        if (shareData == null) {
            return;
        }

        ShareStatusMessage statusMessage = new ShareStatusMessage();
        statusMessage.setPlatform("qq_session");

        sendQqShare(buildQqParams(shareData), statusMessage);
    }

    /**
     * The caller sets the platform on statusMessage, and this listener fills in the code: 0 on
     * completion, -1 plus the SDK's error text on error, and -2 on cancel. It then posts the
     * message on EventBus. The context must be an Activity, or the cast throws.
     */
    private void sendQqShare(Bundle params, final ShareStatusMessage statusMessage) {
        getTencent().shareToQQ((Activity) context, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                statusMessage.setCode(0);
                EventBus.getDefault().post(statusMessage);
            }

            @Override
            public void onError(UiError uiError) {
                statusMessage.setCode(-1);
                statusMessage.setErrorMessage(uiError.errorMessage);
                EventBus.getDefault().post(statusMessage);
            }

            @Override
            public void onCancel() {
                statusMessage.setCode(-2);
                EventBus.getDefault().post(statusMessage);
            }
        });
    }

    private Bundle buildQzoneParams(IContainer shareData) {

        Bundle bundle = new Bundle();

        // Unlike the WeChat builders, this builder does not clear the container, and
        // IMAGE_FROM_BYTE adds nothing here.
        ShareContentType type = (ShareContentType) shareData.get(125);
        if (type == ShareContentType.TEXT) {
            //todo
        } else if (type == ShareContentType.IMAGE_FROM_FILE) {
            Bitmap bitmap = (Bitmap) shareData.get(126);
            // The bitmap is first written to a file, because this branch passes a local path. If
            // writing fails the path is null, and "imageLocalUrl" is stored as null.
            String imagePath = saveBitmapToFile(bitmap);
            bundle.putInt("req_type", 5);
            bundle.putInt("cflag", 1);
            bundle.putString("imageLocalUrl", imagePath);
        } else if (type == ShareContentType.IMAGE_FROM_BYTE) {
            //todo
        } else if (type == ShareContentType.URL) {
            bundle.putInt("req_type", 1);
            bundle.putInt("cflag", 1);
            bundle.putString("targetUrl", (String) shareData.get(127));//目标Url
            bundle.putString("title", (String) shareData.get(128));//分享的标题
            bundle.putString("summary", (String) shareData.get(129));//分享的消息摘要
            String uri = "";
            // The key is checked with containsKey, so a stored null still replaces the default.
            // When key 130 is absent, Qzone sends an empty imageUrl.
            if(shareData.containsKey(130)){
                uri = (String) shareData.get(130);
            }
            bundle.putString("imageUrl", uri);
        }
        // "appName" is added for every content type, even when the branch above added nothing.
        bundle.putString("appName", "示例学堂");
        return bundle;
    }

    /**
     * This matches buildQzoneParams except that it has no "cflag", and when key 130 is absent
     * "imageUrl" falls back to a fixed logo URL instead of "".
     */
    private Bundle buildQqParams(IContainer shareData) {

        Bundle bundle = new Bundle();

        ShareContentType type = (ShareContentType) shareData.get(125);
        if (type == ShareContentType.TEXT) {
            //todo
        } else if (type == ShareContentType.IMAGE_FROM_FILE) {
            Bitmap bitmap = (Bitmap) shareData.get(126);
            String imagePath = saveBitmapToFile(bitmap);
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", imagePath);
        } else if (type == ShareContentType.IMAGE_FROM_BYTE) {
            //todo
        } else if (type == ShareContentType.URL) {
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", (String) shareData.get(127));//目标Url
            bundle.putString("title", (String) shareData.get(128));//分享的标题
            bundle.putString("summary", (String) shareData.get(129));//分享的消息摘要

            String uri = "https://static.example/LOGO.514X514.png";
            if(shareData.containsKey(130)){
                uri = (String) shareData.get(130);
            }
            bundle.putString("imageUrl", uri);//网络图片
        }
        bundle.putString("appName", "示例学堂");
        return bundle;
    }

    private String saveBitmapToFile(Bitmap bitmap) {
        String imagePath;
        // The path is relative and named after the current time, for example "sdcard/12345.png".
        // Any file already at that path is deleted first.
        imagePath = "sdcard/" + System.currentTimeMillis() + ".png";
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // When the file cannot be written, null is returned instead of a path.
            imagePath = null;
        }
        return imagePath;
    }

    // 分享给微信好友
    public void shareWechatSession(WXShareBean bean) {
        shareWxBean(bean, "wechat_session");
    }

    // 分享到微信朋友圈
    public void shareWechatTimeline(WXShareBean bean) {
        shareWxBean(bean, "wechat_timeline");
    }

    /**
     * The type argument sets both the scene and the platform in failure messages. Only
     * "wechat_timeline" switches to the timeline; any other value stays on the chat session. Image
     * shares, and thumbnails given by URL, are loaded asynchronously by Glide, so the request may
     * be sent after this method has returned.
     */
    private void shareWxBean(WXShareBean bean, String type) {

        try {
            // A null bean is reported as failure code -99, with platform "wechat_session" whatever
            // type was asked for.
            if (bean == null) {
                ShareStatusMessage statusMessage = new ShareStatusMessage();
                statusMessage.setPlatform("wechat_session");
                statusMessage.setCode(-99);
                EventBus.getDefault().post(statusMessage);
                return;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            int scene = SendMessageToWX.Req.WXSceneSession;
            switch (type) {
                case "wechat_timeline":
                    scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
                default:
                    break;
            }

            req.scene = scene;
            req.transaction = String.valueOf(System.currentTimeMillis());
            final WXMediaMessage mediaMessage = new WXMediaMessage();

            // If getType() is null, calling equals on it throws. The outer catch then reports the
            // error and posts -99.
            if (bean.getType().equals(WXShareBean.TYPE_IMAGE)) {
                WXShareBean.Image img = (WXShareBean.Image) bean;
                if (img.getData().getImagePath() != null) {
                    // The image at the path is loaded with Glide, and the request is built and
                    // sent in onResourceReady. Exceptions thrown inside these callbacks happen
                    // outside the surrounding try, so that catch does not handle them.
                    Glide.with(context).load(img.getData().getImagePath()).asBitmap().into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            applyBitmap((Bitmap) resource, glideAnimation);
                        }

                        // applyBitmap is a plain helper called by onResourceReady. It uses the
                        // compressed bitmap as the thumbnail and the full bitmap as the image
                        // payload.
                        public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mediaMessage.thumbData = BitmapUtil.compressBitmapToBytes(resource);
                            WXImageObject imageObject = new WXImageObject(resource);
                            mediaMessage.mediaObject = imageObject;
                            req.message = mediaMessage;
                            sendWxRequest(req, type);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed image load posts -99 and nothing is sent.
                            super.onLoadFailed(e, errorDrawable);
                            ShareStatusMessage statusMessage = new ShareStatusMessage();
                            statusMessage.setPlatform("wechat_session");
                            statusMessage.setCode(-99);
                            EventBus.getDefault().post(statusMessage);
                        }
                    });
                } else {
                    // An image path takes precedence over an in-memory bitmap. If neither is set,
                    // nothing is sent and no status is posted.
                    if (img.getData().getImageBitmap() != null) {
                        Bitmap resource = img.getData().getImageBitmap();

                        mediaMessage.thumbData = BitmapUtil.compressBitmapToBytes(resource);
                        WXImageObject imageObject = new WXImageObject(resource);
                        mediaMessage.mediaObject = imageObject;
                        req.message = mediaMessage;
                        sendWxRequest(req, type);
                    }
                }
            } else if (bean.getType().equals(WXShareBean.TYPE_URL)) {
                WXShareBean.Url url = (WXShareBean.Url) bean;
                // An empty title is replaced with the app name, and the description is passed
                // through as given.
                mediaMessage.title = TextUtils.isEmpty(bean.getTitle()) ? "示例学堂" : bean.getTitle();
                mediaMessage.description = bean.getDescription();
                mediaMessage.mediaObject = new WXWebpageObject(url.getData().getWebpageUrl());
                // With no thumbnail URL, the launcher icon is used and the request is sent at
                // once. Otherwise the thumbnail is loaded first.
                if(TextUtils.isEmpty(bean.getThumbUrl())){
                    Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    mediaMessage.thumbData = BitmapUtil.compressBitmapToBytes(resource);
                    req.message = mediaMessage;
                    sendWxRequest(req, type);
                } else{
                    Glide.with(context).load(bean.getThumbUrl()).asBitmap().into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            applyBitmap((Bitmap) resource, glideAnimation);
                        }

                        public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mediaMessage.thumbData = BitmapUtil.compressBitmapToBytes(resource);
                            req.message = mediaMessage;
                            sendWxRequest(req, type);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                            mediaMessage.thumbData = BitmapUtil.compressBitmapToBytes(resource);
                            req.message = mediaMessage;
                            sendWxRequest(req, type);
                        }
                    });
                }

            } else if (bean.getType().equals(WXShareBean.TYPE_MINI_PROGRAM)) {
                WXShareBean.MiniProgram miniProgram = (WXShareBean.MiniProgram) bean;
                mediaMessage.title = TextUtils.isEmpty(bean.getTitle()) ? "示例学堂" : bean.getTitle();
                mediaMessage.description = bean.getDescription();

                WXMiniProgramObject object = new WXMiniProgramObject();
                object.userName = miniProgram.getData().getUserName();
                object.path = miniProgram.getData().getPath();
                object.withShareTicket = miniProgram.getData().isWithShareTicket();
                // An empty webpage URL is replaced with JumpHelper.URL_GUOROU_INTRODUCTION.
                object.webpageUrl = TextUtils.isEmpty(miniProgram.getData().getWebpageUrl()) ? JumpHelper.URL_GUOROU_INTRODUCTION : miniProgram.getData().getWebpageUrl();
                mediaMessage.mediaObject = object;
                if(TextUtils.isEmpty(bean.getThumbUrl())){
                    Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    mediaMessage.thumbData = BitmapUtil.compressBitmapToBytes(resource);
                    req.message = mediaMessage;
                    sendWxRequest(req, type);
                } else{
                    Glide.with(context).load(bean.getThumbUrl()).asBitmap().into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            applyBitmap((Bitmap) resource, glideAnimation);
                        }

                        public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mediaMessage.thumbData = BitmapUtil.compressBitmapToBytes(resource);
                            req.message = mediaMessage;
                            sendWxRequest(req, type);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                            mediaMessage.thumbData = BitmapUtil.compressBitmapToBytes(resource);
                            req.message = mediaMessage;
                            sendWxRequest(req, type);
                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            ExceptionUtil.report(throwable);
            ShareStatusMessage statusMessage = new ShareStatusMessage();
            statusMessage.setPlatform(type);
            statusMessage.setCode(-99);
            EventBus.getDefault().post(statusMessage);
        }
    }

    /**
     * A failure status is posted only when sendReq returns false. When sendReq accepts the
     * request, nothing is posted from here.
     */
    private void sendWxRequest(SendMessageToWX.Req req, String type) {
        if (!getWxApi().sendReq(req)) {
            ShareStatusMessage statusMessage = new ShareStatusMessage();
            statusMessage.setPlatform(type);
            statusMessage.setCode(-99);
            EventBus.getDefault().post(statusMessage);
        }
    }

    /**
     * Returns true only when sendReq accepts the launch request. If the path is null or the WeChat
     * launch intent is missing, the resulting exception leads to the web fallback below, which
     * opens getWebUrl() as a RouteWeb route or shows a download toast.
     */
    public boolean openMiniProgram(Context context, RouteMiniProgram miniProgram) {

        if (miniProgram == null) {
            return false;
        }

        try {

            String path = miniProgram.getPath();
            // Paths without "whitelist=true" are refused when the request came from "去看看".
            // Otherwise they need a logged-in user. checkLoginOrRoute needs the context to be a
            // FragmentContainerActivity.
            if(!path.contains("whitelist=true")){
                if((miniProgram.getFromGotoSee() != null) && miniProgram.getFromGotoSee()){
                    ToastUtil.showToast(context, "去看看不允许跳转非白名单小程序");
                    return false;
                }

                if (!PersonManager.getInstance().checkLoginOrRoute((FragmentContainerActivity) context)) {
                    ToastUtil.showToast(context, "请登录后再操作");
                    return false;
                }
            }

            // Placeholders are replaced one by one. For example, "pages/a?g={grade}" with no
            // stored grade becomes "pages/a?g=5".
            if(path.contains("{source}")){
                path = path.replace("{source}", ChannelUtil.channel);
            }

            if(path.contains("{app_version}")){
                path = path.replace("{app_version}", DeviceInfo.getVersionName(context));
            }

            if(path.contains("{grade}")){
                // The grade is read through the context stored by setContext, not the context
                // parameter. An empty value falls back to "5".
                String grade = AsyncLocalStorageUtil.getItemImpl(ReactDatabaseSupplier.getInstance(this.context).get(), "init_grade");
                if(TextUtils.isEmpty(grade)){
                    grade = "5";
                }
                path = path.replace("{grade}", grade);
            }

            if(path.contains("{phone}")){
                path = path.replace("{phone}", PersonManager.getInstance().getPhone());
            }

            if(path.contains("{token}")){
                path = path.replace("{token}", PersonManager.getInstance().getAccessToken());
            }

            // On Android 10 and later the WeChat launcher activity is started first.
            // getLaunchIntentForPackage returns null when the package is not installed, and
            // calling getComponent on null then throws into the catch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 启动微信
                PackageManager manager = context.getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage("com.tencent.mm");
                Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launcherIntent.setComponent(intent.getComponent());
                context.startActivity(launcherIntent);
                LogUtil.info("dev_log", "启动微信");
            }

            IWXAPI iwxapi = createWxApi(context);
            boolean result = iwxapi.sendReq(buildMiniProgramRequest(miniProgram.getId(), path));
            // The log shows the path as stored in miniProgram, before the placeholders were
            // replaced.
            LogUtil.info("dev_log", "跳转状态：" + result + ", path: " + miniProgram.getPath());

            return result;
        } catch (Exception e) {
            ExceptionUtil.report(e);
            // When there is no web URL, or opening the web route itself throws, the user is asked
            // to install WeChat. The method returns false either way.
            if (TextUtils.isEmpty(miniProgram.getWebUrl())) {
                ToastUtil.showToast(context, "请下载微信后再操作");
            } else {
                try {
                    RouteWeb routeWeb = new RouteWeb(miniProgram.getWebUrl(), miniProgram.getWebTitle(), miniProgram.getWebShowNav(), miniProgram.getWebShowShare(), null, null, miniProgram.getFromGotoSee());
                    RouteManager.getInstance().parseRoute(context, routeWeb.toRoute());
                } catch (Throwable throwable) {
                    ExceptionUtil.report(throwable);
                    ToastUtil.showToast(context, "请下载微信后再操作");
                }
            }
            return false;
        }
    }

    private WXLaunchMiniProgram.Req buildMiniProgramRequest(String id, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        // An empty path leaves req.path unset, so the launch request carries no path and only the
        // mini program id.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        return req;
    }
}
