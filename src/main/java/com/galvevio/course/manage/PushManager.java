/*
 * Turns Tencent IM traffic into Android status-bar notifications and routes taps back into the
 * app. A single instance, created by init and fetched by getInstance, registers itself as a
 * message listener. Live messages pass through handleMessage and offline push payloads through
 * handleOfflineNotification, and both end in showNotification, which posts a notification whose
 * tap opens FragmentContainerActivity with an optional route JSON string. Each notification id is
 * an offset added to a fixed base, and cancelNotification uses the same base. routeNotification
 * separately opens web pages described by a NotificationRouteBean.
 */
package com.galvevio.course.manage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.example.coursepush.NotificationRouteBean;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.R;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.module.chat.MessageFactory;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.GroupTipMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.custom.PushElem;
import com.galvevio.course.service.net.bean.MessageJsonBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.statistics.LogUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.Arrays;
import java.util.List;

public class PushManager implements TIMMessageListener {

    /**
     * Set once by init; getInstance throws until then.
     */
    private static PushManager instance;
    private final int          notificationIcon = R.mipmap.ic_launcher;
    /**
     * Kept for the instance's lifetime and used for system services and for building the tap
     * Intent.
     */
    private Context            context;

    /**
     * Registration happens at construction, so messages start arriving as soon as the instance
     * exists; a second instance would register a second listener.
     */
    public PushManager(Context context) {
        this.context = context;
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Double-checked creation: only the first call's context is used, and later calls do nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (PersonManager.class) {
                if (instance == null) {
                    instance = new PushManager(context);
                }
            }
        }
    }

    /**
     * Callers must run init first, otherwise this throws IllegalStateException.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PushManager，请先调用init()进行初始化");
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> simpleMsgList) {
        // Each message is handled on its own, and any of them may end without a notification.
        for (TIMMessage timMessage : simpleMsgList) {
            handleMessage(timMessage);
        }
        return false;
    }

    /**
     * Custom push messages are always shown; other messages are shown only when they pass the
     * background and conversation checks below.
     */
    private void handleMessage(final TIMMessage message){
        if(message == null){
            return;
        }
        final Message timMessage = MessageFactory.create(message);
        if(timMessage == null){
            return;
        }
        // Push elements skip the foreground check and use offset 0, with the element's route
        // serialized to JSON as the tap route.
        if (timMessage instanceof CustomMessage) {
            CustomMessage customMsg = (CustomMessage) timMessage;
            if(customMsg.getType() == CustomMessage.CustomType.PUSH){
                PushElem pushElem = (PushElem) customMsg.getElem();
                showDefaultNotification(pushElem.getTitle(), pushElem.getSubTitle(),
                        CustomGson.getInstance().toJson(pushElem.getRoute()));
                return;
            }
        }

        // Otherwise notify only when the app is in the background, the conversation is a group or
        // C2C chat, the message is not the user's own, the receive option is ReceiveAndNotify, and
        // the peer does not contain "liveroom".
        if (message != null && !Foreground.getInstance().isForeground() &&
                (message.getConversation().getType() == TIMConversationType.Group || message.getConversation().getType() == TIMConversationType.C2C)
                && !message.isSelf() && message.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveAndNotify && !message.getConversation().getPeer().contains
                ("liveroom")) {
            // Custom messages flagged as not displayable produce no notification.
            if (MessageFactory.create(message) instanceof CustomMessage && !((CustomMessage) MessageFactory.create(message)).isDisplay()) {
                return;
            }

            final String peer = message.getConversation().getPeer();
            if (message.getConversation().getType() == TIMConversationType.Group) {
                // The offset comes from the group peer with "publicroom1_" removed: peer
                // "publicroom1_42" gives 42. Any peer that does not parse as an integer keeps 0
                // and shares that slot.
                int i = 0;
                try {
                    i = Integer.valueOf(peer.replace("publicroom1_", ""));
                } catch (Exception e) {
                }
                final int finalI = i;
                // The group name is fetched asynchronously, so the notification is posted from the
                // callback, possibly after handleMessage has returned.
                TIMGroupManager.getInstance().getGroupInfo(Arrays.asList(message.getConversation().getPeer()), new
                        SszValueCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                handleGroupInfo((List<TIMGroupDetailInfo>) o);
                            }

                            public void handleGroupInfo(List<TIMGroupDetailInfo> timGroupDetailInfoList) {
                                super.onSuccess(timGroupDetailInfoList);
                                // The route depends only on the peer, so it is the same whether or
                                // not the lookup returns group details.
                                String route = RouteJsonBean.buildGroupChat(peer);
                                if (timGroupDetailInfoList != null && !timGroupDetailInfoList.isEmpty()) {
                                    TIMGroupDetailInfo groupDetailInfo = timGroupDetailInfoList.get(0);
                                    // An empty group name falls back to the fixed title "班群".
                                    String name = TextUtils.isEmpty(groupDetailInfo.getGroupName()) ? "班群" : groupDetailInfo.getGroupName();
                                    // Group tips show only their summary; other messages prefix
                                    // the sender, giving text like "Alice:hello".
                                    if(timMessage instanceof GroupTipMessage){
                                        PushManager.this.showNotification(name, timMessage.getSummary(), route, finalI);
                                    }else{
                                        PushManager.this.showNotification(name, timMessage.getSenderName() + ":" + timMessage.getSummary(), route, finalI);
                                    }
                                } else {
                                    // With no group details, the sender's name becomes the title
                                    // instead.
                                    PushManager.this.showNotification(timMessage.getSenderName(), timMessage.getSummary(), route, finalI);
                                }
                            }
                        });
            } else {
                // Private chats use offset 0, so a new private message replaces any earlier
                // notification posted with that same id.
                String route = RouteJsonBean.buildPrivateChat(peer, timMessage.getSenderName());
                showDefaultNotification(timMessage.getSenderName(), timMessage.getSummary(), route);
            }
        }
    }

    /**
     * Everything starts empty with offset 0, and show becomes false only for muted groups and
     * unhandled conversation types.
     */
    public void handleOfflineNotification(final TIMOfflinePushNotification notification) {
        String title = "";
        String content = "";
        String route = "";
        boolean show = true;
        int i = 0;
        // Live-room groups fail this test and fall through to the type checks below, none of which
        // match a group, so they are not shown.
        if (notification.getConversationType() == TIMConversationType.Group && !notification.getConversationId().contains("liveroom")) {
            if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                title = !TextUtils.isEmpty(notification.getGroupName()) ? notification.getGroupName() : "班群";
                content = notification.getContent();
                route = RouteJsonBean.buildGroupChat(notification.getConversationId());
                try {
                    i = Integer.valueOf(notification.getConversationId().replace("publicroom1_", ""));
                } catch (Exception e) {
                }
            } else {
                // Groups whose receive option is not ReceiveAndNotify are skipped entirely.
                show = false;
            }
        } else if (notification.getConversationType() == TIMConversationType.C2C) {
            // C2C notifications always use the app name as the title and keep offset 0.
            title = ResourcesManager.getInstance().getString(R.string.app_name);
            content = notification.getContent();
            byte[] extdata = notification.getExt();
            if (extdata != null) {
                try {
                    // The ext bytes are read as UTF-8 JSON; only the MESSAGE category yields a
                    // route. A parse failure is swallowed, and the notification is still shown
                    // without a route.
                    String json = new String(extdata, "UTF-8");
                    MessageJsonBean messageJsonBean = CustomGson.getInstance().fromJson(json, MessageJsonBean.class);
                    if (messageJsonBean == null || messageJsonBean.getSszCategory() == null) {
                        route = "";
                    } else {
                        MessageJsonBean.CategoryType categoryType = MessageJsonBean.CategoryType.getTypeByString(messageJsonBean.getSszCategory());
                        switch (categoryType) {
                            case MESSAGE:
                                route = CustomGson.getInstance().toJson(messageJsonBean.getSszParam().getRoute());
                                break;
                            default:
                                route = "";
                                break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (notification.getConversationType() == TIMConversationType.System) {
            // System notifications keep their own title, and their route is built as a group chat
            // on the conversation id.
            title = notification.getTitle();
            content = notification.getContent();
            route = RouteJsonBean.buildGroupChat(notification.getConversationId());
        } else {
            // Any other conversation type posts nothing.
            show = false;
        }

        if (show) {
            showNotification(title, content, route, i);
        }
    }

    /**
     * The notification id is the base plus i, so posting again with the same i replaces the
     * earlier notification. Any failure is caught and only printed.
     */
    public void showNotification(String title, String content, @Nullable String route, int i) {
        try {
            NotificationManager notifyMgr = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;
            // From Android O, builders take a channel id; older versions use the channel-less
            // constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new NotificationCompat.Builder(context, "notification_channel_live");
            }else {
                mBuilder = new NotificationCompat.Builder(context);
            }
            Intent rsIntent = new Intent(context, FragmentContainerActivity.class);
            rsIntent.setData(Uri.parse("content://com.sbs.mobile.workorder.WorkOrder/notes/"));
            rsIntent.setAction("ROUTE_JSON");
            rsIntent.putExtra("NOTIFICATION", true);
            // A null or empty route is left out, and the NOTIFICATION extra still marks the launch
            // as coming from a tap.
            if (!TextUtils.isEmpty(route)) {
                rsIntent.putExtra("ROUTE_JSON", route);
            }
            // The request code follows the notification offset, so each posted notification keeps
            // its own PendingIntent. FLAG_UPDATE_CURRENT replaces its extras with the latest route
            // for that same notification id.
            PendingIntent contentIntent = PendingIntent.getActivity(context, i, rsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //一些必须参数的设置
            mBuilder.setContentTitle(title)//设置消息标题
                    .setContentText(content)//设置消息内容
                    .setContentIntent(contentIntent)//设置点击消息后的intent
                    .setTicker("收到新消息")
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(notificationIcon);//设置消息通知上的图标
            // Auto-cancel is added after build, so the notification is cleared when the user taps
            // it.
            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL; //Notification.FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。
            // base id for this manager's notifications
            notifyMgr.notify(i + 2131624014, notification);
            LogUtil.info("lly", "Notification: " + content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses offset 0, the slot shared by push elements, private chats and non-numeric groups.
     */
    public void showDefaultNotification(String title, String content, @Nullable String route) {
        showNotification(title, content, route, 0);
    }

    /**
     * i must match the offset used when posting: a group with peer "publicroom1_42" is cleared
     * with cancelNotification(42).
     */
    public void cancelNotification(int i) {
        try {
            NotificationManager notifyMgr = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
            notifyMgr.cancel(i + 2131624014);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only routes whose type is "web" in any letter case are handled; other types, a missing route
     * or null params do nothing.
     */
    public void routeNotification(NotificationRouteBean routeBean, Context context) {
        if (routeBean == null || routeBean.getRoute() == null) {
            return;
        }
        NotificationRouteBean.RouteBean route = routeBean.getRoute();
        if (route.getType().equalsIgnoreCase("web")) {
            {
                if (route.getParams() != null) {
                    // The showNav and showShare strings go through Boolean.valueOf, so anything
                    // other than "true" in any case, including null, becomes false.
                    PageRoute.Web webRoute = new PageRoute.Web(context,
                            route.getParams().getUrl(),
                            route.getParams().getTitle(),
                            Boolean.valueOf(route.getParams().getShowNav()),
                            Boolean.valueOf(route.getParams().getShowShare()));
                    RouteManager.getInstance().parseRoute(webRoute);
                }
            }
        }
    }
}
