/*
 * Shows the dialogs of the class-detail "more" area and turns menu choices into navigation, a
 * change-class request or a calendar permission request, recording a statistics event for each.
 * MorePresenter, created in the constructor, supplies skuId, the reminder flag and the class id,
 * and calls back into showChangeClazz with the server's answer. Menu choices are matched by their
 * label text, so each label must read exactly the same where the item is built and in the switch.
 */
package com.zy.course.module.clazz.detail.module.more;

import android.content.Context;
import android.view.View;

import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject.myclazzdetail.click.myclazzdetail_click_calender_btn;
import com.galvevio.course.statistic.event.EventObject.myclazzdetail.click.myclazzdetail_click_change_clazz_btn;
import com.galvevio.course.statistic.event.EventObject.myclazzdetail.click.myclazzdetail_click_change_clazz_fail_cancel_btn;
import com.galvevio.course.statistic.event.EventObject.myclazzdetail.click.myclazzdetail_click_change_clazz_fail_kefu_btn;
import com.galvevio.course.statistic.event.EventObject.myclazzdetail.click.myclazzdetail_click_kefu_btn;
import com.galvevio.course.statistic.event.EventObject.myclazzdetail.click.myclazzdetail_click_more_detail_btn;
import com.galvevio.course.utils.ClazzRemindUtil;
import com.zy.course.R;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.ui.dialog.common.CommonItemSingleSelectDialog;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.dialog.other.ClazzDetailTipDialog;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.List;

public class MoreViewManager extends BaseModuleViewManager<MorePresenter> implements MoreContract.IView {

    public MoreViewManager(Context context) {
        super(context);
        presenter = new MorePresenter(this);
    }

    public void showDetailTip() {
        // The tip dialog appears only when the person-preference flag is set; otherwise nothing is
        // shown.
        boolean clazzNotice = StorageService.getInstance(context).getPersonPreferences().isClazzDetailTip();
        if (clazzNotice) {
            new ClazzDetailTipDialog(context).show();
        }
    }

    public void showMoreDialog(final int skuId, boolean showReminder) {
        // Entry ids 0 to 3 are set here, but the selection is decided by name only.
        List<CommonItemSingleSelectDialog.ItemBarBean> itemList = new ArrayList<>();
        // The course-detail entry (课程详情) is offered only for a positive skuId, so the 0 from a
        // failed parse hides it.
        if (skuId > 0) {
            itemList.add(new CommonItemSingleSelectDialog.ItemBarBean(0, "课程详情", R.drawable.icon_clazz_detail));
        }
        // The class-change application and customer-service entries are always listed.
        itemList.add(new CommonItemSingleSelectDialog.ItemBarBean(1, "申请调课", R.drawable.icon_change_clazz));
        itemList.add(new CommonItemSingleSelectDialog.ItemBarBean(2, "联系客服", R.drawable.icon_clazz_detail_kefu));
        // The class-reminder entry needs all three conditions: the server allows it, the device
        // allows reminders, and calendar permission is not yet granted. Once permission is
        // granted, the entry disappears.
        if (showReminder && ClazzRemindUtil.isRemindAllowedOnDevice() && !ClazzRemindUtil.hasCalendarPermission()) {
            itemList.add(new CommonItemSingleSelectDialog.ItemBarBean(3, "上课提醒", R.drawable.icon_clazz_tip));
        }
        CommonItemSingleSelectDialog morePopMenu = new CommonItemSingleSelectDialog(context, "更多功能", itemList);
        morePopMenu.setOnSelectItemListener(new CommonItemSingleSelectDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(CommonItemSingleSelectDialog.ItemBarBean item) {
                // Names must match the labels above exactly; a name that matches none of them
                // falls through with no action.
                switch (item.getName()) {
                    case "课程详情":
                        // skuId is final so this listener can use it, and it is passed as the
                        // product id in string form.
                        RouteManager.getInstance().parseRoute(new PageRoute.ShoppingProductDetail(context, String.valueOf(skuId), true));
                        SszStatisticsManager.Event().build(new Builder<myclazzdetail_click_more_detail_btn>() {
                            @Override
                            public myclazzdetail_click_more_detail_btn build(myclazzdetail_click_more_detail_btn event) {
                                event.clazz_id = presenter.getClazzId();
                                return event;
                            }
                        }).record();
                        break;
                    case "申请调课":
                        // Sends the change-status request; the reply comes back through
                        // showChangeClazz.
                        presenter.requestChangeClazz();
                        SszStatisticsManager.Event().build(new Builder<myclazzdetail_click_change_clazz_btn>() {
                            @Override
                            public myclazzdetail_click_change_clazz_btn build(myclazzdetail_click_change_clazz_btn event) {
                                event.clazz_id = presenter.getClazzId();
                                return event;
                            }
                        }).record();
                        break;
                    case "联系客服":
                        // Opens the help center with the "CLAZZ_DETAIL" argument, the same call
                        // made from the right button of the change-class refusal notice.
                        RouteManager.getInstance().parseRoute(new PageRoute.HelpCenter(context, "CLAZZ_DETAIL"));
                        SszStatisticsManager.Event().build(new Builder<myclazzdetail_click_kefu_btn>() {
                            @Override
                            public myclazzdetail_click_kefu_btn build(myclazzdetail_click_kefu_btn event) {
                                event.clazz_id = presenter.getClazzId();
                                return event;
                            }
                        }).record();
                        break;
                    case "上课提醒":
                        // Requests calendar permission with a null argument, then records the
                        // click.
                        ClazzRemindUtil.requestCalendarPermission(null);
                        SszStatisticsManager.Event().build(new Builder<myclazzdetail_click_calender_btn>() {
                            @Override
                            public myclazzdetail_click_calender_btn build(myclazzdetail_click_calender_btn event) {
                                event.clazz_id = presenter.getClazzId();
                                return event;
                            }
                        }).record();
                        break;
                }
            }

            @Override
            public void onCancel() {
            }
        });
        morePopMenu.show();
    }

    /**
     * MorePresenter calls this with its own clazzId, so the route and the events refer to the same
     * class.
     */
    public void showChangeClazz(final String clazzId, boolean allowChange) {
        // When the server refuses, a two-button notice says the class can't be changed, and the
        // fail_tip sent with both button events is this same title text.
        if (!allowChange) {
            CommonNotificationDialog notification = new CommonNotificationDialog(context, "该课程暂不支持调课", "如有疑问，请联系辅导老师。 也可以咨询在线客服");
            notification.showDoubleButton("取消", "在线客服", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                @Override
                public void onLeftClick(View left) {
                    // The cancel button only records an event.
                    SszStatisticsManager.Event().build(new Builder<myclazzdetail_click_change_clazz_fail_cancel_btn>() {
                        @Override
                        public myclazzdetail_click_change_clazz_fail_cancel_btn build(myclazzdetail_click_change_clazz_fail_cancel_btn event) {
                            event.clazz_id = presenter.getClazzId();
                            event.fail_tip = "该课程暂不支持调课";
                            return event;
                        }
                    }).record();
                }

                @Override
                public void onRightClick(View right) {
                    // The right button leads to customer service through the same help-center
                    // route as the menu entry.
                    RouteManager.getInstance().parseRoute(new PageRoute.HelpCenter(context, "CLAZZ_DETAIL"));
                    SszStatisticsManager.Event().build(new Builder<myclazzdetail_click_change_clazz_fail_kefu_btn>() {
                        @Override
                        public myclazzdetail_click_change_clazz_fail_kefu_btn build(myclazzdetail_click_change_clazz_fail_kefu_btn event) {
                            event.clazz_id = String.valueOf(presenter.getClazzId());
                            event.fail_tip = "该课程暂不支持调课";
                            return event;
                        }
                    }).record();
                }
            });
            notification.show();
        } else {
            // When the change is allowed, the class-exchange page opens directly for this clazzId.
            RouteManager.getInstance().parseRoute(new PageRoute.ClazzExchange(context, clazzId, true));
        }
    }
}
