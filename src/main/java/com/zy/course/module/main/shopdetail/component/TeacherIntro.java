/*
 * Builds a card for each teacher in a list inside this LinearLayout, then adds a thin 5dp
 * separator strip after them. setData is the only entry point. A null or empty list hides the
 * view; otherwise old rows are cleared, so each call replaces the contents instead of adding to
 * them. Tutor entries get one fixed tag and no arrow or click action. Other teachers show their
 * own tags, a pressed-state background and a bottom line, and tapping the row opens an
 * introduction page for that teacher's id.
 */
package com.zy.course.module.main.shopdetail.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.ShopClazzDetail;
import com.galvevio.course.utils.GlideRoundTransform;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.module.comment.FlexBoxLayout;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.route.page.base.BasePageRoute;

import java.util.List;

public class TeacherIntro extends LinearLayout {

    public TeacherIntro(@NonNull Context context) {
        super(context);
    }
    public TeacherIntro(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public void setData(List<ShopClazzDetail.DataBean.ProductBean.TeachersBean> teachersBeans){

        // A null or empty list collapses the view with GONE so it takes no space; rows left from
        // an earlier call stay attached but hidden.
        if (teachersBeans==null||teachersBeans.size()<=0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Removes the rows and the trailing separator from a previous call, so the view is rebuilt
        // from scratch each time.
        this.removeAllViews();
        for (ShopClazzDetail.DataBean.ProductBean.TeachersBean teachersBean : teachersBeans) {
            // The row is inflated with a null parent, so its root layout params are dropped; the
            // full-width, 95dp params built below are applied when the row is added.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_teacher_intro,null);
            ImageView iv_avater = view.findViewById(R.id.iv_avater);
            View bottomLine = view.findViewById(R.id.teacherBottomLine);
            TextView teacherName= view.findViewById(R.id.teacherName);
            FlexBoxLayout tagLayout = view.findViewById(R.id.tag_layout);
            tagLayout.setHorizontalSpace(5);
            tagLayout.setVerticalSpace(5);
            // Glide applies these transforms in order: first fit-center, then rounded corners with
            // the radius 6 given to GlideRoundTransform.
            Glide.with(getContext()).load(teachersBean.getAvatar_url()).transform(new FitCenter(getContext()), new GlideRoundTransform(getContext(),6)).into(iv_avater);
            // Every row has a fixed height of 95dp, converted to pixels by ScreenUtil for the
            // current screen.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(getContext(), 95.0F));
            // A tutor row shows one hard-coded tag instead of the bean's tags and hides its arrow.
            // It gets no click listener, so tapping it does nothing.
            if (teachersBean.isTutor()) {
                teacherName.setText(String.format("辅导老师:%s",teachersBean.getUsername()));
                TextView textView = new TextView(getContext());
                textView.setText("全程跟踪辅导");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                tagLayout.addView(textView);
                View imgArrow = view.findViewById(R.id.img_arrow);
                imgArrow.setVisibility(View.GONE);
            }else{
                // The bottom line is made visible only on non-tutor rows.
                bottomLine.setVisibility(View.VISIBLE);
                teacherName.setText(String.format("授课老师:%s",teachersBean.getUsername()));
                // getTags() is iterated with no null check, so a non-tutor teacher must carry a
                // non-null tag list.
                for (String tag : teachersBean.getTags()) {
                    View tagView = LayoutInflater.from(getContext()).inflate(R.layout.my_clazz_list_item_gray_task,null);
                    TextView tv_tag = tagView.findViewById(R.id.content);
                    tv_tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                    tv_tag.setText(tag);
                    tagLayout.addView(tagView);
                }
                CommonBackgroundHelper.setPressedColor(view,R.color.colorBackgroundSelected,R.color.colorBackgroundTransparent);
                view.setOnClickListener(new OnDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The listener captures this loop's teachersBean, so each row opens the
                        // page for its own teacher id, passed as a string.
                        BasePageRoute pageRoute = new PageRoute.ClazzTeacherIntroduce(getContext(),String.valueOf(teachersBean.getId()));
                        RouteManager.getInstance().parseRoute(pageRoute);
                    }
                });
            }
            this.addView(view,layoutParams);
        }
        // The separator is added once, after all rows: full width and 5dp high.
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#F9F9F9"));
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,ScreenUtil.dpToPx(getContext(), 5.0F)));
        this.addView(view);
    }
}
