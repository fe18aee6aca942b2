/*
 * Shows a class's course target as a foldable card. bindTarget fills in the title and a
 * highlighted tip. When a target exists, it also builds a horizontally scrolling row of lesson
 * nodes laid over a progress bar. The title click handler, set up in the constructor, picks one of
 * three paths from the bound TargetBean: open the finish-rite page, open the target-creation page,
 * or fold and unfold the node row with an arrow animation. Each path records a statistics event
 * with the class id and the level string from getTargetLevel. bindTarget must run before the first
 * click, because the handler reads the target and clazzId fields that it stores.
 */
package com.zy.course.module.clazz.detail.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.module.clazz.detail.bean.TargetBean;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;

public class TargetLayout extends ConstraintLayout {
    private Context context;

    private TextView targetText;

    private LinearLayout expandLayout;

    private FrameLayout progressLayout;

    private final View titleLayout;

    private TextView titleText;

    /**
     * Node size in pixels, 12.8% of the screen width, set in bindTarget and reused by the click
     * handler to centre the reached node.
     */
    private int itemWidth;

    private HorizontalScrollView scrollView;
    private RotateAnimation arrowAnimation;
    private ImageView arrowIcon;

    /**
     * Node data, rebuilt on each bindTarget; its size equals totalCount, so the nodes and the
     * progress bar length stay in step.
     */
    ArrayList<TargetBean.Target> targets = new ArrayList<>();

    /**
     * Node views this class added to progressLayout, kept so that a rebind removes only them and
     * leaves the bar children at indices 0 and 1 in place.
     */
    private final ArrayList<View> nodeViews = new ArrayList<>();

    private String clazzId;

    private TargetBean target;

    public TargetLayout(Context context) {
        this(context, null);
    }

    public TargetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_my_target, this);
        targetText = (TextView) findViewById(R.id.target_text);
        arrowIcon = (ImageView) findViewById(R.id.icon_arrow);
        expandLayout = (LinearLayout) findViewById(R.id.expand_layout);
        progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
        titleLayout = findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.title);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

        titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The finish rite takes priority over the target status, in the same order as
                // bindTarget checks them.
                if (target.getFinishRite() != null) {
                    SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_end_role>() {

                        @Override
                        public EventObject.myclazzdetail.click.click_myclazzdetail_end_role build(EventObject.myclazzdetail.click.click_myclazzdetail_end_role event) {
                            event.clazz_id = clazzId;
                            event.target_progress = getTargetLevel();
                            return event;
                        }
                    }).record();
                    RouteManager.getInstance().parseRoute(new PageRoute.ClazzFinishRite(context, clazzId));
                } else {
                    // Status 0 means no target is set yet, so the user is sent to create one
                    // instead of expanding the row.
                    if (target.getTargetStatus() == 0) {
                        RouteManager.getInstance().parseRoute(new PageRoute.ClazzCreateTarget(context, clazzId));

                        SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.unfold_myclazzdetail_target>() {
                            @Override
                            public EventObject.myclazzdetail.click.unfold_myclazzdetail_target build(EventObject.myclazzdetail.click.unfold_myclazzdetail_target event) {
                                event.clazz_id = clazzId;
                                event.target_progress = getTargetLevel();
                                return event;
                            }
                        }).record();
                    } else {
                        // The row's visibility is the only fold state kept; each click flips it.
                        if (expandLayout.getVisibility() != VISIBLE) {
                            rotateArrow(true);

                            // While the row is GONE the scroll view may not be laid out yet, so
                            // the scroll is retried when the next layout pass ends; the listener
                            // removes itself so it fires only once.
                            ViewTreeObserver vto = scrollView.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // Centres the reached node. For example, doneCount 5 and
                                    // itemWidth 48 give 5*48 - 24 = 216 px.
                                    scrollView.smoothScrollTo(target.getDoneCount()
                                            * itemWidth - itemWidth / 2, 0);
                                }
                            });
                            // Immediate attempt, which takes effect when the scroll view already
                            // has its size.
                            scrollView.smoothScrollTo(target.getDoneCount()
                                    * itemWidth - itemWidth / 2, 0);
                            expandLayout.setVisibility(VISIBLE);
                            SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.unfold_myclazzdetail_target>() {
                                @Override
                                public EventObject.myclazzdetail.click.unfold_myclazzdetail_target build(EventObject.myclazzdetail.click.unfold_myclazzdetail_target event) {
                                    event.clazz_id = clazzId;
                                    event.target_progress = getTargetLevel();
                                    return event;
                                }
                            }).record();
                        } else {
                            rotateArrow(false);
                            expandLayout.setVisibility(GONE);
                            SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.fold_myclazzdetail_target>() {
                                @Override
                                public EventObject.myclazzdetail.click.fold_myclazzdetail_target build(EventObject.myclazzdetail.click.fold_myclazzdetail_target event) {
                                    event.clazz_id = clazzId;
                                    event.target_progress = getTargetLevel();
                                    return event;
                                }
                            }).record();
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores target and clazzId for the click handler, then fills the card in one of three states:
     * finish rite, no target (status 0), or an active target with nodes. It can be called again;
     * the node views from the previous call are removed first.
     */
    public void bindTarget(TargetBean target, String clazzId) {
        this.target = target;
        this.clazzId = clazzId;
        if (target.getFinishRite() != null) {
            arrowIcon.setRotation(0);
            titleText.setText("结课仪式");
            // Takes the text between the first 领取 and the first 专属形象 after it. For example,
            // 领取X专属形象 gives X.
            String span = target.getFinishRite().getText()
                    .split("领取")[1].split("专属形象")[0];
            // When the phrase is 你的, the text is shown unchanged with no highlight.
            if (span.equals("你的")) {
                targetText.setText(target.getFinishRite().getText());
            } else {
                String name = String.format("\"%s\"", span);
                SpannableStringBuilder spanTitle = new SpannableStringBuilder(name);
                ForegroundColorSpan highLightSpan = new ForegroundColorSpan(
                        Color.parseColor("#F79807"));
                spanTitle.setSpan(highLightSpan, 0, name.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanTitle.append("专属形象");
                // Prepends the leading word, so the result reads 领取, the quoted phrase, then 专属形象,
                // with only the quoted part coloured.
                spanTitle = new SpannableStringBuilder("领取").append(spanTitle);
                targetText.setText(spanTitle);
            }
        } else {
            if (target.getTargetStatus() == 0) {
                arrowIcon.setRotation(0);
                targetText.setText("快去制定课程目标吧");
            } else {
                // Only the active-target state sets 90 degrees; the other two states reset the
                // arrow to 0.
                arrowIcon.setRotation(90);
                targetText.setText(buildTargetTip(target));
                targets.clear();
                targets.addAll(buildTargetList(target));
                int nodeNumber = targets.size();
                // Default spacing fits seven nodes (six gaps) into the screen width less 50 dp.
                // For example, a 1080 px screen at density 3 gives (1080 - 150) / 6 = 155 px.
                int avg = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 50)) / 6;
                if (nodeNumber <= 7) {
                    // few nodes fit on screen, so scrolling is disabled
                    scrollView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Consuming every touch stops the user from dragging the row.
                            return true;
                        }
                    });
                    // With seven or fewer nodes, the gaps are stretched to fill the same width,
                    // and Math.max keeps a single node from dividing by zero. For example, five
                    // nodes give 930 / 4 = 232 px.
                    avg = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 50)) / Math.max(nodeNumber - 1, 1);
                }
                // The bar spans from the first node to the last. For example, avg 100 and
                // totalCount 5 give 400 px.
                int progressWidth = (target.getTotalCount() - 1) * avg;
                progressLayout.getLayoutParams().width = progressWidth;
                progressLayout.getChildAt(0).getLayoutParams().width = progressWidth;
                // This child reaches the doneCount-th node plus 8 px. It is clamped at 0,
                // because doneCount 0 would give -avg + 8.
                progressLayout.getChildAt(1).getLayoutParams().width = ((target.getDoneCount() - 1)
                        * avg) + 8 >= 0 ? (target.getDoneCount() - 1)
                        * avg + 8 : 0;

                // For example, a 1080 px screen gives 138 px per node.
                itemWidth = (int) (ScreenUtil.getScreenWidth(context) * 0.128);

                // Clearing before adding stops repeated binds from stacking duplicate nodes.
                for (View old : nodeViews) {
                    progressLayout.removeView(old);
                }
                nodeViews.clear();

                for (TargetBean.Target node : targets) {
                    TargetItem item = new TargetItem(context);
                    item.getNodeImage().setImageResource(node.getIconId());
                    item.getItemText().setText(node.getName());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth,
                            (int) (itemWidth * 1.3));
                    // Node height is 1.3 times its width, and the top margin equals the extra 0.3.
                    // For example, an itemWidth of 138 gives 41 px.
                    params.topMargin = (int) (1.3 * itemWidth - itemWidth);
                    // Centres node i on i * avg, shifted right by 27 dp. For example, index 2 with
                    // avg 155, itemWidth 138 and density 3 gives 310 - 69 + 81 = 322 px.
                    params.leftMargin = targets.indexOf(node) * avg - itemWidth / 2
                            + ScreenUtil.dpToPx(context, 27);

                    item.setLayoutParams(params);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams
                            (itemWidth, itemWidth);
                    // The icon is square, itemWidth by itemWidth, inside the taller item.
                    item.getNodeImage().setLayoutParams(layout);

                    progressLayout.addView(item);
                    nodeViews.add(item);
                }
            }
        }
    }

    /**
     * Builds the tip for an active target from its type and stage. Stages 0 to 2 give 再, the
     * action word, the remaining count and 次课获得, followed by the next title in quotes. Stage 3
     * gives a congratulation followed by the quoted title and 称号.
     */
    public SpannableStringBuilder buildTargetTip(TargetBean target) {
        String weekTip = "", regTimes = "", award = "";
        // The type picks the action word and the title prefix; an unknown type leaves both empty.
        switch (target.getTargetType()) {
            case 1:
                weekTip = "签到";
                award = "准时";
                break;
            case 2:
                weekTip = "练习";
                award = "勤学";
                break;
            case 3:
                weekTip = "答题";
                award = "活跃";
                break;
            case 4:
                weekTip = "上课";
                award = "自律";
                break;
            default:
                break;
        }
        // The stage picks which level's required count is still ahead and the title suffix; stage
        // 3 has no count left.
        switch (target.getTargetStage()) {
            case 0:
                // The lessons left to the next level. For example, a required count of 10 with
                // doneCount 4 gives "6".
                regTimes = String.valueOf(target.getJunior().getRequiredCount() - target.getDoneCount());
                award += "达人";
                break;
            case 1:
                regTimes = String.valueOf(target.getMiddle().getRequiredCount() - target.getDoneCount());
                award += "大师";
                break;
            case 2:
                regTimes = String.valueOf(target.getSenior().getRequiredCount() - target.getDoneCount());
                award += "王者";
                break;
            case 3:
                award += "王者";
                break;
            default:
                break;
        }
        ForegroundColorSpan highLightSpan = new ForegroundColorSpan(
                Color.parseColor("#F79807"));
        SpannableStringBuilder leftSpan, rightSpan;

        if(target.getTargetStage() < 3) {
            String left = "再"+"%s"+"%s次课获得";
            left = String.format(left, weekTip, regTimes, award);
            leftSpan = new SpannableStringBuilder(left);
            // The count starts at index 3, after 再 and the two-character action word. For example,
            // 再签到6次课获得 colours only the 6.
            leftSpan.setSpan(highLightSpan, 3, regTimes.length()+3,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            String name = String.format("\"%s\"", award);

            rightSpan = new SpannableStringBuilder(name);
            ForegroundColorSpan highLight = new ForegroundColorSpan(
                    Color.parseColor("#F79807"));
            rightSpan.setSpan(highLight, 0, name.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else {
            leftSpan = new SpannableStringBuilder("恭喜你获得");

            String right = "\"%s\"称号";
            right = String.format(right, award);
            rightSpan = new SpannableStringBuilder(right);
            ForegroundColorSpan highLight = new ForegroundColorSpan(
                    Color.parseColor("#F79807"));
            // Covers the opening quote and the four-character title.
            rightSpan.setSpan(highLight, 0, 5,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return leftSpan.append(rightSpan);
    }

    /**
     * Composes a title from a type (prefix) and a level from 1 to 3 (suffix). For example, type 2
     * and level 3 give 勤学王者; values outside these ranges add nothing.
     */
    public String getTargetLabel(int week, int year) {
        String targetLabel = "";
        switch (week) {
            case 1:
                targetLabel = "准时";
                break;
            case 2:
                targetLabel = "勤学";
                break;
            case 3:
                targetLabel = "活跃";
                break;
            case 4:
                targetLabel = "自律";
                break;
            default:
                break;
        }
        switch (year) {
            case 1:
                targetLabel += "达人";
                break;
            case 2:
                targetLabel += "大师";
                break;
            case 3:
                targetLabel += "王者";
                break;
            default:
                break;
        }
        return targetLabel;
    }

    /**
     * Resolves a milestone icon by drawable name from the type and level, ending in _1 when the
     * level is reached and _0 otherwise. For example, type 2, level 2 and completedYear 2 give
     * js_assets_live_target_learn_2_1. getIdentifier returns 0 when no drawable has that name.
     */
    public int getTargetIconId(int week, int level, int completedYear) {
        String name;
        switch (week) {
            case 1:
                name = "target_ontime";
                break;
            case 2:
                name = "target_learn";
                break;
            case 3:
                name = "target_active";
                break;
            case 4:
                name = "target_discipline";
                break;
            default:
                name = null;
                break;
        }

        // buildTargetList passes the target stage here, so stage 2 lights levels 1 and 2 and
        // leaves level 3 dark.
        if (level <= completedYear) {
            return context.getResources().getIdentifier(
                    String.format("js_assets_live_%s_%s_1", name, level), "drawable",
                    context.getPackageName());
        } else {
            return context.getResources().getIdentifier(
                    String.format("js_assets_live_%s_%s_0", name, level), "drawable",
                    context.getPackageName());
        }
    }

    /**
     * Maps the bound target to the level string sent with each statistics event: no target or
     * status 0 gives non-target, stages 0 to 2 give level1 to level3, and any other stage gives
     * level4.
     */
    private String getTargetLevel() {
        if (target == null || target.getTargetStatus() == 0) {
            return "non-target";
        } else {
            if (target.getTargetStage() == 0) {
                return "level1";
            } else if (target.getTargetStage() == 1) {
                return "level2";
            } else if (target.getTargetStage() == 2) {
                return "level3";
            } else {
                return "level4";
            }
        }
    }

    /**
     * Builds one node per lesson, from 1 to totalCount. Nodes up to doneCount are reached. Nodes
     * at a level's required count become milestones with a level icon and title. If required
     * counts coincide, the later check wins.
     */
    public ArrayList<TargetBean.Target> buildTargetList(TargetBean target) {
        ArrayList<TargetBean.Target> list = new ArrayList<>();
        // Plain nodes use these two icons, the got icon when reached and the lose icon otherwise.
        int starId = context.getResources().getIdentifier("js_assets_live_ic_target_got",
                "drawable", context.getPackageName());
        int noStarId = context.getResources().getIdentifier("js_assets_live_ic_target_lose",
                "drawable", context.getPackageName());
        for (int i = 1; i <= target.getTotalCount(); i += 1) {
            TargetBean.Target taskTarget = new TargetBean.Target();
            taskTarget.setReached(i <= target.getDoneCount());
            taskTarget.setIconId(taskTarget.isReached() ? starId : noStarId);
            taskTarget.setMilestone(false);
            // Plain nodes are named by lesson number, for example 3节.
            taskTarget.setName(String.format("%s节", i));

            // Milestone icons come from getTargetIconId and ignore isReached, so whether they are
            // lit follows the stage rather than doneCount.
            if (i == target.getJunior().getRequiredCount()) {
                taskTarget.setIconId(getTargetIconId(target.getTargetType(),
                        1, target.getTargetStage()));
                taskTarget.setMilestone(true);
                taskTarget.setName(getTargetLabel(target.getTargetType(),
                        1));
            }
            if (i == target.getMiddle().getRequiredCount()) {
                taskTarget.setIconId(getTargetIconId(target.getTargetType(),
                        2, target.getTargetStage()));
                taskTarget.setMilestone(true);
                taskTarget.setName(getTargetLabel(target.getTargetType(),
                        2));
            }
            if (i == target.getSenior().getRequiredCount()) {
                taskTarget.setIconId(getTargetIconId(target.getTargetType(),
                        3, target.getTargetStage()));
                taskTarget.setMilestone(true);
                taskTarget.setName(getTargetLabel(target.getTargetType(),
                        3));
            }
            list.add(taskTarget);
        }
        return list;
    }

    /**
     * Turns the arrow 180 degrees counter-clockwise about its centre when expanding, and back when
     * folding, over 300 ms. clearAnimation first stops any animation still running, and
     * setFillAfter keeps the end angle afterwards. The animation applies on top of the static
     * rotation set in bindTarget.
     */
    public void rotateArrow(boolean expand) {
        if (expand) {
            arrowIcon.clearAnimation();
            arrowAnimation = new RotateAnimation(0f, -180f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            arrowAnimation.setInterpolator(lin);
            arrowAnimation.setDuration(300);//设置动画持续时间
            arrowAnimation.setRepeatCount(0);//设置重复次数
            arrowAnimation.setFillAfter(true);
            arrowIcon.setAnimation(arrowAnimation);
            arrowAnimation.start();
        } else {
            arrowIcon.clearAnimation();
            arrowAnimation = new RotateAnimation(-180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            arrowAnimation.setInterpolator(lin);
            arrowAnimation.setDuration(300);//设置动画持续时间
            arrowAnimation.setRepeatCount(0);//设置重复次数
            arrowAnimation.setFillAfter(true);
            arrowIcon.setAnimation(arrowAnimation);
            arrowAnimation.start();
        }
    }
}
