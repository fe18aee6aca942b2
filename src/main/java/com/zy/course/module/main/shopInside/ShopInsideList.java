/*
 * A scrolling list of class products for the live shop, built on CommonList. The constructor sets
 * no tabs, a refresh background and 20 dp of top content padding. getAdapter supplies a
 * TabListAdapter whose bindItem fills each row of item_shop_inside with a tagged title, the time,
 * one view per teacher, a row of difficulty stars, and either prices or a sold-out icon.
 * getScrollChangeListener returns a wrapper that hands each scroll event to whatever listener
 * setScrollListener stored last, so that listener can be set or replaced at any time.
 */
package com.zy.course.module.main.shopInside;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.helper.BadgeImageSpan;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.helper.SubjectTagSpan;
import com.galvevio.course.service.net.bean.LiveShopInsideResultBean;
import com.zy.course.R;
import com.zy.course.module.main.shop.component.PriceView;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.course.ui.widget.common.CommonList;

public class ShopInsideList extends CommonList<LiveShopInsideResultBean.DataBean.ClazzProductListBean>
{
    /**
     * Outside listener that receives scroll events; while it is null, events stop after the base
     * class handling.
     */
    private RecyclerView.OnScrollListener scrollListener;
    public ShopInsideList(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setTabList(null);
        setRefreshBackground();
        // Only the top edge gets padding (20 dp); the left, right and bottom stay at zero.
        setContentPadding(0, ScreenUtil.dpToPx(context, 20), 0, 0);
    }

    @Override
    protected RecyclerView.OnScrollListener getScrollChangeListener()
    {
        // Forwards scroll events to the listener set from outside
        return new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // The field is read on every event rather than captured once, so a listener set
                // after the list is built still receives events.
                if (scrollListener != null)
                {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                if (scrollListener != null)
                {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        };
    }

    @Override
    protected TabListAdapter<LiveShopInsideResultBean.DataBean.ClazzProductListBean> getAdapter()
    {
        // The adapter works over the inherited items list; bindItem runs for each row as it is
        // shown, including recycled rows.
        return new TabListAdapter<LiveShopInsideResultBean.DataBean.ClazzProductListBean>(items)
        {
            @Override
            protected int getLayoutResId()
            {
                return R.layout.item_shop_inside;
            }

            @Override
            protected void bindItem(BaseViewHolder holder, LiveShopInsideResultBean.DataBean.ClazzProductListBean item)
            {
                Context context = holder.itemView.getContext();
                // Padding is 11.5 dp on the left and right, 9.5 dp on top and 13.5 dp on the
                // bottom, and is set again on every bind because rows are recycled.
                holder.itemView.setPadding(ScreenUtil.dpToPx(context, 11.5F), ScreenUtil.dpToPx(context, 9.5F), ScreenUtil.dpToPx(context, 11.5F), ScreenUtil.dpToPx(context, 13.5F));
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                // A negative top margin of 5 dp pulls each row up so it overlaps the bottom of the
                // row above by 5 dp. The cast requires the row to be laid out by a RecyclerView.
                layoutParams.topMargin = -ScreenUtil.dpToPx(context, 5);
                // Only the first character of subject_tag is shown. An empty or null tag throws
                // here when the tag type is 0.
                String subjectTag = item.getTag_type() == 0 ? String.valueOf(item.getSubject_tag().charAt(0)) : null;
                SpannableStringBuilder sp;
                // Tag type 0 uses the one-character subject badge; any other tag type uses a fixed
                // four-character label. Both branches end with three spaces between the badge and
                // the name.
                if(item.getTag_type() == 0)
                {
                    SpannableString spSubject = null;
                    SubjectTagSpan subjectTagSpan = new SubjectTagSpan(context, Color.parseColor("#1AFB451D"), Color.parseColor("#F73500"), ScreenUtil.dpToPx(context, 2), 0, ScreenUtil.dpToPx(context, 12));
                    spSubject = new SpannableString(subjectTag);
                    // The span end of 1 matches the single character built above.
                    spSubject.setSpan(subjectTagSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp = new SpannableStringBuilder();
                    sp.append(spSubject);
                    sp.append("   ");
                }
                else
                {
                    SpannableString spSubject = null;
                    SubjectTagSpan subjectTagSpan = new SubjectTagSpan(context, Color.parseColor("#1AFB451D"), Color.parseColor("#F73500"), ScreenUtil.dpToPx(context, 2), 0, ScreenUtil.dpToPx(context, 12));
                    spSubject = new SpannableString("双师直播");
                    // The span end of 4 equals the length of the literal, so a different label
                    // text needs a matching end index.
                    spSubject.setSpan(subjectTagSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp = new SpannableStringBuilder();
                    sp.append(spSubject);
                    sp.append("   ");
                }

                // The name goes after the badge, so the whole title is one spannable set on
                // clazz_title.
                sp.append(item.getName());
                holder.setText(R.id.clazz_title, sp);

                holder.setText(R.id.time_info, item.getTime());

                // Recycled views may still hold teacher views from a previous item
                ((ViewGroup)holder.getView(R.id.avater_layout)).removeAllViews();
                for(LiveShopInsideResultBean.DataBean.ClazzProductListBean.TeachersBean info: item.getTeachers())
                {
                    // Each teacher view is inflated with no parent, so the LinearLayout params
                    // below supply its wrap-content size and its 18 dp bottom margin.
                    View teacherView = LayoutInflater.from(context).inflate(R.layout.my_clazz_list_item_teacher, null);
                    LinearLayout.LayoutParams teacherLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    teacherLayoutParams.bottomMargin = ScreenUtil.dpToPx(context, 18.0f);
                    ((ViewGroup)holder.getView(R.id.avater_layout)).addView(teacherView, teacherLayoutParams);

                    SimpleDraweeView avatarView = teacherView.findViewById(R.id.avatar);
                    TextView name = teacherView.findViewById(R.id.name);
                    TextView desc = teacherView.findViewById(R.id.desc);
                    // The hierarchy carrying the default teacher drawable is applied before the
                    // avatar URL is loaded.
                    avatarView.setHierarchy(FrescoHelper.getHierarchy(context, R.drawable.ic_avatar_default_teacher));
                    avatarView.setImageURI(info.getAvatar_url());

                    name.setText(info.getName().trim());
                    // The tutor flag picks one of two fixed role labels.
                    desc.setText(info.isTutor() ? "辅导老师" : "授课老师");
                }

                TextView difficultyLevel = holder.itemView.findViewById(R.id.difficulty_level);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // The label prefix appears only when the star count is positive; with 0 the text
                // stays empty and no stars are added. Example: 3 gives the prefix followed by
                // three pairs of star and space.
                SpannableString spanDesc = new SpannableString(item.getDifficulty_star_count() > 0 ? String.format("难度 ") : "");
                ssb.append(spanDesc);
                SpannableString spanTeacherName = new SpannableString(" ");

                // One star image per difficulty level
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_star_full);
                // The bounds give each star image a 10 dp square; one drawable instance is shared
                // by every star in this row.
                drawable.setBounds(0, 0, ScreenUtil.dpToPx(context, 10), ScreenUtil.dpToPx(context, 10));
                for (int i = 0; i < item.getDifficulty_star_count(); i++) {
                    // append copies the character and the spans on it into ssb, which is why the
                    // same one-character string can be appended in every pass.
                    spanTeacherName.setSpan(new BadgeImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ssb.append(spanTeacherName);
                    ssb.append(" ");
                }
                difficultyLevel.setText(ssb);

                // Any nonzero remain_num, negative ones included, shows prices; zero shows the
                // finish icon instead. Both branches set both views because a recycled row may
                // carry the other state.
                if(item.getRemain_num() != 0)
                {
                    holder.getView(R.id.price_layout).setVisibility(View.VISIBLE);
                    holder.getView(R.id.clazz_finish_icon).setVisibility(View.GONE);
                    View priceView = holder.getView(R.id.price);
                    ((PriceView) priceView).updatePrices((float) item.getPrice(), (float) item.getOriginal_price());
                    ((PriceView) priceView).setTextSizes(20, 14);
                }
                else
                {
                    holder.getView(R.id.price_layout).setVisibility(View.GONE);
                    holder.getView(R.id.clazz_finish_icon).setVisibility(View.VISIBLE);
                }

                // The item view and inside_layout are passed to the helper together with the
                // selected and unselected background drawables.
                CommonBackgroundHelper.setPressedResourceOnTarget(holder.itemView, holder.getView(R.id.inside_layout), R.drawable.bg_personal_item_selected, R.drawable.bg_personal_item_unselected);
            }
        };
    }

    /**
     * Replaces the listener that the wrapper forwards to; passing null stops forwarding.
     */
    public void setScrollListener(RecyclerView.OnScrollListener listener)
    {
        this.scrollListener = listener;
    }
}
