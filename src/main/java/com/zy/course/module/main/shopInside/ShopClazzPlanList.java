/*
 * Renders class plan items for CommonList through a TabListAdapter bound to item_clazz_plan. Each
 * row shows a lesson title, a time line and a collapsible section whose steps go to a
 * TimeLineLayout as styled text, one CharSequence per step. Expanded state is stored on the item
 * itself in isExpand, so a rebound row shows the same state. Tapping the fixed header flips that
 * state and updates the row's views directly.
 */
package com.zy.course.module.main.shopInside;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.helper.SubjectTagSpan;
import com.galvevio.course.service.net.bean.ClazzPlanInfoBean;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.TimeLineLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopClazzPlanList extends CommonList<ClazzPlanInfoBean.ClazzPlansBean> {
    private final static String TAG3 = ShopClazzPlanList.class.getSimpleName();

    public ShopClazzPlanList(@NonNull Context context) {
        super(context);
    }
    public ShopClazzPlanList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public ShopClazzPlanList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected TabListAdapter<ClazzPlanInfoBean.ClazzPlansBean> getAdapter() {
        return new TabListAdapter<ClazzPlanInfoBean.ClazzPlansBean>(items) {
            @Override
            protected int getLayoutResId() {
                return R.layout.item_clazz_plan;
            }

            @Override
            protected void bindItem(BaseViewHolder holder, ClazzPlanInfoBean.ClazzPlansBean item) {
                // Lesson type 3 gets an orange tag span with the character 测 between the lesson
                // number and the title. For example, seq 5 gives "第5讲 ", then the tag, then two
                // spaces and the title; other types show "第5讲 title" as plain text.
                if(item.getLesson_type()==3) {
                    SubjectTagSpan span = new SubjectTagSpan(context, Color.parseColor("#FFA418"), Color.parseColor("#FFA418"), ScreenUtil.dpToPx(context, 2.0F), 1, ScreenUtil.dpToPx(context, 12.0F));
                    String tag = "测";
                    SpannableString spanText = new SpannableString(tag);
                    spanText.setSpan(span, 0, tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(String.format("第%s讲 ", item.getSeq()));
                    builder.append(spanText);
                    builder.append("  " + item.getTitle());
                    holder.setText(R.id.tv_title, builder);
                }else {
                    holder.setText(R.id.tv_title, String.format("第%s讲 %s", item.getSeq(), item.getTitle()));
                }
                holder.setText(R.id.tv_time, item.getTime_title());
                // The icon and the visibility of layout_expand are both driven by isExpand here
                // and again in onToggleExpand, so the two places must stay in step.
                holder.setImageResource(R.id.iv_expand, item.isExpand ? R.drawable.icon_btn_collapse : R.drawable.icon_btn_expand);
                holder.setGone(R.id.layout_expand, item.isExpand);
                // The listener captures this holder and item. A new one is set on each bind, so a
                // recycled view toggles the item it currently shows.
                holder.getView(R.id.layout_fix).setOnClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View view) {
                        onToggleExpand(holder, item);
                    }
                });
                List<ClazzPlanInfoBean.ClazzPlansBean.StepBean> stepList = item.getStep();
                List<CharSequence> textList = new ArrayList<>();
                // Each step builds one block: its title at 15sp in the _333333 colour, then one
                // line per time-title entry at 12sp. Those lines use the _F73500 colour when
                // colour_type is 1 and _666666 otherwise.
                for (ClazzPlanInfoBean.ClazzPlansBean.StepBean stepBean : stepList) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    String title = stepBean.getTitle();
                    // plain copy of the builder's text, used to locate each appended part
                    String text = "".concat(title);
                    // text equals title at this point, so start is 0 and end is the title length.
                    int start = text.indexOf(title, 0);
                    int end = start + title.length();
                    builder.append(title);
                    builder.setSpan(new AbsoluteSizeSpan(15,true),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._333333)),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    List<ClazzPlanInfoBean.ClazzPlansBean.StepBean.TimeTitleListBean> time_titles = stepBean.getTime_title_list();
                    for (ClazzPlanInfoBean.ClazzPlansBean.StepBean.TimeTitleListBean time_title:time_titles){
                        builder.append("\n");
                        String content = time_title.getContent();
                        text = text.concat("\n").concat(content);
                        // The content has just been appended at the end of text, so its last
                        // occurrence is that copy even if the same words appear earlier. With
                        // title "Intro" and content "10:00", text is "Intro\n10:00", giving index
                        // 6 and stopIndex 11, which match the builder.
                        int index = text.lastIndexOf(content);
                        int stopIndex = index + content.length();
                        builder.append(content);
                        builder.setSpan(new AbsoluteSizeSpan(12,true),index,stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int contentColor = time_title.getColour_type()==1?context.getResources().getColor(R.color._F73500):context.getResources().getColor(R.color._666666);
                        builder.setSpan(new ForegroundColorSpan(contentColor),index,stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textList.add(builder);
                }
                TimeLineLayout timeLineLayout = (TimeLineLayout) holder.getView(R.id.timeLineLayout);
                timeLineLayout.setData(textList);
            }

        };
    }

    /**
     * Flips the state stored on the item and applies it to this row's views without notifying the
     * adapter, so only this row changes.
     */
    private void onToggleExpand(BaseViewHolder holder, ClazzPlanInfoBean.ClazzPlansBean item) {
        item.isExpand = !item.isExpand;
        LogUtil.debug(TAG3, item.getTitle() + " onToggleExpand " + item.isExpand);
        holder.setImageResource(R.id.iv_expand, item.isExpand ? R.drawable.icon_btn_collapse : R.drawable.icon_btn_expand);
        holder.setGone(R.id.layout_expand, item.isExpand);
    }
}
