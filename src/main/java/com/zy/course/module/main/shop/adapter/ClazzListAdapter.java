/*
 * Shows one card per class group from a list held by reference. onCreateViewHolder inflates the
 * group layout, and onBindViewHolder passes each position to bindItem. bindItem fills the card's
 * level background, level badge, description and star row, then builds a fresh child row for every
 * class in the group. Each row gets a subject tag, an optional hot tag, title, time, teacher
 * avatars, prices and a click handler that opens one of two pages. Any Throwable while binding is
 * reported and swallowed, so the card keeps whatever was filled before the failure.
 */
package com.zy.course.module.main.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.helper.BadgeImageSpan;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.helper.SubjectTagSpan;
import com.galvevio.course.service.net.bean.ProductListBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.main.shop.component.PriceView;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ResourceUtil;

import java.util.List;

public class ClazzListAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference and not copied. getItemCount and bindItem read it directly, so it must be
     * non-null, and changes made to it appear only after the caller notifies the adapter.
     */
    private List<ProductListBean.DataBean.ClazzItemGroup> clazzGroups;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds this adapter's own ViewHolder
        // through createItemHolder.
        bindItem((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ClazzListAdapter(List<ProductListBean.DataBean.ClazzItemGroup> clazzGroups) {
        this.clazzGroups = clazzGroups;
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller must call a notify method
     * afterwards or the shown rows and the item count can disagree with the new list.
     */
    public void setClazzGroups(List<ProductListBean.DataBean.ClazzItemGroup> clazzGroups) {
        this.clazzGroups = clazzGroups;
    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false produces RecyclerView layout params on
        // the root, which bindItem later casts and edits.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_mall_group,parent,false);
        return new ViewHolder(rootView);
    }

    public void bindItem(@NonNull ViewHolder viewHolder, int position) {
        try{
            Context context = viewHolder.itemView.getContext();
            // Cards after the first overlap the card above by 6 dp through a negative top margin.
            // Position 0 resets the margin to 0 because a recycled holder keeps the margin from
            // its earlier position.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            if(position != 0){
                layoutParams.topMargin = -ScreenUtil.dpToPx(context,6);
            }else{
                layoutParams.topMargin = 0;
            }
            ProductListBean.DataBean.ClazzItemGroup clazzItemGroup = clazzGroups.get(position);
            ImageView backgroundImg = viewHolder.itemView.findViewById(R.id.backgroundImg);
            ImageView levelTv = viewHolder.itemView.findViewById(R.id.img_level_text);
            TextView difficultyLevel = viewHolder.itemView.findViewById(R.id.difficulty_level);
            TextView groupDesc = viewHolder.itemView.findViewById(R.id.group_desc);
            LinearLayout clazzGroup = viewHolder.itemView.findViewById(R.id.clazz_group);
            // Removes the class rows left from an earlier bind of this recycled holder before the
            // new rows are added below.
            clazzGroup.removeAllViews();
            // The drawable is found by name from the group's level, so level 2 looks up
            // ic_clazz_level_2.
            backgroundImg.setImageResource(ResourceUtil.getResourceId(context, "ic_clazz_level_" + clazzItemGroup.getClazzLevel(), "drawable"));
            ConstraintLayout.LayoutParams leadLayoutParmes = (ConstraintLayout.LayoutParams) backgroundImg.getLayoutParams();
            // The background is as wide as the screen minus 42 dp, and its height comes from a
            // fixed aspect ratio. For example, a 1000 px width on a phone gives 1000 / (335/132) ≈
            // 394 px of height.
            int wid = ScreenUtil.getScreenWidth(backgroundImg.getContext()) - ScreenUtil.dpToPx(backgroundImg.getContext(),42);
            float scale;
            if(ScreenUtil.isTablet(backgroundImg.getContext())){
                scale = 670f/180f;
            }else{
                scale = 335f/132f;
            }
            leadLayoutParmes.width = wid;
            leadLayoutParmes.height = (int) ((float)wid / scale);
            // The level 0 badge image is 66 by 16 dp, and every other level uses 50 by 16 dp.
            if(clazzItemGroup.getClazzLevel() == 0){
                levelTv.getLayoutParams().width =ScreenUtil.dpToPx(context,66);
                levelTv.getLayoutParams().height = ScreenUtil.dpToPx(context,16);
            }else{
                levelTv.getLayoutParams().width =ScreenUtil.dpToPx(context,50);
                levelTv.getLayoutParams().height = ScreenUtil.dpToPx(context,16);
            }
            levelTv.setImageResource(ResourceUtil.getResourceId(context, "ic_level_text_" + clazzItemGroup.getClazzLevel(), "drawable"));
            ConstraintLayout.LayoutParams groupLayoutParams = (ConstraintLayout.LayoutParams) clazzGroup.getLayoutParams();
            // If the level info bean is null, the description text is left as it was.
            if (clazzItemGroup.getLevelInfosBean() != null) {
                groupDesc.setText(clazzItemGroup.getLevelInfosBean().getDesc());
            }
            // The star row uses only the first class's difficulty. An empty class list throws
            // here, and the outer catch reports it, so the card shows no class rows.
            ProductListBean.DataBean.MallModuleListBean firstMallModuleListBean = clazzItemGroup.getClazzList().get(0);
            SpannableStringBuilder span = new SpannableStringBuilder();
            span.append(new SpannableString(String.format("")));
            // Each loop pass puts a star image span on the one space character and appends that
            // string plus a space, so a star count of 3 appends three starred characters.
            SpannableString lessionStumpSpannableString = new SpannableString(" ");
            Drawable toughDrawable = context.getResources().getDrawable(R.drawable.ico_star_full);
            // Draws each star at 10 by 10 dp, because a drawable from getDrawable starts with
            // empty bounds.
            toughDrawable.setBounds(0, 0, ScreenUtil.dpToPx(context,10), ScreenUtil.dpToPx(context,10));
            for (int i = 0; i < firstMallModuleListBean.getDifficulty_star_count(); i++) {
                lessionStumpSpannableString.setSpan(new BadgeImageSpan(toughDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(lessionStumpSpannableString);
                span.append(" ");
            }
            difficultyLevel.setText(span);
            for (final ProductListBean.DataBean.MallModuleListBean clazz : clazzItemGroup.getClazzList()) {
                // Each row is as wide as the background image: the screen width minus 42 dp.
                int rowWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context,42);
                LinearLayout.LayoutParams clazzLayout = new LinearLayout.LayoutParams(rowWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The row is inflated with no parent, so its root layout params are dropped, and
                // the clazzLayout passed to addView sets its width and height.
                View contentView = LayoutInflater.from(context).inflate(R.layout.item_shopping_mall_clazz, null);
                    TextView clazzTitle = contentView.findViewById(R.id.title);
                    TextView timeInfo = contentView.findViewById(R.id.time_info);
                    LinearLayout avatarLayout = contentView.findViewById(R.id.avater_layout);
                    PriceView priceView = contentView.findViewById(R.id.price_view);
                    View cuttingLine = contentView.findViewById(R.id.cutting_line);
                    // The last row hides its divider and gets 30 dp of bottom padding plus a
                    // background rounded at its bottom corners. Every other row shows the divider
                    // and uses a plain press color.
                    if(clazzItemGroup.getClazzList().indexOf(clazz) == clazzItemGroup.getClazzList().size() - 1){
                        cuttingLine.setVisibility(View.GONE);
                        int leftRadius = ScreenUtil.dpToPx(context,8);
                        contentView.setPadding(0,0,0,ScreenUtil.dpToPx(context,30));
                        // 最后一项只有底部两个角为圆角
                        float[]roundDrawableShape = new float[]{0, 0, 0, 0, leftRadius, leftRadius,leftRadius,leftRadius};
                        // Both drawables share one radii array: a transparent normal state and a
                        // press_color pressed state. CommonBackgroundHelper receives both, so the
                        // press highlight follows the card's rounded bottom.
                        ShapeDrawable roundBgDrawable = new ShapeDrawable(new RoundRectShape(roundDrawableShape,
                                null, null));
                        roundBgDrawable.getPaint().setColor(Color.TRANSPARENT);
                        contentView.setBackground(roundBgDrawable);

                        ShapeDrawable roundPressedBgDrawable = new ShapeDrawable(new RoundRectShape(roundDrawableShape,
                                null, null));
                        roundPressedBgDrawable.getPaint().setColor(context.getResources().getColor(R.color.press_color));
                        CommonBackgroundHelper.setPressedDrawable(contentView, roundPressedBgDrawable, roundBgDrawable);
                    }else{
                        cuttingLine.setVisibility(View.VISIBLE);
                        CommonBackgroundHelper.setPressedColor(contentView, R.color.press_color, R.color.transparent);
                    }
                // Only the first character of the subject tag is shown. A null or empty tag
                // throws, and the outer catch then stops adding the remaining rows of this card.
                String subjectName = String.valueOf(clazz.getSubject_tag().charAt(0));
                int strokenColor;
                int bgColor ;
                    // The tag colors are fixed for every subject, and the fill's alpha is 0x1A out
                    // of 0xFF.
                    strokenColor = Color.parseColor("#F73500");
                    bgColor = Color.parseColor("#1AFB451D");
                    SubjectTagSpan span1 = new SubjectTagSpan(context
                            ,bgColor
                            ,strokenColor
                            ,ScreenUtil.dpToPx(context,2)
                            ,0
                            ,ScreenUtil.dpToPx(viewHolder.itemView.getContext(),12));
                    // The tag span covers exactly the one subject character, from index 0 to 1.
                    SpannableString space = new SpannableString(subjectName);
                    space.setSpan(span1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder span2 = new SpannableStringBuilder();
                    span2.append(space);
                    span2.append("   ");
                    // The hot tag is added only when the hot text is non-empty. Its span covers
                    // the whole text, three spaces separate it from the title, and the title
                    // always comes last.
                    if (!TextUtils.isEmpty(clazz.getHot_text())) {

                        SubjectTagSpan hotTagSpan = new SubjectTagSpan(context
                                ,Color.parseColor("#FFA418")
                                ,ScreenUtil.dpToPx(context,2)
                                ,1
                                ,ScreenUtil.dpToPx(viewHolder.itemView.getContext(),11.2f));
                        SpannableString hotSpace = new SpannableString(clazz.getHot_text());
                            hotSpace.setSpan(hotTagSpan, 0, clazz.getHot_text().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span2.append(hotSpace);
                            span2.append("   ");
                    }
                    span2.append(clazz.getTitle());
                    clazzTitle.setText(span2);
                    timeInfo.setText(clazz.getTime());
                    avatarLayout.removeAllViews();
                    for (ProductListBean.DataBean.MallModuleListBean.TeachersBean teachersBean : clazz.getTeachers()) {
                        LinearLayout.LayoutParams imagePrams=new LinearLayout.LayoutParams(
                                ScreenUtil.dpToPx( context, 30),
                                ScreenUtil.dpToPx(context, 30));
                        // The first avatar has no left margin, and each later avatar gets a 6 dp
                        // left margin.
                        if(clazz.getTeachers().indexOf(teachersBean) != 0){
                            imagePrams.leftMargin = ScreenUtil.dpToPx(context, 6);
                        }
                        SimpleDraweeView avatarView = new SimpleDraweeView(context);
                        int radius = ScreenUtil.dpToPx(context,20);
                        // A light rounded background with 20 dp corners sits behind each 30 dp
                        // avatar image loaded by Fresco.
                        float[] roundDrawableShape = new float[]{radius, radius, radius, radius, radius, radius,radius,radius};
                        ShapeDrawable avatarBgDrawable = new ShapeDrawable();
                        avatarBgDrawable.getPaint().setColor(Color.parseColor("#E8EDF5"));
                        RoundRectShape roundRectShape = new RoundRectShape(roundDrawableShape, null, null);
                        avatarBgDrawable.setPadding(0,0,0,0);
                        avatarBgDrawable.setShape(roundRectShape);
                        avatarView.setBackground(avatarBgDrawable);
                        avatarView.setHierarchy(FrescoHelper.getBorderedHierarchy(context, R.drawable.ic_avatar_default_teacher,  -1));
                        // Adds an image-processing query that asks the server for an image resized
                        // to fit 35 dp in pixels. For example, if 35 dp is 105 px, the suffix ends
                        // in w_105,h_105.
                        avatarView.setImageURI(String.format("%s?x-oss-process=image/resize,m_lfit,w_%s,h_%s", teachersBean.getAvatar_url(),  ScreenUtil.dpToPx(context, 35), ScreenUtil.dpToPx(context, 35)));
                        avatarView.setLayoutParams(imagePrams);
                        avatarLayout.addView(avatarView);
                    }
                    priceView.updatePrices((float) clazz.getPrice(), (float) clazz.getOriginal_price());
                    priceView.setTextSizes(20, 14);

                    // A class with a nonzero has_multi_level opens the inner shop page with its
                    // module id and classify title. Any other class opens product detail by sku
                    // id. Errors, such as a null classify bean, are reported and not rethrown.
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                if(clazz.getHas_multi_level() != 0){
                                    RouteManager.getInstance().parseRoute(new PageRoute.ShoppingInside(context
                                            , String.valueOf(clazz.getMall_module_id()), clazz.getClassifybean().getTitle()));
                                }else{
                                    RouteManager.getInstance().parseRoute(new PageRoute.ShoppingProductDetail(context
                                            ,  String.valueOf(clazz.getSku_id()), false));
                                }
                            }catch(Throwable e){
                                ExceptionUtil.report(e);
                            }
                        }
                    });
                    // Adds the row with the fixed row width and a wrap-content height.
                    clazzGroup.addView(contentView,clazzLayout);

            }
        }catch(Throwable e){
            // Any failure in binding stops the bind and is only reported, leaving the card partly
            // filled.
            ExceptionUtil.report(e);
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the list was given as null.
        return clazzGroups.size();
    }

    /**
     * Holds no view references, so bindItem looks every view up with findViewById on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
