/*
 * Renders praise rank entries as a list under a large action bar with tabs. The constructor
 * removes the tab padding and turns off pull-to-refresh. getActionBar creates one BigActionBar on
 * first use and restores its default title, background and icon on every call. getAdapter binds
 * each entry to a row showing its rank number, name and avatar, plus a description whose wording
 * depends on the entry's concrete subtype.
 */
package com.zy.course.module.praise;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.service.net.bean.PriseRankResultBean;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.ActionBarList;
import com.zy.course.ui.widget.common.BigActionBar;

public class PriseList extends ActionBarList<PriseRankResultBean.DataBean.PraiseRankBean.BaseRankBean> {

    public PriseList(@NonNull Context context) {
        super(context);
        getTab().setTabPaddingEnd(0);
        getTab().setTabPaddingStart(0);
        getRefreshLayout().setEnableRefresh(false);
    }

    private BigActionBar actionBar;

    @Override
    protected BigActionBar getActionBar() {
        if (actionBar == null) {
            actionBar = new BigActionBar(getContext());
        }
        // Every call resets the description to empty. A caller that wants a description, as
        // PriseFragment does with the class name, must set it after this method returns, and any
        // later call clears it again.
        actionBar.setTitleAndDesc("课堂表扬榜", "");
        actionBar.setTitleBackground(R.drawable.secret_bg);
        actionBar.setIcon(R.drawable.prise_icon);
        return actionBar;
    }

    @Override
    protected TabListAdapter getAdapter() {
        return new TabListAdapter<PriseRankResultBean.DataBean.PraiseRankBean.BaseRankBean>(items) {

            @Override
            protected int getLayoutResId() {
                return R.layout.item_prise_rank_layout;
            }

            @Override
            protected void bindItem(BaseViewHolder helper, PriseRankResultBean.DataBean.PraiseRankBean.BaseRankBean item) {
                helper.setText(R.id.rankNum, String.valueOf(item.getSeq()));
                helper.setText(R.id.username, item.getStudent_name());
                // seq 1, 2 and 3 get medal backgrounds and the highlight colour. Any other value,
                // including 0 or a negative number, clears the background with resource 0 and uses
                // the dark text colour.
                switch (item.getSeq()) {
                    case 1:
                        helper.setBackgroundRes(R.id.avater_layout, R.drawable.ic_rank_bg_first);
                        helper.setTextColor(R.id.tv_desc, Color.parseColor("#FFA418"));
                        break;
                    case 2:
                        helper.setBackgroundRes(R.id.avater_layout, R.drawable.ic_rank_bg_second);
                        helper.setTextColor(R.id.tv_desc, Color.parseColor("#FFA418"));
                        break;
                    case 3:
                        helper.setBackgroundRes(R.id.avater_layout, R.drawable.ic_rank_bg_third);
                        helper.setTextColor(R.id.tv_desc, Color.parseColor("#FFA418"));
                        break;
                    default:
                        helper.setBackgroundRes(R.id.avater_layout, 0);
                        helper.setTextColor(R.id.tv_desc, Color.parseColor("#333333"));
                        break;
                }
                SimpleDraweeView avatarView = helper.getView(R.id.ivAvatar);

                // The hierarchy and image are set on every bind because rows are reused for
                // different entries.
                avatarView.setHierarchy(FrescoHelper.getDefaultAvatarHierarchy(context));
                avatarView.setImageURI(item.getAvatar_url());

                // The subtype checks are independent ifs. An entry that is none of these four
                // subtypes leaves the row's existing tv_desc text unchanged.
                if (item instanceof PriseRankResultBean.DataBean.PraiseRankBean.ComboRankBean) {
                    helper.setText(R.id.tv_desc, String.format("答对%s题", item.getDesc()));
                }
                if (item instanceof PriseRankResultBean.DataBean.PraiseRankBean.XuntangRankBean || item instanceof PriseRankResultBean.DataBean.PraiseRankBean.MicRankBean) {
                    // Xuntang and mic entries with a desc of 0 show an empty description instead
                    // of a zero-coin message.
                    if (item.getDesc() == 0) {
                        helper.setText(R.id.tv_desc, "");
                    } else {
                        helper.setText(R.id.tv_desc, String.format("获得%s金币", item.getDesc()));
                    }

                }
                if (item instanceof PriseRankResultBean.DataBean.PraiseRankBean.PresentRankBean) {
                    // desc is rounded before formatting, so a desc of 45.6 is shown as 46.
                    helper.setText(R.id.tv_desc, String.format("到课%s分钟", Math.round(item.getDesc())));
                }
            }
        };
    }
}
