/*
 * Holds the string pieces the aspects join into pointcut expressions and the action names written
 * into ActionEntity.action.
 */
package com.galvevio.course.statistic.aspect;

public class AspectConst {
    public static final String TAG = "AspectAction";
    /**
     * Each LIMIT value starts with && so it can be appended straight to a pointcut string, as in
     * POINT_VIEW_SHOW + LIMIT_DIALOG. within() restricts matching to call sites written inside the
     * named type, and a trailing + takes in its subtypes too.
     */
    public static final String LIMIT_FRAGMENT = "&& within(com.zy.course.base.BaseFragment+)";
    public static final String LIMIT_VIEW = "&& within(android.view.View+)";
    public static final String LIMIT_DIALOG = "&& within(android.app.Dialog+)";
    /**
     * Without a trailing +, this limit covers code written inside BaseDialog itself and not code
     * in its subclasses.
     */
    public static final String LIMIT_DIALOG_BASE = "&& within(com.zy.course.ui.dialog.BaseDialog)";
    public static final String LIMIT_POPUP_WINDOW = "&& within(android.widget.PopupWindow+)";
    public static final String LIMIT_RECYCLER_VIEW = "&& within(androidx.recyclerview.widget.RecyclerView+)";
    public static final String LIMIT_FRAGMENT_CONTAINER_ACTIVITY = "&& within(com.zy.course.base.FragmentContainerActivity)";
    public static final String LIMIT_PAGER_ITEM = "&& within(com.galvevio.base.component.pager.MultiPagerItem+)";
    public static final String LIMIT_VIEW_MANAGER = "&& within(com.zy.course.module.video.BaseViewManager+)";
    public static final String LIMIT_RN_VIEW = "&& within(com.facebook.react.uimanager.TouchTargetHelper)";
    public static final String LIMIT_RN_TOUCH_DISPATCHER = "&& within(com.facebook.react.uimanager.JSTouchDispatcher)";
    public static final String LIMIT_NATS_MANAGER = "&& within(com.galvevio.course.manage.NATSManager)";
    public static final String LIMIT_ITEM_VIEW_BINDER = "&& within(com.galvevio.common.component.multitype.ItemViewBinder+)";
    public static final String LIMIT_MULTI_ITEM_QUICK_ADAPTER = "&& within(com.chad.library.adapter.base.BaseMultiItemQuickAdapter+)";
    
    /**
     * These values are also the keys AspectStorageManager.saveAction checks against its blacklist
     * before storing.
     */
    public interface ACTION {
        String LAUNCH = "launch";
        String CLICK = "click";
        String SCROLL_BEGIN = "scroll_begin";
        String SCROLL_END = "scroll_end";
        String PAGE_ENTER = "page_enter";
        String PAGE_EXIT = "page_exit";
        String BACKGROUND = "background";
        String FOREGROUND = "foreground";
        String NETWORK_REQUEST = "network_request";
        String NETWORK_RESPONSE = "network_response";
        String VIEW_SHOW = "view_show";
        String VIEW_HIDE = "view_hide";
        String DIALOG_SHOW = "dialog_show";
        String DIALOG_HIDE = "dialog_hide";
        String NATS_RECEIVE = "nats_receive";
    }
}
