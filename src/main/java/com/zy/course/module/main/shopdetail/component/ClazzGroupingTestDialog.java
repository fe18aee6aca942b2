/*
 * Shows a full-screen, undimmed placement test prompt for a product and routes to a web page from
 * it. The constructor builds the window and binds the icon, message, bottom link and confirm
 * button. showForProduct picks one of two modes from the qualification state and fills every view
 * for it. The two click targets then act in opposite modes: in go-test mode confirm opens the test
 * start page and the bottom link only closes; in result mode confirm only closes and the bottom
 * link opens the result page.
 */
package com.zy.course.module.main.shopdetail.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ShopClazzDetail;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class ClazzGroupingTestDialog extends BaseDialog {

    ImageView iconImage;
    TextView contentText;
    TextView bottomText;
    CommonButton confirmButton;

    public ClazzGroupingTestDialog(@NonNull Context context) {
        super(context);
        // A dim amount of zero leaves the screen behind the dialog undarkened.
        getWindow().setDimAmount(0f);
        // The window feature has to be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_class_grouping_test_dialog);
        // Set after the content view so the dialog window fills the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        iconImage = findViewById(R.id.iconImg);
        contentText = findViewById(R.id.content);
        bottomText = findViewById(R.id.bottom_text);
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setSizeAndStyle(1, 1);
        confirmButton.setButtonState(1);
    }

    public void showForProduct(ShopClazzDetail.DataBean.ProductBean data) {
        // Without enroll test detail nothing is filled and the dialog is never shown.
        if (data.getEnroll_test_detail() != null) {
            ShopClazzDetail.DataBean.ProductBean.EnrollTestDetail enroll_test_detail = data.getEnroll_test_detail();
            boolean isGoneTest = false;
            // States 4 and -1 choose go-test mode; any other state, such as 0 from the bottom bar,
            // chooses result mode.
            if (enroll_test_detail.getQualification_state() == 4 || enroll_test_detail.getQualification_state() == -1) {
                isGoneTest = true;
            }
            iconImage.setImageResource(isGoneTest ? R.drawable.js_assets_live_img_clazz_apply_test_go : R.drawable.js_assets_live_img_clazz_apply_test_report);
            confirmButton.setText(isGoneTest ? "去测试" : "知道了");
            // In result mode an empty recommended class falls back to a generic other-types
            // wording.
            contentText.setText(isGoneTest ? "你需要参加分班测，\n达到分数后才能报名哦!" : "根据分班测结果，\n孩子更适合" + (TextUtils.isEmpty(enroll_test_detail.getRecommend_clazz()) ? "其他类型" : enroll_test_detail.getRecommend_clazz()) +"的课程哦!");
            bottomText.setText(isGoneTest ? "暂不测试" : "查看分班测结果 >");
            show();
            boolean finalIsGoneTest = isGoneTest;
            confirmButton.setOnClickButtonListener(new OnDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The dialog always closes first; only go-test mode goes on to open the test
                    // start page.
                    dismiss();
                    if (finalIsGoneTest) {
                        // The from_url carries the sku id so the web page can point back to this
                        // product's detail page.
                        RouteManager.getInstance().parseRoute(new PageRoute.Web(context, ConstDef.wxHost + "/m/enroll-qualification/before-you-test?student_id=" +
                                PersonManager.getInstance().getUserId() + "&paper_id=" + data.getEnroll_test_detail().getPager_id() +
                                "&clazz_id_list=" + data.getId() + "&from_url=rn_page/LiveClazzDetail?productId=" + data.getSell_info().getSku_id()
                                , "", false, false));

                    }
                }
            });
            // The bottom text is the second action; go-test mode uses it as a plain close, and
            // result mode opens the test result page.
            bottomText.setOnClickListener(new OnDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dismiss();
                    if (!finalIsGoneTest) {
                        RouteManager.getInstance().parseRoute(new PageRoute.Web(context, ConstDef.wxHost + "/m/enroll-qualification/test-result?student_id=" +
                                PersonManager.getInstance().getUserId() + "&paper_id=" + data.getEnroll_test_detail().getPager_id() + "&clazz_id_list=" +
                                data.getId() + "&from_url=rn_page/LiveClazzDetail?productId=" + data.getSell_info().getSku_id(), "", false, false));
                    }
                    dismiss();
                }
            });
        }
    }
}
