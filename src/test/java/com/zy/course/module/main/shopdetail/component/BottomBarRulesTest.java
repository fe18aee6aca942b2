/*
 * Binds BottomBar to a product parsed from JSON and reads its confirm button's label, checking
 * which sale state sets it. By default, bar builds a product that is on sale and in stock: 3 of 10
 * sold, with a sale window from one day before now to one day after. Each test overrides members
 * to move the product into another state.
 */
package com.zy.course.module.main.shopdetail.component;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.service.net.bean.ShopClazzDetail;
import com.zy.course.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The purchase button of a product's page: which sale state decides its label. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarRulesTest {

    /**
     * Formats now plus the offset as yyyy-MM-dd HH:mm:ss in the default time zone. For example,
     * -86400000 is this moment one day ago.
     */
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** The button after binding a product with the sale info (JSON members) and extra product members. */
    private static BottomBar bar(String sellInfo, String extra) {
        // sellInfo goes after the default members inside sell_info, and extra goes after sell_info
        // in the product. A repeated member such as sold_num or type therefore appears twice, with
        // the override last.
        String json = "{\"id\":9001,\"type\":1,\"sell_info\":{\"sku_id\":9001,\"price\":100,\"original_price\":200,"
                + "\"sell_limit\":10,\"sold_num\":3,\"sell_start_time\":\"" + at(-86400000L) + "\",\"sell_stop_time\":\""
                + at(86400000L) + "\"" + sellInfo + "}" + extra + "}";
        // A null attribute set builds the view without XML attributes, so only setData decides the
        // label.
        BottomBar bar = new BottomBar(RuntimeEnvironment.getApplication(), null);
        bar.setData(CustomGson.getInstance().fromJson(json, ShopClazzDetail.DataBean.ProductBean.class));
        return bar;
    }

    private static String label(BottomBar bar) {
        return ((android.widget.TextView) bar.confirmButton.findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void boughtWinsOverSaleWindowAndStock() {
        // Bought outranks full stock and an ended window (stop one second ago). Without it, full
        // stock outranks the ended window, and the ended window alone gives its own label.
        assertEquals("已报名,查看课程", label(bar(",\"has_bought\":true,\"sold_num\":10,\"sell_stop_time\":\"" + at(-1000L) + "\"", "")));
        assertEquals("已报满", label(bar(",\"sold_num\":10,\"sell_stop_time\":\"" + at(-1000L) + "\"", "")));
        assertEquals("已过期", label(bar(",\"sell_stop_time\":\"" + at(-1000L) + "\"", "")));
        // A start one hour ahead marks the product as not yet on sale.
        assertEquals("暂未发售", label(bar(",\"sell_start_time\":\"" + at(3600000L) + "\"", "")));
        // A sell_limit of -1 with 500 sold still gives the open label.
        assertEquals("立刻报名", label(bar(",\"sell_limit\":-1,\"sold_num\":500", "")));
    }

    @Test
    public void productTypeAndPlacementTestChangeTheOpenLabel() {
        assertEquals("立刻购买", label(bar("", ",\"type\":6")));
        // Type 6 changes the open label. qualification_state 4 asks for the placement test first,
        // state 0 with type 6 shows a failed test, and state 1 leaves the normal open label.
        assertEquals("诊断后报名", label(bar("", ",\"enroll_test_detail\":{\"qualification_state\":4}")));
        assertEquals("分班测试未通过", label(bar("", ",\"type\":6,\"enroll_test_detail\":{\"qualification_state\":0}")));
        assertEquals("立刻报名", label(bar("", ",\"enroll_test_detail\":{\"qualification_state\":1}")));
    }
}
