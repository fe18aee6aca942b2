/*
 * Shows a strip of student evaluation cards and a link to the full evaluation list, and logs
 * analytics for each interaction. The constructor inflates the banner layout into this view and
 * wires up the more link. setData then rebuilds every card from a list of comment beans and
 * records a page-show event on each call. Each card fills in user, teacher and comment fields,
 * loads both avatars, and opens the teacher introduction page when clicked. Every logged event
 * carries LiveShoppingMall.currentGrade as read at the moment of logging.
 */
package com.zy.course.module.main.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.service.net.bean.EvaluateBannerResultRean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.module.main.shop.component.LiveShoppingMall;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * Its children come from layout_evaluate_banner, which must contain the scan_more TextView and the
 * banner LinearLayout that the constructor looks up.
 */
public class EvaluateBannerLayout extends ConstraintLayout {

    private TextView scanMoreView;
    /**
     * Holds the cards; setData clears it before adding new ones, so each call replaces the cards
     * rather than appending to them.
     */
    private LinearLayout bannerContainer;
    private ArrayList<EvaluateBannerResultRean.DataBean.CommentListBean> commentList = new ArrayList<>();

    public EvaluateBannerLayout(Context context) {
        // Delegates with null attributes so that instances created in code run the same inflation
        // and wiring.
        this(context, null);
    }

    public EvaluateBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the returned view is this layout itself and findViewById
        // searches its newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_evaluate_banner, this, true);
        scanMoreView = view.findViewById(R.id.scan_more);
        bannerContainer = view.findViewById(R.id.banner);


        scanMoreView.setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Logs the more click before navigating; the anonymous Builder's build only stamps
                // the current grade onto the event object.
                SszStatisticsManager.Event().build(new Builder<EventObject.course_selection.click.click_student_evaluation_more>() {
                    @Override
                    public EventObject.course_selection.click.click_student_evaluation_more build(EventObject.course_selection.click.click_student_evaluation_more object) {
                        return setGrade((EventObject.course_selection.click.click_student_evaluation_more) object);
                    }

                    public EventObject.course_selection.click.click_student_evaluation_more setGrade(EventObject.course_selection.click.click_student_evaluation_more object) {
                        object.grade = LiveShoppingMall.currentGrade;
                        return object;
                    }

                }).record();

                // Opens the evaluation list page with the context given to the constructor.
                RouteManager.getInstance().parseRoute(new PageRoute.EvaluateList(context));
            }
        });
    }

    public void setData(List<EvaluateBannerResultRean.DataBean.CommentListBean> list) {

        // Old cards are removed first, so calling setData again with the same list does not
        // duplicate cards.
        bannerContainer.removeAllViews();

        // A page-show event is recorded on every setData call, even when the list is empty.
        SszStatisticsManager.Event().build(new Builder<EventObject.course_selection.page.show_student_evaluation_page>() {
            @Override
            public EventObject.course_selection.page.show_student_evaluation_page build(EventObject.course_selection.page.show_student_evaluation_page object) {
                return setGrade((EventObject.course_selection.page.show_student_evaluation_page) object);
            }

            public EventObject.course_selection.page.show_student_evaluation_page setGrade(EventObject.course_selection.page.show_student_evaluation_page
                                                                                                   object) {
                object.grade = LiveShoppingMall.currentGrade;
                return object;
            }

        }).record();


        // An empty list leaves the container empty; a null list throws as soon as the loop starts.
        for (EvaluateBannerResultRean.DataBean.CommentListBean commentListBean : list) {
            int index = list.indexOf(commentListBean);
            // Each card is a fixed 323dp wide, converted to pixels for the current screen density,
            // and its height follows its content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 323.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

            // Every card after the first gets a 6dp negative left margin and so overlaps the
            // previous card by that much; with three cards, only the second and third shift left.
            if (index != 0) {
                params.leftMargin = -ScreenUtil.dpToPx(getContext(), 6.0F);
            }

            // Inflated without a parent; the LayoutParams passed to addView at the end set its
            // size.
            ViewGroup evaluateView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_evaluate, null);

            //用户
            SimpleDraweeView userAvater = evaluateView.findViewById(R.id.user_avater);
            TextView userNameTv = evaluateView.findViewById(R.id.userName);
            TextView schoolName = evaluateView.findViewById(R.id.schoolName);
            TextView createTime = evaluateView.findViewById(R.id.time);

            //教师
            SimpleDraweeView teacherAvater = evaluateView.findViewById(R.id.teacher_Avater);
            TextView teacherName = evaluateView.findViewById(R.id.teacherName);

            //评论
            TextView evaluateContenyTv = evaluateView.findViewById(R.id.evaluate_content);
            TextView praiseNum = evaluateView.findViewById(R.id.praise_num);


            // An empty username leaves whatever text the item layout already has instead of
            // clearing it.
            if (!TextUtils.isEmpty(commentListBean.getUsername())) {
                userNameTv.setText(commentListBean.getUsername());
            }
            schoolName.setText(commentListBean.getSchoolName());
            // Prefixed with " | " so the time reads as a continuation of the school name; for
            // example, a time of "today" shows as " | today".
            createTime.setText(String.format(" | %s", commentListBean.getCreateTime()));

            // Teacher name, praise count and teacher avatar all come from the nested teacher
            // object of the comment.
            teacherName.setText(commentListBean.getTeacher().getRealName());
            evaluateContenyTv.setText(commentListBean.getContent());
            praiseNum.setText(commentListBean.getTeacher().getGoodNum());


            // Both avatars get a hierarchy built with the default avatar drawable before their
            // image URLs are set.
            userAvater.setHierarchy(FrescoHelper.getHierarchy(getContext(), R.drawable.ic_avatar_default_teacher));
            userAvater.setImageURI(commentListBean.getAvatarUrl());


            teacherAvater.setHierarchy(FrescoHelper.getHierarchy(getContext(), R.drawable.ic_avatar_default_teacher));
            teacherAvater.setImageURI(commentListBean.getTeacher().getAvatarUrl());


            ConstraintLayout innerView = evaluateView.findViewById(R.id.bottom_layout);

            // Gives the card pressed feedback through its first child, using the selected-item
            // drawable and white.
            CommonBackgroundHelper.setPressedResourceOnTarget(evaluateView, evaluateView.getChildAt(0),
                    R.drawable.bg_personal_item_selected, Color.WHITE);



            //点击监听
            evaluateView.setOnClickListener(new OnDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    // Logs the card click with the grade, then opens the teacher introduction page
                    // for this card's teacher.
                    SszStatisticsManager.Event().build(new Builder<EventObject.course_selection.click.click_student_evaluation>() {
                        @Override
                        public EventObject.course_selection.click.click_student_evaluation build(EventObject.course_selection.click.click_student_evaluation object) {
                            return setGrade((EventObject.course_selection.click.click_student_evaluation) object);
                        }

                        public EventObject.course_selection.click.click_student_evaluation setGrade(EventObject.course_selection.click.click_student_evaluation
                                                                                                            object) {
                            object.grade = LiveShoppingMall.currentGrade;
                            return object;
                        }

                    }).record();


                    // The teacher uid is converted to a string for the route.
                    RouteManager.getInstance().parseRoute(new PageRoute.ClazzTeacherIntroduce(getContext(),
                            String.valueOf(commentListBean.getTeacher().getUid())));
                }
            });

            // Added with the params above, which carry the fixed width and the overlap margin.
            bannerContainer.addView(evaluateView, params);
        }
    }
}
