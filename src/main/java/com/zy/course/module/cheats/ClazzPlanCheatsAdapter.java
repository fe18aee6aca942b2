/*
 * Binds each plan to a card in the plan grid. Cards of item type 1 are sized to half the screen
 * width minus padding, given a pressed/normal shadow background, and filled with the plan's
 * thumbnail, screenshot count and title.
 */
package com.zy.course.module.cheats;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.ClazzPlanCheatsResultBean;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;

import java.util.List;

public class ClazzPlanCheatsAdapter extends TabListAdapter<ClazzPlanCheatsResultBean.DataBean.ClazzPlansBean> {
    /**
     * Width divided by height of a card; height = width / 0.875, so cards are taller than wide.
     */
    private double aspectRatio = 0.875;

    public ClazzPlanCheatsAdapter(List<ClazzPlanCheatsResultBean.DataBean.ClazzPlansBean> dataSet) {
        super(dataSet);
    }

    @Override
    protected void bindItem(BaseViewHolder helper, ClazzPlanCheatsResultBean.DataBean.ClazzPlansBean item) {
        context = helper.itemView.getContext();
        // Items of any other type are left unbound.
        if (item.getItemType() == 1) {
            // Half of the screen width left after two 15 dp edges and one 8 dp gap. For example,
            // at 1080 px and 3x density: (1080 - (45 * 2 + 24)) / 2 = 483 px wide, and 483 / 0.875
            // gives 552 px tall.
            int width = (ScreenUtil.getScreenWidth(context) - (ScreenUtil.dpToPx(context, 15.0F) * 2 + ScreenUtil.dpToPx(context, 8.0F))) / 2;
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, (int) (width / aspectRatio));
            helper.itemView.setLayoutParams(layoutParams);
            CommonBackgroundHelper.setPressedBackgroundResource(helper.itemView, R.drawable.bg_common_shadow_selected, R.drawable.bg_common_shadow);

            ImageView thumbnail = helper.itemView.findViewById(R.id.thumbnail);
            // String.valueOf is used for the count below because TextView.setText(int) would treat
            // a bare int as a resource id.
            Glide.with(context).load(item.getOss_url())
                    .into(thumbnail);

            ((TextView) helper.itemView.findViewById(R.id.cheatsNum)).setText(String.valueOf(item.getScreenshot_num()));

            ((TextView) helper.itemView.findViewById(R.id.title)).setText(item.getTitle());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_clazz_plan_cheats;
    }
}
