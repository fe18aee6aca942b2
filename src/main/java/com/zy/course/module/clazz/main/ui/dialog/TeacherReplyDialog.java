/*
 * Shows a modal, paged list of teacher replies to the student's after-class reviews, one reply at
 * a time. The constructor copies the given replies, wires the views and renders the first entry.
 * The previous, next and close handlers move the shared currentIndex, re-render through showReply
 * and record a click event. show() only opens the dialog when there is at least one reply, and
 * records an open event.
 */
package com.zy.course.module.clazz.main.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.service.net.bean.TeacherReplyBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonButton;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TeacherReplyDialog extends BaseDialog {

    /**
     * Private copy of the replies passed to the constructor. currentIndex always points into this
     * list and stays between 0 and size minus 1.
     */
    ArrayList<TeacherReplyBean.DataBean.RepliesBean> replies = new ArrayList<>();
    private int currentIndex = 0;

    private TextView titleView;
    private ImageView closeView;
    private ImageView teacherIconView;
    private TextView replyTitleView;
    private TextView teacherReplyView;

    private TextView studentContentView;
    private CommonButton lastButton;
    private CommonButton nextButton;
    private LinearLayout buttonGroup;


    /**
     * The content view is set before any findViewById call, because the lookups would find nothing
     * without it. Touching outside does not dismiss the dialog, so the close icon is the only exit
     * wired here.
     */
    public TeacherReplyDialog(@NonNull Context context, List<TeacherReplyBean.DataBean.RepliesBean> data) {
        super(context, R.style.AllowStatusBarDialog);
        getWindow().setWindowAnimations(R.style.CommonGroupItemDialogAnim);
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.layout_teacher_reply_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.title);
        closeView = findViewById(R.id.icon_close);
        teacherIconView = findViewById(R.id.teacherIcon);
        replyTitleView = findViewById(R.id.reply_title);
        teacherReplyView = findViewById(R.id.teacherReply);
        studentContentView = findViewById(R.id.student_content);
        lastButton = findViewById(R.id.btn_last);
        nextButton = findViewById(R.id.btn_Next);
        buttonGroup = findViewById(R.id.button_group);

        lastButton.setText("上一条");
        lastButton.setSizeAndStyle(2, 2);
        lastButton.setButtonState(1);
        nextButton.setText("下一条");
        nextButton.setSizeAndStyle(2, 1);
        nextButton.setButtonState(1);

        replies.addAll(data);
        // An empty list renders nothing here, and show() then refuses to open the dialog.
        if (replies.size() != 0) {
            showReply(replies.get(currentIndex));
        }

        lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is already hidden on the first reply, but this guard also keeps the
                // index from going below zero.
                if (currentIndex == 0) {
                    return;
                }

                currentIndex--;
                showReply(replies.get(currentIndex));
                SszStatisticsManager.Event()
                        .build(new Builder<EventObject.myclass.click.click_previous_replypopup>() {
                            @Override
                            public EventObject.myclass.click.click_previous_replypopup build(EventObject.myclass.click.click_previous_replypopup object) {
                                return object;
                            }
                        })
                        .record();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last reply so that replies.get never receives an index equal to the
                // size.
                if (currentIndex == (replies.size() - 1)) {
                    return;
                }

                currentIndex++;
                showReply(replies.get(currentIndex));
                SszStatisticsManager.Event()
                        .build(new Builder<EventObject.myclass.click.click_next_replypopup>() {
                            @Override
                            public EventObject.myclass.click.click_next_replypopup build(EventObject.myclass.click.click_next_replypopup object) {
                                return object;
                            }
                        })
                        .record();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The close event is recorded after dismissing.
                dismiss();
                SszStatisticsManager.Event()
                        .build(new Builder<EventObject.myclass.click.close_replypopup>() {
                            @Override
                            public EventObject.myclass.click.close_replypopup build(EventObject.myclass.click.close_replypopup object) {
                                return object;
                            }
                        })
                        .record();
            }
        });
    }


    /**
     * Renders one reply into the shared views. The title counter and the button visibility come
     * from currentIndex, not from the data argument, so callers must move currentIndex first. A
     * null argument leaves every view unchanged.
     */
    public void showReply(TeacherReplyBean.DataBean.RepliesBean data) {
        if (data == null) {
            return;
        }
        replyTitleView.setText(String.format("%s回复了你的课后评价：", data.getTeacher_name()));
        teacherReplyView.setText(data.getContent());
        // Without an attached student comment, the quoted area is removed from the layout with
        // GONE instead of showing stale text.
        if (data.getComment() != null) {
            String start = String.format("@%s: ", data.getComment().getStudent_name());
            SpannableStringBuilder builder = new SpannableStringBuilder(start);
            // Only the "@name: " prefix is grayed. Because the span's end is exclusive, the
            // comment text appended next does not take the color.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, start.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            String content = data.getComment().getContent();
            builder.append(content);
            studentContentView.setText(builder);
            studentContentView.setVisibility(View.VISIBLE);
        } else {
            studentContentView.setVisibility(View.GONE);
        }

        // The avatar loads asynchronously as a bitmap, is cropped to a circle, and is set only
        // when ready. The target overrides no failure handler.
        Glide.with(context).load(data.getTeacher_avatar())
                .asBitmap()
                .transform(new CropCircleTransformation(context))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        teacherIconView.setImageBitmap(resource);
                    }
                });

        // Title reads "老师回复你啦！(current/total)" with the current number highlighted
        SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(currentIndex + 1));
        // The color covers range 0 to 1 of the number string, the first character of the one-based
        // position.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(String.format("/%s", replies.size()));
        builder.insert(0, "老师回复你啦！(");
        builder.append(")");
        titleView.setText(builder);

        // Example with three replies: index 0 shows only next, index 1 shows both buttons, and
        // index 2 shows only previous. With a single reply, index 0 fails the first three tests (0
        // < 0 is false, and size > 1 is false), so the whole button group is hidden.
        if (currentIndex == 0 && currentIndex < (replies.size() - 1)) {
            lastButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (currentIndex > 0 && currentIndex < (replies.size() - 1)) {
            lastButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (currentIndex == (replies.size() - 1) && replies.size() > 1) {
            lastButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            buttonGroup.setVisibility(View.GONE);
            lastButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * The open event is recorded only after super.show() runs, so an empty dialog is never shown
     * or counted.
     */
    @Override
    public void show() {
        if (replies == null || replies.size() == 0) {
            return;
        }
        super.show();
        SszStatisticsManager.Event()
                .build(new Builder<EventObject.myclass.page.open_replypopup>() {
                    @Override
                    public EventObject.myclass.page.open_replypopup build(EventObject.myclass.page.open_replypopup object) {
                        return object;
                    }
                })
                .record();
    }
}
