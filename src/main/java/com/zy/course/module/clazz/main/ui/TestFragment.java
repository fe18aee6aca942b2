/*
 * Test screen that fills a MyClazz list with generated class items. createEmptyView builds the
 * widget and stores it. initViews then generates fifteen items and hands the widget an empty view,
 * a banner, adapter flags, a filter view and the item list. initClazzView reads both clazzView and
 * clazzItems, so it depends on createEmptyView and loadMockClazzItems having run before it.
 */
package com.zy.course.module.clazz.main.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvevio.base.util.ScreenUtil;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.module.clazz.main.bean.ClazzListItemBean;
import com.zy.course.module.clazz.main.bean.TeacherAvatarContentBean;
import com.zy.course.module.clazz.main.ui.widget.MyClazz;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends BaseFragment {

    private MyClazz clazzView;
    private List<ClazzListItemBean> clazzItems = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        // Kept in a field because initClazzView configures this same instance later.
        clazzView = new MyClazz(context);
        return clazzView;
    }

    @Override
    protected void initViews(View view) {
        // Items are generated first so that the filled list reaches setData in initClazzView.
        loadMockClazzItems();
        initClazzView();
    }

    private void initClazzView() {
        //空View
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 80.0f));
        TextView emptyView = new TextView(context);
        emptyView.setText("空View");
        emptyView.setGravity(Gravity.CENTER);
        clazzView.setEmptyView(emptyView);

        //banner
        ImageView bannerView = new ImageView(context);
        bannerView.setImageResource(R.drawable.ic_login_quick_banner);
        bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 80.0f)));
        clazzView.setBannerView(bannerView);

        //adapter显示类型
        clazzView.setAdapterFlags(true, false, true, false, false);

        //filter view
        TextView filterView = new TextView(context);
        filterView.setText("过滤");
        clazzView.setFilterView(filterView);

        //data
        clazzView.setData(clazzItems, false);
    }

    /**
     * Builds 15 items whose fields vary by index. Indices 0–4 get status 0 and 5–14 get status 1.
     * Avatars are flagged for indices 0, 4 and 5, and the button flag for 0 and 4. Even indices
     * are expanded. Each item gets two identical avatar entries.
     */
    private void loadMockClazzItems() {
        for (int i = 0; i < 15; i++) {
            ClazzListItemBean clazzListItemBean = new ClazzListItemBean();

            //ClazzListItem
            clazzListItemBean.setItemType(1);

            clazzListItemBean.setClazzStatus(i < 5 ? 0 : 1);
            clazzListItemBean.setShowAvatars(i == 0 || i == 5 || i == 4);
            clazzListItemBean.setShowButton(i == 0 || i == 4);
            clazzListItemBean.setTitle("数学");
            clazzListItemBean.setSubtitle("【2020暑】四年级数学培优班（人教版）" + i);
            clazzListItemBean.setExpanded(i % 2 == 0);
            // Relies on setExpanded above. Expanded even items get the fixed text, while odd items
            // get the date range plus the index, e.g. i = 3 ends in " 3".
            clazzListItemBean.setFootText(clazzListItemBean.isExpanded() ? "录播课" : "7月18日-8月15日 " + i);

            List<TeacherAvatarContentBean> avatarContentBeans = new ArrayList<>();
            for (int j = 0; j < 2; j++) {
                TeacherAvatarContentBean avatarContentBean = new TeacherAvatarContentBean(
                        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1605181576675&di=a4c6734a57b8f5d3b03fedafff318b63&imgtype=0&src=http%3A%2F%2Fattach.bbs.miui.com%2Fforum%2F201408%2F07%2F213601f2xz7usscm2z1mjh.jpg",
                        "张三",
                        "授课老师");
                avatarContentBeans.add(avatarContentBean);
            }
            clazzListItemBean.setAvatars(avatarContentBeans);

            if (i == 0) {
                clazzListItemBean.setMoreText("即将上课：");
                // Tips type 0 carries a duration of 11 * 60 * 1000 = 660,000 ms. The L suffix
                // makes the product a long.
                clazzListItemBean.setTips(new ClazzListItemBean.TipsContentData(0, 11 * 60 * 1000L, null, null));
                clazzListItemBean.setButton(new ClazzListItemBean.ButtonData("即将上课", null, null));
            } else if (i == 1) {
                clazzListItemBean.setMoreText("今日上课：");
                // Types 1 to 3 pass 0L as the duration and carry a time range instead. Types 2 and
                // 3 also carry a two-entry content list.
                clazzListItemBean.setTips(new ClazzListItemBean.TipsContentData(1, 0L, "12:00 - 13:30", null));
                clazzListItemBean.setButton(new ClazzListItemBean.ButtonData("即将上课", null, null));
            } else if (i == 2) {
                clazzListItemBean.setMoreText("待完成：");
                List<String> contents = new ArrayList<>();
                contents.add("练习 ×2");
                contents.add("考试 ×1");
                clazzListItemBean.setTips(new ClazzListItemBean.TipsContentData(2, 0L, "12:00 - 13:30", contents));
            } else if (i == 3) {
                clazzListItemBean.setMoreText("温故而知新：");
                List<String> contents = new ArrayList<>();
                contents.add("练习 ×2");
                contents.add("考试 ×1");
                clazzListItemBean.setTips(new ClazzListItemBean.TipsContentData(3, 0L, "12:00 - 13:30", contents));
            } else if (i == 4) {
                // Overrides the item type 1 set earlier. This item gets no more-text, tips or
                // button, although its avatar and button flags are true.
                clazzListItemBean.setItemType(2);
            } else {
                // Covers indices 5 to 14, which all share the same more-text and a "去上课" button.
                clazzListItemBean.setMoreText("第4讲：动物百态，家中尽显...");
                clazzListItemBean.setButton(new ClazzListItemBean.ButtonData("去上课", null, null));
            }

            clazzItems.add(clazzListItemBean);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

}
