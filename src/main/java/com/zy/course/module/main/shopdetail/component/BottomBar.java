/*
 * Drives the buy bar at the bottom of a class detail page, with a price view and one action
 * button. The XML constructor inflates the layout and shows the button in state 3 with a loading
 * label until setData runs. setData reads the product's sell info and picks one label and state in
 * a fixed order: bought, sold out, expired, not on sale yet, and finally a buyable case with
 * sub-cases. It then installs a click handler that routes by login, purchase, pending order and
 * placement test state. isExpired, hasStarted and isSoldOut are the checks used in that order.
 */
package com.zy.course.module.main.shopdetail.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ShopClazzDetail;
import com.galvevio.course.utils.TimeUtil;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.module.main.shop.component.PriceView;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.Date;

public class BottomBar extends FrameLayout {

    /**
     * Kept for the click routes built in setData; it is set only by the two-argument constructor.
     */
    private Context context;
    public PriceView priceView;
    public CommonButton confirmButton;

    /**
     * Inflates nothing, so priceView and confirmButton stay unset here; only the two-argument
     * constructor, which XML inflation calls, binds them.
     */
    public BottomBar(@NonNull Context context) {
        super(context);
    }

    public BottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_clazz_detail_bottom, this, true);

        this.context = context;

        priceView = view.findViewById(R.id.price_view);
        confirmButton = view.findViewById(R.id.confirm_btn);

        confirmButton.setSizeAndStyle(1, 1);
        confirmButton.setButtonState(3);
        confirmButton.setText("加载中");
    }

    /***
     * 设置价格
     * @param price 价格
     * @param originPrice 原价
     */
    public void setPrice(float price, float originPrice) {
        // Needs the views bound by the two-argument constructor.
        priceView.updatePrices(price, originPrice);
    }


    /***
     * 设置底部数据
     * @param data 课程详情数据
     */
    public void setData(ShopClazzDetail.DataBean.ProductBean data) {
        // With null data or null sell info the button keeps its earlier label, state and listener.
        if (data == null) {
            return;
        }
        ShopClazzDetail.DataBean.ProductBean.SellInfoBean sellInfoBean = data.getSell_info();
        if (sellInfoBean == null) {
            return;
        }
        boolean hasBought = sellInfoBean.isHas_bought();
        // Counts as a pending order only when the value is an Integer equal to 1; null or any
        // other type leaves it false.
        boolean hasUnFinished = sellInfoBean.getHas_paying_order() != null &&
                sellInfoBean.getHas_paying_order() instanceof Integer &&
                ((int) sellInfoBean.getHas_paying_order() == 1);
        boolean canClick = false;
        String buttonText;

        // The first matching branch wins, so a bought product that is also sold out still gets the
        // view-course label and stays clickable.
        if (hasBought) {
            buttonText = "已报名,查看课程";
            canClick = true;
        } else if (isSoldOut(sellInfoBean.getSell_limit(), sellInfoBean.getSold_num())) {
            buttonText = "已报满";
        } else if (sellInfoBean.getSell_stop_time() != null && isExpired(sellInfoBean.getSell_stop_time())) {
            buttonText = "已过期";
        } else if (sellInfoBean.getSell_start_time() != null && !hasStarted(sellInfoBean.getSell_start_time())) {
            buttonText = "暂未发售";
        } else {
            canClick = true;
            if (hasUnFinished) {
                buttonText = "立即支付";
            } else {
                buttonText = "立刻报名";
                // Type 6 only swaps the signup label for the buy label; the placement test states
                // below can still replace it.
                if (data.getType() == 6) {
                    buttonText = "立刻购买";
                }
                if (data.getEnroll_test_detail() != null) {
                    //如果是分班测
                    if (data.getEnroll_test_detail().getQualification_state() == 4) {
                        buttonText = "诊断后报名";
                    } else if (data.getEnroll_test_detail().getQualification_state() == 0) {
                        buttonText = "分班测试未通过";
                    }
                }
            }
        }

        // Size and style are set again before the state, so every call leaves the button in the
        // same style whatever it showed before.
        confirmButton.setSizeAndStyle(1, 1);
        if (canClick) {
            confirmButton.setButtonState(1);
        } else {
            confirmButton.setButtonState(3);
        }
        confirmButton.setText(buttonText);
        boolean finalHasUnFinished = hasUnFinished;
        // The handler is replaced on each setData call and captures that call's data and flags.
        confirmButton.setOnClickButtonListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Login is checked first, so a logged-out user always goes to the login page,
                // whichever label is shown.
                if (!PersonManager.getInstance().isLoggedIn()) {
                    RouteManager.getInstance().parseRoute(new PageRoute.LoginLanding(context, "LiveShopClazzDetailFragment"));
                    return;
                }
                if (hasBought) {
                    RouteManager.getInstance().parseRoute(new PageRoute.ClazzDetail(context, String.valueOf(data.getId())));
                    return;
                }
                if (finalHasUnFinished) {
                    // A pending order opens the order detail web page on sellHost, keyed by the
                    // sell info's order id.
                    RouteManager.getInstance().parseRoute(new PageRoute.Web(context, ConstDef.sellHost + "/m/order?order_id=" + data.getSell_info().getOrder_id() + "&activity=app&source=app", "订单详情", true, false));
                    return;
                }
                boolean canGo = true;
                // State -1 skips the test gate; states 4 and 0 show the placement dialog and block
                // the order page; other states fall through to it.
                if (data.getEnroll_test_detail() != null && data.getEnroll_test_detail().getQualification_state() != -1) {
                    if (data.getEnroll_test_detail().getQualification_state() == 4 || data.getEnroll_test_detail().getQualification_state() == 0) {
                        ClazzGroupingTestDialog dialog = new ClazzGroupingTestDialog(context);
                        dialog.showForProduct(data);
                        canGo = false;
                    }
                }
                if (canGo) {
                    // Opens the order-fill web page on sellHost for the product's sku id.
                    RouteManager.getInstance().parseRoute(new PageRoute.Web(context, ConstDef.sellHost + "/m/order-fill?sku_id=" + data.getSell_info().getSku_id() + "&activity=app&source=app", "订单详情", true, false));
                }
            }
        });
    }

    /***
     * 是否已过期
     * @param endTime 结束时间
     * @return 是否已过期
     */
    public boolean isExpired(String endTime) {
        // An empty end time never counts as expired.
        if (TextUtils.isEmpty(endTime)) {
            return false;
        }
        Date date = new Date();
        long currentTime = date.getTime();
        long end = TimeUtil.parseDate(endTime).getTime();
        // Strictly later: when the current time equals the stop time, the product is not yet
        // expired.
        return currentTime > end;
    }

    /***
     * 是否已经开始售卖
     * @param startTime 发售时间
     * @return 是否已经发售
     */
    public boolean hasStarted(String startTime) {
        // Unlike isExpired, an empty start time returns false, so the product is treated as not
        // started.
        if (TextUtils.isEmpty(startTime)) {
            return false;
        }
        Date date = new Date();
        long currentTime = date.getTime();
        long start = TimeUtil.parseDate(startTime).getTime();
        return currentTime > start;
    }

    /***
     * 是否报满
     * @param limit 限制数量
     * @param numOnSale 已卖出量
     * @return 是否已报满
     */
    public boolean isSoldOut(int limit, int numOnSale) {
        if (limit == -1) {
            return false;
        }
        // Zero or negative stock left counts as sold out, so overselling, e.g. limit 10 with 12
        // sold, also reads as full.
        return limit - numOnSale <= 0;
    }

}
