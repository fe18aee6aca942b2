/*
 * Binds a list of quiz questions into RecyclerView pages: type 2 is a fill-in question whose
 * answer is entered elsewhere and pushed back in, and any other type is a choice question built
 * from tappable option views. Each bound page gets its header, image, collapse toggle,
 * previous/next/submit buttons, and records a show event. The answer choice is kept in each bean's
 * selectedOption, and the answered flag in isAnswered; answer() reads both to decide whether the
 * final submit needs a confirmation dialog. Results go out through the Listener, which must be set
 * first, or taps are ignored.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.main.dialog.AlertDialog;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

import java.util.ArrayList;
import java.util.List;

public class MultiVotingAdapter
        extends BaseMultiItemQuickAdapter<MultiVotingBean.Test.QuestionBean, BaseViewHolder>{

    /**
     * Used both to scroll between question pages and to post deferred text updates onto the UI
     * thread.
     */
    private final RecyclerView mRecyclerView;
    private LiveRoomMultiVotingView.Listener mListener;
    /**
     * When true, moving to the next question also marks every bean with the same image URL as
     * answered.
     */
    private boolean mIsLiveExperienceMode;

    public void setListener(LiveRoomMultiVotingView.Listener listener) {
        mListener = listener;
    }

    /**
     * Layout ids are registered per item type: 1 maps to the voting layout and 2 to the filling
     * layout.
     */
    public MultiVotingAdapter(RecyclerView recyclerView,List<MultiVotingBean.Test.QuestionBean> list) {
        super(list);
        mRecyclerView=recyclerView;
        addItemType(1,R.layout.liveroom_multi_voting_view_item_voting);
        addItemType(2, R.layout.liveroom_multi_voting_view_item_filling);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiVotingBean.Test.QuestionBean item) {
        setImage(helper,item);
        setIndex(helper,item);
        setUploadBtn(helper,item);

        setSwitchBtn(helper,item);
        // Any type other than 2 takes the choice path, so an unexpected type still renders
        // options.
        if (item.getItemType()!=2){
            setVoting(helper,item);
        }else {
            setFilling(helper,item);
        }

        // Recorded on every bind, so a page scrolled away and rebound is reported again; num is
        // the total question count.
        SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_show_multi>() {
                @Override
                public EventObject.live.vote.vote_show_multi build(EventObject.live.vote.vote_show_multi e) {
                    e.clazz_plan_id = TempRepository.clazzPlanId;
                    e.id = String.valueOf(item.getMultitestId());
                    e.type = item.getItemType() == 2 ? "fill" : "choice";
                    e.num = String.valueOf(mData.size());
                    e.question_id = String.valueOf(item.getId());
                    return e;
                }
            }).record();
    }

    /**
     * Called again by the reload handler to retry the load with the same holder and item.
     */
    private void setImage(final BaseViewHolder helper, final MultiVotingBean.Test.QuestionBean item) {
        try {
            Glide.with(mContext).load(item.getPic_url())
                    .asBitmap().placeholder(R.drawable.multitest_question_loading).listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap arg0, String arg1,
                                               Target<Bitmap> arg2, boolean arg3, boolean arg4) {
                    helper.setGone(R.id.layoutError, false);
                    // Returning false in both callbacks leaves Glide to finish its normal
                    // handling; the listener only toggles the error layout and reports failures.
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model,
                                           Target<Bitmap> target, boolean isFirstResource) {
                    SszStatisticsManager.ErrorReport()
                            .Picture()
                            .setEventName("error_picture_load_multi")
                            .setClazzPlanId(TempRepository.clazzPlanId)
                            .setId(String.valueOf(item.getMultitestId()))
                            .setErrorMessage(e != null ? e.toString() : null)
                            .put("url",item.getPic_url())
                            .put("question_id",String.valueOf(item.getId()))
                            .record();
                    helper.setGone(R.id.layoutError, true);
                    return false;
                }
            }).dontAnimate().into(((ImageView)helper.getView(R.id.image)));
            helper.setOnItemClickListener(R.id.btnReload, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setImage(helper,item);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setSwitchBtn(final BaseViewHolder helper, final MultiVotingBean.Test.QuestionBean bean) {
        helper.setOnClickListener(R.id.btn_tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVisibile(helper);
            }
        });
    }
    /**
     * Reads the index label's current visibility to decide the direction: if it is visible the
     * panel collapses, swapping the icon to the "show" image and hiding the answer area; otherwise
     * it expands.
     */
    private void toggleVisibile(BaseViewHolder helper) {
        ImageView btnTips = (ImageView) helper.getView(R.id.btn_tips);
        boolean toCollapse = helper.getView(R.id.tvIndex).getVisibility()==View.VISIBLE;
        btnTips . setImageResource(toCollapse ? R.mipmap.panel_show_btn : R.mipmap.panel_hide_btn);
        // The index label keeps its space while hidden, whereas the answer area is removed from
        // layout.
        helper.setVisible(R.id.tvIndex,!toCollapse);
        helper.setGone(R.id.answer, !toCollapse);
    }

    private void setFilling(final BaseViewHolder helper,  MultiVotingBean.Test.QuestionBean bean) {
        //set answer
        if (!TextUtils.isEmpty(bean.selectedOption)){
            setLatexAnswer(bean.selectedOption, helper);
        }else {
            setLatexAnswer("", helper);
        }
        helper.setOnClickListener(R.id.fixClickHard, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Passes the text currently shown, not the bean's field, so the editor opens
                    // with what the user sees.
                    mListener.onAnswerTextClick(getCurrentAnswer(helper));
                }
            }
        });
    }

    private String getCurrentAnswer(BaseViewHolder helper) {
        CustomFlexibleRichTextView textView = (CustomFlexibleRichTextView) helper.getView(R.id.text_answer);
        return textView.getText();
    }

    private void setVoting(BaseViewHolder helper, MultiVotingBean.Test.QuestionBean bean) {
        //set option
        setOptions(helper, bean);
    }

    private void setUploadBtn(final BaseViewHolder helper, final MultiVotingBean.Test.QuestionBean item) {
        // The index is captured at bind time and reused by the click handlers below; indexOf
        // returns the first equal element.
        final int index = mData.indexOf(item);
        if (index >0){
            helper.setVisible(R.id.tvPre,true);
        }else {
            helper.setVisible(R.id.tvPre,false);
        }
        helper.setOnClickListener(R.id.tvPre, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous uses the holder's live layout position, while next uses the captured
                // index.
                mRecyclerView.getLayoutManager().scrollToPosition(helper.getLayoutPosition() - 1);
            }
        });

        // Every page but the last shows "next question"; the last shows "submit".
        if (index < mData.size() - 1) {
            helper.setText(R.id.btn_upload, "下一题");

        } else {
            helper.setText(R.id.btn_upload, "提交");
        }
        helper.setOnClickListener(R.id.btn_upload, new DebounceClickListener() {
            @Override
            public void onDebounceClick(View view) {
                if (index < mData.size() - 1) {
                    // Scrolls before answering, so the page moves even when answer() sends nothing
                    // because no option is chosen.
                    mRecyclerView.getLayoutManager().scrollToPosition(index+1);
                    answer(helper, item, false,mData);
                } else {
                    answer(helper, item, true,mData);
                }
            }
        });
    }
    /**
     * On the last question, builds a list of unfinished question numbers and, if any, asks for
     * confirmation before sending; on other questions, sends only when an option is chosen.
     * Nothing happens without a listener.
     */
    private void answer(BaseViewHolder helper, MultiVotingBean.Test.QuestionBean item, boolean isLastVote, List<MultiVotingBean.Test.QuestionBean> data) {

        if (mListener!=null){
            if (isLastVote){
                String string="";
                // Questions before the last are judged by isAnswered; the last one, not yet sent,
                // is judged by its selection. Example: with 4 questions where the 1st and 3rd are
                // unanswered and the 4th has no selection, the list becomes "1、3、4".
                for (int i = 0; i < mData.size() - 1; i++) {
                    if (!mData.get(i).isAnswered) {
                        if (!TextUtils.isEmpty(string)) {
                            string += "、";
                        }
                        string += (i+1);
                    }
                }
                if (TextUtils.isEmpty(mData.get(mData.size() - 1).selectedOption)) {
                    if (!TextUtils.isEmpty(string)) {
                        string += "、";
                    }
                    string += mData.size();
                }
                if (!TextUtils.isEmpty(string)){
                    // The dialog cannot be cancelled by back or outside touch, so the user must
                    // pick one of the two buttons.
                    AlertDialog dialog = new AlertDialog(mContext)
                            .initView()
                            .setCancelable(false)
                            .setPositiveTextColor(0xff2fc6fc)
                            .setMessage(String.format("第%s题没未完成哦", string))
                            .setNegativeButton("坚持提交", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // "Submit anyway" sends the last question's answer, even if
                                    // empty, with isLastVote true.
                                    mListener.onAnswer(item.getMultitestId(),item.getId(), item.selectedOption, isLastVote,data);
                                }
                            })
                            .setPositiveButton("返回做题", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    dialog.show();
                    // Returns so the answer is sent only from the dialog button, not also
                    // immediately.
                    return;
                }
                mListener.onAnswer(item.getMultitestId(),item.getId(), item.selectedOption, isLastVote,data);
            }else {
                // Skipping a question without a choice sends nothing and leaves its isAnswered
                // false, so it is listed at submit time.
                if (!TextUtils.isEmpty(item.selectedOption)){
                    if (mIsLiveExperienceMode) {
                        for (MultiVotingBean.Test.QuestionBean bean:mData
                                ) {
                            if (bean.getPic_url().equals(item.getPic_url())){
                                bean.isAnswered = true;
                            }
                        }
                    }
                    mListener.onAnswer(item.getMultitestId(),item.getId(), item.selectedOption, isLastVote,data);
                }
            }
        }
    }

    public void setLiveExperienceMode(boolean liveExperienceMode) {
        mIsLiveExperienceMode = liveExperienceMode;
    }

    private void setIndex(BaseViewHolder helper, MultiVotingBean.Test.QuestionBean bean) {
        // Index is 1-based; e.g. the third of five questions shows "测评3/5题".
        helper.setText(R.id.tvIndex, String.format("测评%d/%d题",mData.indexOf(bean)+1,mData.size()));
    }

    private void setOptions(BaseViewHolder helper, MultiVotingBean.Test.QuestionBean bean) {
        List<TextView> optionViews = new ArrayList<>();
        LinearLayout container = (LinearLayout) helper.getView(R.id.container_option);
        // Clears views left from a previous bind, since holders are recycled.
        container.removeAllViews();
        for (String option : bean.options) {
            TextView view = createOptionView(option ,helper,bean);
            container.addView(view);
            optionViews.add(view);
        }
        // The tag lets each option's click handler find its sibling views and restyle them.
        container.setTag(optionViews);
    }

    /**
     * Builds one bold 16sp option, at least 36dp wide and exactly 36dp high with a 25dp left
     * margin, highlighted blue if it equals the bean's current selection.
     */
    private TextView createOptionView(String option, final BaseViewHolder helper, MultiVotingBean.Test.QuestionBean item) {
        TextView view = new TextView(mContext);
        view.setMinWidth(ResourcesManager.getInstance().dpToPx(36.0F));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                ResourcesManager.getInstance().dpToPx(36.0F));
        lp.setMargins(ResourcesManager.getInstance().dpToPx(25.0F), 0, 0, 0);
        view.setLayoutParams(lp);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        if (option.equals(item.selectedOption)) {
            view.setTextColor(Color.parseColor("#26C5FF"));
            view.setBackgroundResource(R.drawable.bg_option_blue);
        } else {
            view.setTextColor(Color.parseColor("#444444"));
            view.setBackgroundResource(R.drawable.bg_option_gray);
        }
        //执行粗体
        view.setTypeface(Typeface.DEFAULT_BOLD);

        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout container = (LinearLayout) helper.getView(R.id.container_option);
                //noinspection unchecked
                List<TextView> optionViews = (List<TextView>) container.getTag();
                for (TextView optionView : optionViews) {
                    // Single-choice: the tapped view becomes blue and records the selection plus
                    // an input event; every other option is reset to gray.
                    if (optionView == v) {
                        // Reads the option text from the view tag set below, before the view is
                        // returned.
                        item.selectedOption = (String) optionView.getTag();
                        optionView.setTextColor(Color.parseColor("#26C5FF"));
                        optionView.setBackgroundResource(R.drawable.bg_option_blue);
                        SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_input_multi>() {
                            @Override
                            public EventObject.live.vote.vote_input_multi build(EventObject.live.vote.vote_input_multi vote_input) {
                                vote_input.clazz_plan_id  = TempRepository.clazzPlanId;
                                vote_input.id = String.valueOf(item.getMultitestId());
                                vote_input.question_id = String.valueOf(item.getId());
                                vote_input.answer = item.selectedOption;
                                return vote_input;
                            }
                        }).record();
                    } else {
                        optionView.setTextColor(Color.parseColor("#444444"));
                        optionView.setBackgroundResource(R.drawable.bg_option_gray);
                    }
                }
            }
        });
        view.setText(option);
        view.setTag(option);
        return view;
    }

    /**
     * Applies text from the fill-in editor to the first visible page, which is taken as the
     * current question. This needs a LinearLayoutManager; when no item is visible the position is
     * -1, and the resulting exception is caught and only printed.
     */
    public void setCurrentAnswer(final String currentAnswer) {
        try {
            final int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            //set latex answer
            setLatexAnswer(currentAnswer, (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position));

            // Stores the answer on the bean so a later rebind and the submit check in answer()
            // both see it.
            mData.get(position).selectedOption = currentAnswer;

            //统计
            SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_input_multi>() {
                @Override
                public EventObject.live.vote.vote_input_multi build(EventObject.live.vote.vote_input_multi vote_input) {
                    vote_input.clazz_plan_id = TempRepository.clazzPlanId;
                    vote_input.id = String.valueOf(mData.get(position).getMultitestId());
                    vote_input.question_id = String.valueOf(mData.get(position).getId());
                    vote_input.answer = currentAnswer;
                    return vote_input;
                }
            }).record();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLatexAnswer(final String currentAnswer, final BaseViewHolder helper) {
        // Posting defers the update to a later UI-thread pass; any failure, such as a null holder,
        // is silently dropped.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CustomFlexibleRichTextView textView = (CustomFlexibleRichTextView) helper.getView(R.id.text_answer);
                    textView.setText(currentAnswer);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Marks only the first bean whose id matches; an unknown id changes nothing.
     */
    public void updateMultiVoteResult(int id) {
        for (MultiVotingBean.Test.QuestionBean bean:mData
             ) {    if (id == bean.getId()){
            bean.isAnswered = true;
            break;
        }
        }
    }
}
