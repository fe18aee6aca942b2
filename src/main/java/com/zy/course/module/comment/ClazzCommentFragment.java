/*
 * Loads a class evaluation for the plan id passed in the arguments through the presenter. It then
 * shows either an editable form, when the data has no comment yet, or a read-only view of the
 * comment already submitted. Star clicks set selectedRate, repaint the stars, rebuild the tags for
 * that level and bind the config's question. Tag and answer choices are kept in fields until the
 * confirm button hands everything to the presenter. After a successful submit, confirming the
 * reward dialog reloads the data, which returns with the comment and switches the page to
 * read-only; commentData, set in showClazzComment, gates most handlers.
 */
package com.zy.course.module.comment;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.ClazzCommentResultBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.TimeUtil;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 课程评价页
 */
public class ClazzCommentFragment extends BaseActionBarFragment implements CommentContract.IView{

    //布局id
    private static final int LAYOUT_ID = R.layout.layout_evaluate_page;
    /**
     * Passed to the tag layout as its selection limit; going past it triggers onExceedLimit.
     */
    private static final int MAX_TAGS = 3;
    /**
     * Horizontal and vertical gaps between tags, applied each time setupTags rebuilds the tag
     * layout.
     */
    private static final int PADDING_LR = 10;
    private static final int PADDING_TB = 12;

    /**
     * contentLayout and loadingView are swapped in showClazzComment: the loading view is hidden
     * and the content shown once data arrives.
     */
    private View contentLayout;
    private View loadingView;
    // 课程名称
    private TextView clazzNameView;
    // 课程时间段
    private TextView timeDescriptionView;
    //评论输入框
    private EditText commentInput;
    // 评级
    private ImageView oneStar;
    private ImageView twoStar;
    private ImageView threeStar;
    private ImageView fourStar;
    private ImageView fiveStar;
    // 评分对应文字
    private TextView scoreText;
    //标签栏
    private CommentTagLayout tagLayout;
    // 问题布局
    private ConstraintLayout bottomInfo;
    // 灵魂拷问问题
    private TextView soulQuestionView;
    //答案布局
    private FrameLayout answerLayout;
    //提交按钮
    private CommonButton confirmButton;
    //底部tips提示栏
    private TextView tipsView;
    //我的建议
    private TextView mySuggestView;
    //金币
    private TextView coinNumView;

    private ImageView coinIcon;

    /**
     * Null until showClazzComment runs; afterwards, getComment() being null means the class has
     * not been rated yet, which enables star clicks, the exit prompt and the level-based tag list.
     */
    ClazzCommentResultBean.DataBean commentData;


    @Override
    protected MainActionBar createActionBar() {
        // The action bar gets an empty title.
        return new CommonActionBar(getContext(), "");
    }

    /**
     * Filled in star order one to five, so index i is the star for rating i + 1; updateStars
     * depends on this order.
     */
    private ArrayList<ImageView> starViews = new ArrayList<>();

    /**
     * -1 means no rating chosen: the confirm button refuses to submit and updateStars lights no
     * star.
     */
    private int selectedRate = -1;
    /**
     * Comma-joined tag ids; setupTags resets it to null, so it stays null unless the user changes
     * the tag selection afterwards.
     */
    private String selectedTagIds;
    /**
     * Starts at 0 and changes only when bindQuestion preselects a default answer or the user taps
     * an answer.
     */
    private int selectedAnswerId;
    /**
     * Set by bindQuestion; stays 0 if no question was ever bound, and is sent as text either way.
     */
    private int questionId;
    private String clazzPlanId;

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        contentLayout = root.findViewById(R.id.content_layout);
        loadingView = root.findViewById(R.id.loading);
        clazzNameView = root.findViewById(R.id.clazz_name);
        timeDescriptionView = root.findViewById(R.id.time_description);
        oneStar = root.findViewById(R.id.one_star);
        twoStar = root.findViewById(R.id.two_star);
        threeStar = root.findViewById(R.id.third_star);
        fourStar = root.findViewById(R.id.four_star);
        fiveStar = root.findViewById(R.id.five_star);

        // The add order must match the ratings, because updateStars tints starViews by index.
        starViews.add(oneStar);
        starViews.add(twoStar);
        starViews.add(threeStar);
        starViews.add(fourStar);
        starViews.add(fiveStar);

        tagLayout = root.findViewById(R.id.layout_tag_group);
        scoreText = root.findViewById(R.id.score_text);
        bottomInfo = root.findViewById(R.id.bottom_info);
        soulQuestionView = root.findViewById(R.id.soul_question);
        answerLayout = root.findViewById(R.id.answer_layout);
        confirmButton = root.findViewById(R.id.confirm_btn);
        confirmButton.setText("");
        confirmButton.setSizeAndStyle(1, 1);
        confirmButton.setButtonState(1);
        tipsView = root.findViewById(R.id.tips);
        coinNumView = root.findViewById(R.id.coin_num);

        coinIcon = root.findViewById(R.id.coin);

        mySuggestView = root.findViewById(R.id.my_suggest);
        commentInput = root.findViewById(R.id.comment_area);

        // All five star listeners follow the same steps: act only after data has loaded and while
        // no comment exists, then set the rating before updateStars and setupTags, which both read
        // selectedRate.
        oneStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentData != null && commentData.getComment() == null) {
                    selectedRate = 1;
                    updateStars();
                    // setupTags clears selectedTagIds, so picking another rating drops any earlier
                    // tag selection.
                    setupTags();
                    // Re-binding the question rebuilds the answer views; if the last answer has
                    // choice -1, selectedAnswerId is reset to that default.
                    showConfig(commentData.getConfig());
                }
            }
        });

        twoStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentData != null && commentData.getComment() == null) {
                    selectedRate = 2;
                    updateStars();
                    setupTags();
                    showConfig(commentData.getConfig());

                }
            }
        });

        threeStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentData != null && commentData.getComment() == null) {
                    selectedRate = 3;
                    updateStars();
                    setupTags();
                    showConfig(commentData.getConfig());

                }
            }
        });

        fourStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentData != null && commentData.getComment() == null) {
                    selectedRate = 4;
                    updateStars();
                    setupTags();
                    showConfig(commentData.getConfig());

                }
            }
        });

        fiveStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentData != null && commentData.getComment() == null) {
                    selectedRate = 5;
                    updateStars();
                    setupTags();
                    showConfig(commentData.getConfig());

                }
            }
        });

        confirmButton.setOnClickButtonListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Rating is the only required input; tags, text and answer may be left unset.
                if (selectedRate == -1) {
                    ToastUtil.showToast(context, "请选择一个评分");
                    return;
                }
                // The typed text goes through a regex replaceAll before it is sent.
                String commentEdit = Pattern.compile("").matcher(commentInput.getText().toString()).replaceAll("");
                // Every value goes as a string; selectedTagIds may be null, and a successful
                // result comes back through onCommentSubmitted.
                presenter.submitClazzComment(clazzPlanId, String.valueOf(selectedRate),
                        selectedTagIds, commentEdit, String.valueOf(questionId), String.valueOf(selectedAnswerId));
            }

        });
    }

    @Override
    public void goBack() {
        // The exit prompt appears only for an unrated class whose config has an award; otherwise
        // the page closes at once.
        if (commentData != null && commentData.getComment() == null && commentData.getConfig() != null && commentData.getConfig().getAward() != null) {
            // Html.fromHtml renders the font tag, so the coin count is shown coloured inside the
            // message.
            CommonNotificationDialog dialog = new CommonNotificationDialog(context, "", Html.fromHtml(String.format("提交评论可获得<font color = '#F79807'>%s</font>个金币,\n确认退出吗？", commentData.getConfig().getAward().getCoin_num())));
            dialog.setCanceledOnTouchOutside(false);
            dialog.showDoubleButton("", "", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                @Override
                public void onLeftClick(View view) {
                    dialog.dismiss();
                    // Calling the superclass directly closes the page; calling goBack() here would
                    // run this override again and reopen the prompt.
                    ClazzCommentFragment.super.goBack();
                }

                @Override
                public void onRightClick(View view) {
                    // The right button only closes the prompt and keeps the user on the page.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            super.goBack();
        }
    }

    /**
     * Rebuilds the tag list from one of two sources: the tag definitions for the current rating
     * while unrated, or the saved comment's tags once rated.
     */
    private void setupTags() {
        if (commentData == null) {
            return;
        }
        tagLayout.removeAllViews();
        tagLayout.setVisibility(View.VISIBLE);
        tagLayout.setHorizontalSpace(PADDING_LR);
        tagLayout.setVerticalSpace(PADDING_TB);
        tagLayout.setLimitSelectCount(MAX_TAGS);

        List<CommentTagLayout.ItemData> itemDataList = new ArrayList<>();
        // Collects the tags of every definition whose level equals selectedRate; with no match,
        // the layout is shown empty.
        if (commentData.getComment() == null) {
            for (int i = 0; i < commentData.getComment_tag_define().size(); i++) {
                ClazzCommentResultBean.DataBean.CommentTagDefineBean temp = commentData.getComment_tag_define().get(i);
                if (selectedRate ==  commentData.getComment_tag_define().get(i).getLevel()) {
                    for (ClazzCommentResultBean.DataBean.CommentTagDefineBean.TagsBean tagsBean : temp.getTags()) {
                        itemDataList.add(tagsBean);
                    }
                }
            }
        }
        else{
            // Saved tags are marked not enabled before display, and entries without a tag are
            // skipped.
            for (ClazzCommentResultBean.DataBean.CommentBean.TagsOutSide tagsOutSide : commentData.getComment().getTags()) {
                if (tagsOutSide.getTag() != null) {
                    tagsOutSide.getTag().enable = false;
                    itemDataList.add(tagsOutSide.getTag());
                }
            }
        }
        selectedTagIds = null;
        // The listener is attached after setItems and after selectedTagIds is reset.
        tagLayout.setItems(itemDataList);
        tagLayout.setOnSelectItemListener(new CommentTagLayout.OnSelectItemListener() {
            @Override
            public void onSelectionChanged(List<Integer> selectedItemIds) {
                //每次标签发生变化，清空标签记录，重新获取
                selectedTagIds = "";
                // Joins the ids with commas and no trailing comma, e.g. [4, 7, 9] becomes "4,7,9";
                // an empty selection gives "".
                for (Integer integer : selectedItemIds) {
                    if (selectedItemIds.indexOf(integer) == selectedItemIds.size() - 1) {
                        selectedTagIds = selectedTagIds.concat(integer.toString());
                    }
                    else {
                        selectedTagIds = selectedTagIds.concat(integer.toString()).concat(",");
                    }
                }
            }

            @Override
            public void onExceedLimit(int maxSelectCount) {
                // The message is fixed text and does not use maxSelectCount, so it must be kept in
                // step with MAX_TAGS.
                ToastUtil.showToast(context, "最多选择3个标签");
            }

            @Override
            public void onItemClick(int tagId) {

            }
        });
    }

    /**
     * Clears every star's tint, then tints the first selectedRate stars, e.g. rating 3 tints
     * indices 0 to 2; a rating of -1 or 0 tints none.
     */
    public void updateStars() {
        oneStar.clearColorFilter();
        twoStar.clearColorFilter();
        threeStar.clearColorFilter();
        fourStar.clearColorFilter();
        fiveStar.clearColorFilter();
        //根据selectedRate改变所有前置级别的颜色
        for (int i = 0; i <= selectedRate - 1; i++) {
            starViews.get(i).setColorFilter(Color.parseColor(""));
        }
        //根据selectedRate改变评分描述文字
        String score = "";
        // Ratings outside 1 to 5 leave the score text empty.
        switch (selectedRate) {
            case 1:
                score = "";
                break;
            case 2:
                score = "";
                break;
            case 3:
                score = "";
                break;
            case 4:
                score = "";
                break;
            case 5:
                score = "";
                break;
            default:
                break;
        }
        scoreText.setText(score);
    }

    /**
     * Created in initData; every load and submit goes through it.
     */
    private CommentContract.IPresenter presenter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter = new ClazzCommentPresenter(this);
        // Without the plan id no request is made and the loading view stays visible.
        if (getArguments().containsKey("clazz_plan_id")) {
            clazzPlanId = getArguments().getString("clazz_plan_id");
            presenter.loadClazzComment(clazzPlanId);
        }
    }

    @Override
    public void showClazzComment(ClazzCommentResultBean.DataBean response) {
        loadingView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        commentData = response;
        bindPlanInfo(commentData.getClazz_plan());
        // A missing config or award throws inside this block; the catch hides the coin icon, tips
        // and coin count and reports the error instead of failing.
        try {
            coinIcon.setVisibility(View.VISIBLE);
            tipsView.setText(String.format("%s字以上可获得金币", commentData.getConfig().getAward().getRequired_words()));
            coinNumView.setText(String.format("", commentData.getConfig().getAward().getCoin_num()));
        } catch (Exception e) {
            coinIcon.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            coinNumView.setVisibility(View.GONE);

            ExceptionUtil.report(e);
        }
        //显示已评论的数据
        if (commentData.getComment() != null) {
            mySuggestView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            coinNumView.setVisibility(View.GONE);
            coinIcon.setVisibility(View.GONE);
            commentInput.setHint("");
            commentInput.setTextColor(Color.parseColor(""));
            // Removing focus and the key listener together stops the text from being edited while
            // it stays visible.
            commentInput.setFocusable(false);
            commentInput.setKeyListener(null);
            // The eight radii are the x and y radius of each of the four corners, all 5 dp.
            int radius = ScreenUtil.dpToPx(context, 5.0F);
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
            shapeDrawable.getPaint().setColor(Color.parseColor(""));
            commentInput.setBackground(shapeDrawable);
            commentInput.setText(commentData.getComment().getContent());
            // An empty saved comment hides both the text box and the suggestion label, which is
            // found through the text box's parent.
            if (TextUtils.isEmpty(commentData.getComment().getContent())) {
                commentInput.setVisibility(View.GONE);
                ((View) commentInput.getParent()).findViewById(R.id.my_suggest).setVisibility(View.GONE);
            }
            // The saved rating drives the stars; setupTags then takes the saved-comment branch,
            // and the saved question replaces the config's question.
            selectedRate = commentData.getComment().getRate();
            updateStars();
            setupTags();
            bindQuestion(commentData.getComment().getQuestion());
        }
    }

    @Override
    public void onCommentSubmitted() {
        // If the config or award is missing, the error is reported, no dialog is shown and the
        // data is not reloaded.
        try{
            CommonNotificationDialog dialog = new CommonNotificationDialog(context, "", Html.fromHtml(String.format("恭喜你获得<font color = '#F79807'>%s</font>个金币奖励", commentData.getConfig().getAward().getCoin_num())));
            dialog.setCanceledOnTouchOutside(false);
            dialog.showSingleButton("", view -> onDialogConfirm(dialog, view));
            dialog.show();
        }catch (Throwable t){
            ExceptionUtil.report(t);
        }
    }

    private void onDialogConfirm(CommonNotificationDialog dialog, View view) {
        dialog.dismiss();
        // Reloading returns the data with the new comment, so showClazzComment turns the page
        // read-only.
        presenter.loadClazzComment(clazzPlanId);
    }

    private void bindPlanInfo(ClazzCommentResultBean.DataBean.ClazzPlanBean clazzPlanBean) {
        // Without plan info, both the class name and the time line are hidden.
        if (clazzPlanBean == null) {
            clazzNameView.setVisibility(View.GONE);
            timeDescriptionView.setVisibility(View.GONE);
            return;
        }
        clazzNameView.setText(clazzPlanBean.getLesson_title());
        // Start and stop times are each formatted with TimeUtil.formatRelativeDate before being
        // placed in the line.
        timeDescriptionView.setText(String.format("", TimeUtil.formatRelativeDate(clazzPlanBean.getStart_time()), TimeUtil.formatRelativeDate(clazzPlanBean.getStop_time())));
    }

    public void showConfig(ClazzCommentResultBean.DataBean.ConfigBean configBean) {
        // With no config, the question area is hidden, as it is when the config has no question.
        if (configBean == null) {
            bottomInfo.setVisibility(View.GONE);
            return;
        }
        bindQuestion(configBean.getQuestion());
    }

    /**
     * Rebuilds the answer row from scratch each call; each view's tag holds its answer index so
     * click handlers can find its data.
     */
    private void bindQuestion(ClazzCommentResultBean.DataBean.QuestionBean question) {
        if (question == null) {
            bottomInfo.setVisibility(View.GONE);
            return;
        }
        answerLayout.removeAllViews();
        bottomInfo.setVisibility(View.VISIBLE);
        soulQuestionView.setText(question.getContent());
        questionId = question.getId();
        ArrayList<View> answerViews = new ArrayList<>();
        // Once an answer with choice -1 is met, this stays true for that answer and every later
        // one, e.g. choices [0, -1, -1] leave item 0 without a listener and make items 1 and 2
        // selectable.
        boolean isLastLevelSelected = false;
        for (int i = 0; i < question.getAnswers().size(); i++) {
            // Inflated without a parent; the layout params are given when it is added to
            // answerLayout.
            View item = LayoutInflater.from(context).inflate(R.layout.layout_comment_item, null, false);
            item.setTag(i);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Only the first three answers are placed left, centre and right; any further answer
            // keeps the default gravity and overlaps them.
            switch (i) {
                case 0:
                    layoutParams.gravity = Gravity.LEFT;
                    break;
                case 1:
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                case 2:
                    layoutParams.gravity = Gravity.RIGHT;
                    break;
                default:
                    break;
            }
            ImageView icon = item.findViewById(R.id.middle_icon);
            // Choice -1 marks an answer that can still be picked: the last such one is lit and
            // preselected, the rest grey; choice 1 is lit as a saved pick, and anything else is
            // grey.
            if (question.getAnswers().get(i).getChoice() == -1) {
                //最后一个答案默认点亮并选中
                if (i == question.getAnswers().size() - 1) {
                    selectedAnswerId = question.getAnswers().get(i).getId();
                    Glide.with(context).load(question.getAnswers().get(i).getIcon_url()).into(icon);
                }
                else {
                    Glide.with(context).load(question.getAnswers().get(i).getGrey_icon_url()).into(icon);
                }
                isLastLevelSelected = true;
            }
            else if (question.getAnswers().get(i).getChoice() == 1) {
                Glide.with(context).load(question.getAnswers().get(i).getIcon_url()).into(icon);
            }
            else {
                Glide.with(context).load(question.getAnswers().get(i).getGrey_icon_url()).into(icon);
            }

            TextView discription = item.findViewById(R.id.middle_text);
            discription.setText(question.getAnswers().get(i).getContent());
            answerViews.add(item);
            answerLayout.addView(item, layoutParams);

            if (isLastLevelSelected) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点亮被点中的答案
                        int position = (int) v.getTag();
                        Glide.with(context).load(question.getAnswers().get(position).getIcon_url()).into((ImageView) v.findViewById(R.id.middle_icon));
                        //记录被选中的答案id
                        selectedAnswerId = question.getAnswers().get(position).getId();
                        for (View answer : answerViews) {
                            if (answer != v) {
                                Glide.with(context).load(question.getAnswers().get((int) answer.getTag()).getGrey_icon_url()).into((ImageView) answer.findViewById(R.id.middle_icon));
                            }
                        }
                    }
                });
            }
            else {
                // Answers before the first choice -1 entry get no click handler, so they cannot
                // change the selection.
                item.setOnClickListener(null);
            }
        }
    }

    /**
     * Tells the base fragment which layout to inflate; initViews then looks up views inside it.
     */
    @Override
    protected int getContentLayoutId() {
        return LAYOUT_ID;
    }
}
