/*
 * Renders a RecyclerView list of class entries in two row types. Type 1 rows show a tagged title,
 * footer text, teacher avatars, a tip area and an action button. Type 2 rows host one exception
 * view supplied from outside. After the type-specific binding, every row also binds a task header,
 * a banner and a group title, each shown or hidden by flags on the item. Shared views (filter,
 * banner, exception) are moved into whichever row is being bound. Red-point flags are cached here
 * and posted through EventBus, and tip type 0 runs a per-view countdown Runnable that asks for a
 * data refresh by posting a MyClazzMessage.
 */
package com.zy.course.module.clazz.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.component.ImageWithRedPoint;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.helper.SubjectTagSpan;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.event.MyClazzMessage;
import com.zy.course.module.clazz.main.bean.ClazzListItemBean;
import com.zy.course.module.clazz.main.bean.TeacherAvatarContentBean;
import com.zy.course.module.clazz.main.ui.widget.MyClazz;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.base.BaseRoute;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClazzAdapter extends BaseMultiItemQuickAdapter {
    private String logTag = MyClazz.TAG;
    /**
     * Taken from the bound item view on each bind and reused by the helpers for inflation and dp
     * conversion, so it is null until the first row binds.
     */
    private Context context;


    /**
     * Supplied by the host through setFilterView; moved into a row's filter container whenever
     * such a row binds.
     */
    private View filterView;
    /**
     * Supplied through setHeaderBannerView; shown only in rows whose item has showButton set.
     */
    private View headerBannerView;

    /**
     * Cached red-point flags, applied to the icons on every task-header bind and directly by
     * refreshRedPoints.
     */
    private boolean practiceRedPoint;
    private boolean secretBookRedPoint;
    private boolean errorBookRedPoint;
    private boolean achieveRedPoint;

    /**
     * Set through the overridden setEmptyView and shown inside type 2 rows; showExceptionView uses
     * it without a null check, so it must be set before a type 2 item binds.
     */
    private View exceptionView;

    /**
     * May be null; every click handler checks it before calling.
     */
    private MyClazz.OnControlListener controlListener;

    /**
     * Task header of the most recently bound row with showButton; read by refreshRedPoints and
     * getTaskBottom and never cleared.
     */
    private View taskView;

    /**
     * 60,000 ms; the countdown ticks once per interval and subtracts ticks times this value from
     * the duration, so after 3 ticks a 900,000 ms duration leaves 720,000 ms.
     */
    private int refreshInterval = 60 * 1000;//每次刷新间隔

    /**
     * The base adapter hands over raw Objects; the cast requires every list element to be a
     * ClazzListItemBean.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ClazzListItemBean) item);
    }

    /**
     * Item type 1 maps to the normal row layout and type 2 to the exception layout; the bean's
     * getItemType picks which layout each position inflates.
     */
    public ClazzAdapter(@Nullable List data) {
        super(data);
        addItemType(1, R.layout.my_clazz_list_item);
        addItemType(2, R.layout.my_clazz_list_item_exception);
    }

    /**
     * Any type other than 1 or 2 gets no type-specific binding, but the header and group title are
     * still bound for every item.
     */
    protected void bindItem(BaseViewHolder helper, ClazzListItemBean item) {
        context = helper.itemView.getContext();
        switch (item.getItemType()) {
            case 1:
                bindLayoutItem(helper, item);
                bindTitle(helper, item);
                bindContent(helper, item);
                bindTeachers(helper, item);
                bindTipTitle(helper, item);
                bindTipContent(helper, item);
                bindActionButton(helper, item);
                break;
            case 2:
                showExceptionView(helper, item);
                break;
        }

        bindHeader(helper, item);
        bindGroupTitle(helper, item);
    }

    /**
     * A View can have only one parent, and addView throws IllegalStateException otherwise, so the
     * shared exception view is detached from its previous row before being added here.
     */
    private void showExceptionView(BaseViewHolder helper, ClazzListItemBean item) {
        ViewGroup exception = helper.getView(R.id.exception);
        exception.removeAllViews();
        ViewGroup parent = (ViewGroup) exceptionView.getParent();
        if (parent != null) {
            parent.removeView(exceptionView);
        }
        exception.addView(exceptionView);
    }

    /**
     * The task buttons are bound before the banner; both depend on the item's showButton flag.
     */
    private void bindHeader(BaseViewHolder helper, ClazzListItemBean item) {
        bindTaskButtons(helper, item);
        bindHeaderBanner(helper, item);
    }

    /**
     * setGone with true makes the container visible and with false hides it; the banner needs both
     * showButton and a banner view set, and it is detached from its old parent before the add.
     */
    private void bindHeaderBanner(BaseViewHolder helper, ClazzListItemBean item) {
        if (item.isShowButton() && headerBannerView != null) {
            helper.setGone(R.id.goup_header_banner, true);
            ViewGroup bannerContainer = helper.getView(R.id.goup_header_banner);
            bannerContainer.removeAllViews();
            ViewGroup parent = (ViewGroup) headerBannerView.getParent();
            if (parent != null) {
                parent.removeView(headerBannerView);
            }
            bannerContainer.addView(headerBannerView);
        } else {
            helper.setGone(R.id.goup_header_banner, false);
        }
    }

    /**
     * Shows the task header, applies the cached red points and recreates the debounced listeners
     * on every bind; each of the four entries wires both its icon and its text label to the same
     * callback.
     */
    private void bindTaskButtons(BaseViewHolder helper, ClazzListItemBean item) {
        if (item.isShowButton()) {
            helper.setGone(R.id.goup_header_task, true);
            ((ImageWithRedPoint) helper.getView(R.id.practice)).setRedPointShow(practiceRedPoint);
            ((ImageWithRedPoint) helper.getView(R.id.secret_book)).setRedPointShow(secretBookRedPoint);
            ((ImageWithRedPoint) helper.getView(R.id.error_book)).setRedPointShow(errorBookRedPoint);
            ((ImageWithRedPoint) helper.getView(R.id.achieve)).setRedPointShow(achieveRedPoint);

            // Remembered so that setRedPoints can update the icons later without a rebind.
            taskView = helper.getView(R.id.goup_header_task);

            helper.getView(R.id.practice).setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    if (controlListener != null) {
                        controlListener.onPracticeClick();
                    }
                }
            });
            helper.getView(R.id.secret_book).setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    if (controlListener != null) {
                        controlListener.onSecretBookClick();
                    }
                }
            });
            helper.getView(R.id.error_book).setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    if (controlListener != null) {
                        controlListener.onErrorBookClick();
                    }
                }
            });
            helper.getView(R.id.achieve).setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    if (controlListener != null) {
                        controlListener.onAchieveClick();
                    }
                }
            });

            // The text labels repeat the icon handlers, so tapping either the icon or the label
            // reaches the same listener method.
            helper.getView(R.id.tv_practice).setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    if (controlListener != null) {
                        controlListener.onPracticeClick();
                    }
                }
            });
            helper.getView(R.id.tv_secret_book).setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    if (controlListener != null) {
                        controlListener.onSecretBookClick();
                    }
                }
            });
            helper.getView(R.id.tv_error_book).setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    if (controlListener != null) {
                        controlListener.onErrorBookClick();
                    }
                }
            });
            helper.getView(R.id.tv_achieve).setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    if (controlListener != null) {
                        controlListener.onAchieveClick();
                    }
                }
            });

        } else {
            helper.setGone(R.id.goup_header_task, false);
        }
    }

    private void bindGroupTitle(BaseViewHolder helper, ClazzListItemBean item) {
        if (item.isShowAvatars()) {
            helper.setGone(R.id.group_title, true);
            // A clazz status of -1 hides the label. Type 1 shows "进行中" and every other value shows
            // "已结课".
            if (item.getClazzStatus() == -1) {
                helper.setGone(R.id.group_name, false);
            } else {
                helper.setGone(R.id.group_name, true);
                helper.setText(R.id.group_name, item.getClazzStatus() == 1 ? "进行中" : "已结课");

                // This runs after bindLayoutItem and overrides its margin: a type 1 item at
                // position 0 with avatars shown and status 2 ends at −15dp, not 0. Status 1 resets
                // the margin to 0 because a reused holder keeps its last value.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                if (item.getClazzStatus() != 1) {
                    layoutParams.topMargin = -ScreenUtil.dpToPx(context, 15f);
                    helper.itemView.setLayoutParams(layoutParams);
                } else {
                    layoutParams.topMargin = 0;
                    helper.itemView.setLayoutParams(layoutParams);
                }
            }

            // The container is emptied on every bind, so the filter appears only in rows that also
            // have showButton set, and other rows show an empty container.
            ViewGroup filterContainer = helper.getView(R.id.filter);
            filterContainer.removeAllViews();

            if (item.isShowButton() && filterView != null) {
                ViewGroup parent = (ViewGroup) filterView.getParent();
                if (parent != null) {
                    parent.removeView(filterView);
                }
                filterContainer.addView(filterView);
            }
        } else {
            helper.setGone(R.id.group_title, false);
        }
    }

    /**
     * With a route, the light button is shown and routes on click. Without a route, the gray
     * button shows only the text and gets no listener here. With no button data, both buttons are
     * hidden.
     */
    private void bindActionButton(BaseViewHolder helper, ClazzListItemBean item) {
        View lightBtn = helper.getView(R.id.light_btn);
        View grayBtn = helper.getView(R.id.gray_btn);

        ClazzListItemBean.ButtonData buttonData = item.getButton();

        if (buttonData != null) {
            BaseRoute route = buttonData.getRoute();
            if (route != null) {
                lightBtn.setVisibility(View.VISIBLE);
                grayBtn.setVisibility(View.GONE);
                ((TextView) lightBtn.findViewById(R.id.light_btn_text)).setText(buttonData.getText());
                lightBtn.setOnClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View v) {
                        // The event is recorded before the route is parsed, so the record happens
                        // even if navigation leaves the screen.
                        if (buttonData.getEvent() != null) {
                            buttonData.getEvent().record();
                        }
                        RouteManager.getInstance().parseRoute(route);
                    }
                });
            } else {
                lightBtn.setVisibility(View.GONE);
                grayBtn.setVisibility(View.VISIBLE);
                ((TextView) grayBtn.findViewById(R.id.gray_btn_text)).setText(buttonData.getText());
            }
        } else {
            lightBtn.setVisibility(View.GONE);
            grayBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Both branches show moreText; the non-full title is used when a tip or button shares the row,
     * and the full-width one when neither is present.
     */
    private void bindTipTitle(BaseViewHolder helper, ClazzListItemBean item) {
        if (item.getTips() != null || item.getButton() != null) {
            helper.setGone(R.id.tip_title, true);
            helper.setGone(R.id.tip_title_full, false);
            helper.setText(R.id.tip_title, item.getMoreText());
        } else {
            helper.setGone(R.id.tip_title, false);
            helper.setGone(R.id.tip_title_full, true);
            helper.setText(R.id.tip_title_full, item.getMoreText());
        }
    }

    private void bindTipContent(BaseViewHolder helper, ClazzListItemBean item) {
        TextView contentView = helper.getView(R.id.tip_content);
        // A reused TextView may still hold the previous item's countdown, so it is cancelled
        // before anything else, otherwise old ticks would overwrite the new text.
        cancelCountdown(contentView);

        ViewGroup layoutContainer = helper.getView(R.id.tip_content_layout);

        ClazzListItemBean.TipsContentData tipsContent = item.getTips();

        // Reset to visible on every bind because tip type 4 hides them and the holder may be
        // reused for another type.
        helper.getView(R.id.bottom_layout).setVisibility(View.VISIBLE);
        helper.getView(R.id.bottom_line).setVisibility(View.VISIBLE);

        if (tipsContent != null) {

            // Type 0 is a countdown, 1 plain text, 2 and 3 a row of line chips, 4 hides the whole
            // bottom area, and any other value hides both the text and the chips.
            switch (tipsContent.getType()) {
                case 0://需要请求接口刷新界面的

                    contentView.setVisibility(View.VISIBLE);
                    layoutContainer.setVisibility(View.GONE);
                    contentView.setText(TimeUtil.formatMinutesLeft(tipsContent.getDuration()));
                    contentView.setTextColor(Color.parseColor("#FFA418"));
                    // If TimeUtil.toMinutes of the duration is not positive, no countdown starts
                    // and a refresh is requested at once.
                    if (TimeUtil.toMinutes(tipsContent.getDuration()) > 0) {
                        //如果可以倒计时，则添加倒计时的任务。
                        Runnable countDown = new Runnable() {
                            // elapsedCount counts completed ticks; refresh makes the
                            // below-10-minute refresh fire at most once for this Runnable.
                            long elapsedCount = 0;
                            boolean refresh = false;

                            @Override
                            public void run() {
                                // While the view is detached, the tick is rescheduled without
                                // incrementing elapsedCount, so time spent off screen is not
                                // subtracted from the remaining time.
                                if (!ViewCompat.isAttachedToWindow(contentView)) {
                                    contentView.postDelayed(this, refreshInterval);
                                    return;
                                }
                                elapsedCount++;
                                long millisLeft = tipsContent.getDuration() - elapsedCount * refreshInterval;
                                long minutes = TimeUtil.toMinutes(millisLeft);
                                LogUtil.info(logTag, System.identityHashCode(contentView) + " Coutn " + elapsedCount + " 倒计时分钟 " + minutes);
                                // Neither refresh branch reposts, so the countdown stops there
                                // until a rebind. With a duration of 720,000 ms, tick 3 computes
                                // 540,000 ms, and that is the value checked against these limits.
                                if (minutes < 0) {
                                    requestRefresh(contentView);
                                } else if (minutes < 10 && !refresh) {
                                    refresh = true;
                                    requestRefresh(contentView);
                                } else {
                                    contentView.setText(TimeUtil.formatMinutesLeft(millisLeft));
                                    contentView.postDelayed(this, refreshInterval);
                                }
                            }
                        };
                        // The Runnable is stored as the view's tag so that cancelCountdown can
                        // find and remove it later.
                        contentView.setTag(countDown);
                        contentView.postDelayed(countDown, refreshInterval);

                    } else {
                        requestRefresh(contentView);
                    }
                    break;
                case 1:
                    contentView.setVisibility(View.VISIBLE);
                    layoutContainer.setVisibility(View.GONE);
                    contentView.setText(tipsContent.getContent());
                    contentView.setTextColor(Color.parseColor("#333333"));
                    break;
                case 2:
                case 3:
                    contentView.setVisibility(View.GONE);
                    layoutContainer.setVisibility(View.VISIBLE);
                    bindGrayTasks(tipsContent.getLines(), layoutContainer, R.layout.my_clazz_list_item_gray_task);
                    break;
                case 4://隐藏
                    helper.getView(R.id.bottom_layout).setVisibility(View.GONE);
                    helper.getView(R.id.bottom_line).setVisibility(View.GONE);
                    break;
                default:
                    contentView.setVisibility(View.GONE);
                    layoutContainer.setVisibility(View.GONE);
                    break;
            }
        } else {
            contentView.setVisibility(View.GONE);
            layoutContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels this view's countdown first so it cannot post again, then posts MyClazzMessage for
     * EventBus subscribers to reload the data.
     */
    private void requestRefresh(TextView contentView) {
        LogUtil.info(logTag, System.identityHashCode(contentView) + " requestRefresh");
        cancelCountdown(contentView);
        //通知刷新数据
        EventBus.getDefault().post(new MyClazzMessage());
    }

    /**
     * Acts only when the tag holds a Runnable; it removes that pending callback and clears the
     * tag, and any Throwable raised here is caught and discarded.
     */
    private void cancelCountdown(TextView contentView) {
        try {
            if (contentView.getTag() == null || !(contentView.getTag() instanceof Runnable)) {
                return;
            }
            contentView.removeCallbacks((Runnable) contentView.getTag());
            contentView.setTag(null);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Null or empty lines hide the container and return without clearing its old children.
     * Otherwise the container is rebuilt with one chip per line, each with an 8dp right margin.
     */
    private void bindGrayTasks(List<String> lines, ViewGroup container, @LayoutRes int layout) {
        if (lines == null || lines.size() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.removeAllViews();
        for (String line : lines) {
            // Inflated with a null root, so the layout params are set by hand below.
            View taskView = LayoutInflater.from(context).inflate(layout, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = ScreenUtil.dpToPx(context, 8f);
            taskView.setLayoutParams(params);
            container.addView(taskView);
            TextView contentView = taskView.findViewById(R.id.content);
            contentView.setText(line);
        }
    }

    /**
     * Rebuilt from scratch on every bind, so a reused row never keeps another item's teachers.
     */
    private void bindTeachers(BaseViewHolder helper, ClazzListItemBean item) {

        ViewGroup container = helper.getView(R.id.teacher_layout);
        container.removeAllViews();

        // item.getAvatars() must not be null. The first teacher gets the teacher placeholder and
        // every later one gets the master placeholder.
        for (int i = 0; i < item.getAvatars().size(); i++) {
            TeacherAvatarContentBean bean = item.getAvatars().get(i);
            View teacherView = LayoutInflater.from(context).inflate(R.layout.my_clazz_list_item_teacher, null);
            container.addView(teacherView);

            SimpleDraweeView avatarView = teacherView.findViewById(R.id.avatar);
            TextView nameView = teacherView.findViewById(R.id.name);
            TextView descView = teacherView.findViewById(R.id.desc);

            // Only index 0 uses the teacher placeholder, so with three avatars the first gets the
            // teacher default and the other two get the master default.
            avatarView.setHierarchy(FrescoHelper.getHierarchy(context, i == 0 ? R.drawable.ic_avatar_default_teacher : R.drawable.ic_avatar_default_master));

            avatarView.setImageURI(bean.getAvatar());
            nameView.setText(bean.getName());
            descView.setText(bean.getDesc());
        }

    }

    /**
     * Expanded items get the record icon to the left with 1dp padding; other items clear all
     * compound drawables, because a reused TextView would otherwise keep the icon.
     */
    private void bindContent(BaseViewHolder helper, ClazzListItemBean item) {
        helper.setText(R.id.content, item.getFootText());

        TextView contentView = helper.getView(R.id.content);

        if (item.isExpanded()) {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.my_clazz_record_ic, null);
            contentView.setCompoundDrawablePadding(ScreenUtil.dpToPx(context, 1f));
            contentView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            contentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Builds the title as a tag span over the title's first character, then three spaces, then the
     * subtitle; a title "Math" with subtitle S becomes a tagged "M", "   ", S. An empty title
     * gives just the subtitle.
     */
    private void bindTitle(BaseViewHolder helper, ClazzListItemBean item) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String s = "";
        if (item != null && !TextUtils.isEmpty(item.getTitle())) {
            s = String.valueOf(item.getTitle().charAt(0));
        }
        if (!TextUtils.isEmpty(s)) {
            SubjectTagSpan span = new SubjectTagSpan(context,
                    Color.parseColor("#F0F0F0"),
                    Color.parseColor("#666666"),
                    ScreenUtil.dpToPx(context, 2f),
                    0, ScreenUtil.dpToPx(helper.itemView.getContext(), 12f));
            SpannableString spannableString = new SpannableString(s);
            // The span covers exactly the one character at index 0 of the one-character string.
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            builder.append("   ");
        }
        builder.append(item.getSubtitle());

        helper.setText(R.id.title, builder);
    }

    /**
     * Position 0 gets a top margin of 0, and every later row gets −5dp, which pulls it up onto the
     * previous one. Background and padding are set again on every bind, and a click forwards the
     * bound item to the listener.
     */
    private void bindLayoutItem(BaseViewHolder helper, ClazzListItemBean item) {
        ViewGroup itemLayout = helper.getView(R.id.layout_item);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (helper.getAdapterPosition() == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = -ScreenUtil.dpToPx(context, 5f);
        }
        helper.itemView.setLayoutParams(layoutParams);

        itemLayout.setBackgroundResource(R.drawable.bg_personal_shadow_full);
        itemLayout.setPadding(ScreenUtil.dpToPx(itemLayout.getContext(), 11.5f), ScreenUtil.dpToPx(itemLayout.getContext(), 9.5f),
                ScreenUtil.dpToPx(itemLayout.getContext(), 11.5f), ScreenUtil.dpToPx(itemLayout.getContext(), 13.5f));

        helper.getView(R.id.layout_item).setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (controlListener != null) {
                    controlListener.onItemClick(item);
                }
            }
        });
    }


    /**
     * Takes effect only when a row with showButton binds next; it does not rebind anything itself.
     */
    public void setFilterView(View filterView) {
        this.filterView = filterView;
    }

    public void setHeaderBannerView(View headerBannerView) {
        this.headerBannerView = headerBannerView;
    }

    /**
     * Stores the flags, pushes them to the last bound task header, then posts TapTips(true) if any
     * flag is set; for example (false, true, false, false) posts true, and all false posts false.
     */
    public void setRedPoints(boolean practice, boolean secretBook, boolean errorBook, boolean achieve) {
        practiceRedPoint = practice;
        secretBookRedPoint = secretBook;
        errorBookRedPoint = errorBook;
        achieveRedPoint = achieve;
        refreshRedPoints();

        if (practiceRedPoint || errorBookRedPoint || secretBookRedPoint || achieveRedPoint) {
            EventBus.getDefault().post(new MyClazzMessage.TapTips(true));
        } else {
            EventBus.getDefault().post(new MyClazzMessage.TapTips(false));
        }
    }

    /**
     * Does nothing until some row has bound the task header and set taskView.
     */
    private void refreshRedPoints() {
        if (taskView != null) {
            ((ImageWithRedPoint) taskView.findViewById(R.id.practice)).setRedPointShow(practiceRedPoint);
            ((ImageWithRedPoint) taskView.findViewById(R.id.secret_book)).setRedPointShow(secretBookRedPoint);
            ((ImageWithRedPoint) taskView.findViewById(R.id.error_book)).setRedPointShow(errorBookRedPoint);
            ((ImageWithRedPoint) taskView.findViewById(R.id.achieve)).setRedPointShow(achieveRedPoint);
        }
    }

    /**
     * Stores the view for type 2 rows without calling the base implementation, so the base
     * adapter's own empty-view handling is not used.
     */
    @Override
    public void setEmptyView(View view) {
        this.exceptionView = view;
    }

    public void setOnControlListener(MyClazz.OnControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * View.getBottom is relative to the parent, so this is the task header's bottom edge within
     * its row; it returns 0 if no header has been bound.
     */
    public int getTaskBottom() {
        return taskView != null ? taskView.getBottom() : 0;
    }

    /**
     * These getters return the cached flags, not the state of the icons.
     */
    public boolean isPracticeRedPoint() {
        return practiceRedPoint;
    }

    public boolean isSecretBookRedPoint() {
        return secretBookRedPoint;
    }

    public boolean isErrorBookRedPoint() {
        return errorBookRedPoint;
    }

    public boolean isAchieveRedPoint() {
        return achieveRedPoint;
    }
}
