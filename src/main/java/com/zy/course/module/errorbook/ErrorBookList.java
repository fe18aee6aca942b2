/*
 * Error-book list widget that supplies a large action bar with title, tagline, background and
 * icon, and an adapter that renders each class as a card. Each card shows the class name, the
 * number of collected questions, the mastered share as formatted text and a progress bar, the last
 * two both computed from the class's mastered count and its total.
 */
package com.zy.course.module.errorbook;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.service.net.bean.ErrorBookResultBean;
import com.galvevio.course.utils.MathUtil;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.ActionBarList;
import com.zy.course.ui.widget.common.BigActionBar;
import com.galvevio.base.util.ScreenUtil;

public class ErrorBookList extends ActionBarList<ErrorBookResultBean.ClazzListsBean> {
    public ErrorBookList(@NonNull Context context) {
        super(context);
    }

    public ErrorBookList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorBookList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getActionBar() {
        BigActionBar bigActionBar = new BigActionBar(getContext());
        bigActionBar.setTitleAndDesc("错题本", "天才第一步，错题来相助");
        bigActionBar.setTitleBackground(R.drawable.error_book_bg);
        bigActionBar.setIcon(R.drawable.error_book_icon);
        return bigActionBar;
    }

    @Override
    protected TabListAdapter<ErrorBookResultBean.ClazzListsBean> getAdapter() {

        return new TabListAdapter<ErrorBookResultBean.ClazzListsBean>(items) {
            @Override
            protected int getLayoutResId() {
                return R.layout.error_book_list_item;
            }

            @Override
            protected void bindItem(BaseViewHolder helper, ErrorBookResultBean.ClazzListsBean item) {
                ViewGroup root = helper.getView(R.id.root);
                root.setBackgroundResource(R.drawable.bg_personal_shadow_full);
                // Padding is given in dp and converted to pixels, so the inset around the shadow
                // background scales with screen density.
                root.setPadding(ScreenUtil.dpToPx(ErrorBookList.this.getContext(), 11.5f),
                        ScreenUtil.dpToPx(ErrorBookList.this.getContext(), 9.5f),
                        ScreenUtil.dpToPx(ErrorBookList.this.getContext(), 11.5f),
                        ScreenUtil.dpToPx(ErrorBookList.this.getContext(), 13.5f));

                helper.setText(R.id.card_title, item.getClazzName());

                // For example a total of 12 yields "搜集题数：12 ", trailing space included.
                String clazzNum = String.format("搜集题数：%d ", item.getTotal());
                helper.setText(R.id.card_content, clazzNum);

                // The view fetched here is card_desc, which carries the percentage text despite
                // the variable name.
                TextView cardTitle = helper.getView(R.id.card_desc);
                // The font is loaded from assets again on every bind of a card.
                cardTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
                        "fonts/Bebas-Regular.ttf"));
                cardTitle.setText(MathUtil.formatPercent(item.getIsMastered(), item.getTotal()));

                float percentFloat = MathUtil.roundedPercent(item.getIsMastered(), item.getTotal());
                // The cast drops the fraction, e.g. 66.7 becomes progress 66.
                helper.setProgress(R.id.progress, (int) percentFloat);
            }
        };
    }
}
