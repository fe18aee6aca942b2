/*
 * Binds each question of a multi-question answer review into a paged list row: a question image, a
 * "position/total" counter, previous/next arrows and the student's answer against the standard
 * one. convert runs the four binders on every bind. Because holders are recycled, each binder sets
 * every view state it owns on both branches rather than relying on layout defaults. The
 * RecyclerView passed in is kept so the arrows can scroll it and so LaTeX answers can be posted to
 * run after the current bind. Row position comes from mData.indexOf(item), so the counter and
 * arrows follow equals() on the question bean.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.utils.HttpDnsMulitextImageLoader;
import com.zy.course.module.live.module.multi.MultiStatistics;

import java.util.List;

public class AnswerDetailAdapter extends BaseQuickAdapter<MultiVotingBean.Test.QuestionBean, BaseViewHolder> {

    /**
     * Used both for arrow-driven scrolling through its LayoutManager and as the handler that
     * defers LaTeX rendering.
     */
    private final RecyclerView mRecyclerView;

    public AnswerDetailAdapter(RecyclerView recyclerView, List<MultiVotingBean.Test.QuestionBean> data) {
        super(R.layout.answer_detail_item, data);
        mRecyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiVotingBean.Test.QuestionBean item) {

        setImage(holder, item);
        setIndex(holder, item);
        setBtn(holder, item);
        setAnswer(holder, item);

    }

    /**
     * Tries a loader call without extra headers first and falls back once to a second loader call
     * on failure. Each outcome is reported to MultiStatistics with the URL, error text, question
     * id, a success flag and a first-attempt flag. For example, a first failure followed by a
     * retry success records (false, true) and then (true, false). Any exception thrown while
     * setting up the load is printed, and the ImageView keeps whatever it showed before.
     */
    private void setImage(BaseViewHolder holder, MultiVotingBean.Test.QuestionBean item) {
        try {
            final String url = item.getPic_url();
            String questionId = String.valueOf(item.getId());
            final ImageView questionImage = (ImageView) holder.getView(R.id.image);
            HttpDnsMulitextImageLoader.loadImageWithoutHeaders(mContext, url, questionImage, new RequestListener<GlideUrl, Bitmap>() {
                @Override
                public boolean onException(Exception e, GlideUrl model, Target<Bitmap> target, boolean isFirstResource) {
                    // The error text is passed as null when Glide supplies no exception, instead
                    // of calling toString on it.
                    MultiStatistics.getInstance().recordImageLoad(url, e != null ? e.toString() : null, questionId, false, true);
                    //首次加载失败时 使用另一种方式重新加载
                    HttpDnsMulitextImageLoader.loadImage(mContext, url, questionImage,
                            new RequestListener<GlideUrl, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model, Target<Bitmap> target, boolean isFirstResource) {
                                    MultiStatistics.getInstance().recordImageLoad(url, e != null ? e.toString() : null, questionId, false, false);
                                    // Returning false lets Glide notify the target of the second
                                    // failure as usual.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, GlideUrl model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    MultiStatistics.getInstance().recordImageLoad(url, null, questionId, true, false);
                                    // Returning false lets the target set the bitmap on the
                                    // ImageView.
                                    return false;
                                }
                            });
                    // Returning true marks the first failure as handled, so Glide does not pass it
                    // on to the target and the retry takes over the ImageView.
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, GlideUrl model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    MultiStatistics.getInstance().recordImageLoad(url, null, questionId, true, true);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of four layouts from type (1 is choice, anything else fill-in) and correct (1 is
     * right, anything else wrong). Choice answers are plain text in choice_user_answer. Fill-in
     * answers go through setLatexAnswer into tvSubmitAnswer and tvRightAnswer, and
     * choice_user_answer is cleared so text from an earlier choice binding does not linger. The
     * wrong branches show layout_standard_Answer and the strike mark. The right branches hide the
     * standard answer with INVISIBLE, so its space is kept.
     */
    private void setAnswer(BaseViewHolder holder, MultiVotingBean.Test.QuestionBean item) {
        boolean isChoice = item.getType() == 1;

        if (isChoice) {
            //选择题
            holder.itemView.findViewById(R.id.tvSubmitAnswer).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tvRightAnswer).setVisibility(View.GONE);

            if (item.getCorrect() == 1) {
                //正确
                holder.itemView.findViewById(R.id.layout_standard_Answer).setVisibility(View.INVISIBLE);
                holder.itemView.findViewById(R.id.strike).setVisibility(View.GONE);

                ((TextView) holder.itemView.findViewById(R.id.choice_user_answer)).setTextColor(Color.parseColor("#53C22B"));
                ((TextView) holder.itemView.findViewById(R.id.choice_user_answer)).setText(item.selectedOption);
                ((ImageView) holder.itemView.findViewById(R.id.icon_Correct)).setImageResource(R.drawable.ic_common_option_correct);

            } else {
                //错误
                holder.itemView.findViewById(R.id.layout_standard_Answer).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.strike).setVisibility(View.VISIBLE);

                // An empty or null selection on a wrong choice shows the not-submitted placeholder
                // in red-orange instead of a blank.
                String answer = TextUtils.isEmpty(item.selectedOption) ? "你未提交" : item.selectedOption;
                ((TextView) holder.itemView.findViewById(R.id.choice_user_answer)).setTextColor(Color.parseColor("#FF6747"));
                ((TextView) holder.itemView.findViewById(R.id.choice_user_answer)).setText(answer);

                ((TextView) holder.itemView.findViewById(R.id.correct_answer)).setTextColor(Color.parseColor("#53C22B"));
                ((TextView) holder.itemView.findViewById(R.id.correct_answer)).setText(item.getAnswer());
                ((ImageView) holder.itemView.findViewById(R.id.icon_Correct)).setImageResource(R.drawable.ic_common_option_wrong);
            }

        } else {
            //填空题
            if (item.getCorrect() == 1) {
                holder.itemView.findViewById(R.id.layout_standard_Answer).setVisibility(View.INVISIBLE);
                holder.itemView.findViewById(R.id.strike).setVisibility(View.GONE);
                //正确
                holder.itemView.findViewById(R.id.tvSubmitAnswer).setVisibility(View.VISIBLE);

                // Rendering is posted, so this rich text updates only after the bind returns.
                setLatexAnswer(item.selectedOption, holder,R.id.tvSubmitAnswer);
                ((ImageView) holder.itemView.findViewById(R.id.icon_Correct)).setImageResource(R.drawable.ic_common_option_correct);

                ((TextView) holder.itemView.findViewById(R.id.choice_user_answer)).setText("");

            } else {
                //错误
                holder.itemView.findViewById(R.id.layout_standard_Answer).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.strike).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.tvSubmitAnswer).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.tvRightAnswer).setVisibility(View.VISIBLE);

                String answer = TextUtils.isEmpty(item.selectedOption) ? "你未提交" : item.selectedOption;
                ((TextView) holder.itemView.findViewById(R.id.choice_user_answer)).setText("");
                ((TextView) holder.itemView.findViewById(R.id.correct_answer)).setText("");

                // When a fill-in answer is unanswered, the placeholder goes into the plain text
                // view and tvSubmitAnswer is hidden, rather than rendering the placeholder as
                // LaTeX.
                if (TextUtils.isEmpty(item.selectedOption)) {
                    ((TextView) holder.itemView.findViewById(R.id.choice_user_answer)).setTextColor(Color.parseColor("#FF6747"));
                    ((TextView) holder.itemView.findViewById(R.id.choice_user_answer)).setText(answer);
                    holder.itemView.findViewById(R.id.tvSubmitAnswer).setVisibility(View.GONE);
                } else {
                    holder.itemView.findViewById(R.id.tvSubmitAnswer).setVisibility(View.VISIBLE);
                    setLatexAnswer(answer, holder,R.id.tvSubmitAnswer);
                }
                // The standard answer is rendered as LaTeX whether or not the student submitted
                // anything.
                setLatexAnswer(item.getAnswer(), holder,R.id.tvRightAnswer);
                ((ImageView) holder.itemView.findViewById(R.id.icon_Correct)).setImageResource(R.drawable.ic_common_option_wrong);
            }

        }

        // Only a value of 1 shows the image_commute badge; any other value hides it, which also
        // resets recycled rows.
        if (item.getCommute() == 1) {
            ((ImageView) holder.itemView.findViewById(R.id.image_commute)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) holder.itemView.findViewById(R.id.image_commute)).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the previous arrow only after the first item and the next arrow only before the last.
     * With three items, index 0 shows only next, index 1 shows both and index 2 shows only
     * previous. The click listeners are reattached on every bind and read
     * holder.getLayoutPosition() when clicked, so they step from where the row sits at that
     * moment, not from idx.
     */
    private void setBtn(final BaseViewHolder holder, MultiVotingBean.Test.QuestionBean item) {
        // indexOf returns -1 for an item missing from mData, which hides previous and shows next
        // for any non-empty list.
        int idx = mData.indexOf(item);
        if (idx > 0) {
            holder.setVisible(R.id.ivPre, true);
        } else {
            holder.setVisible(R.id.ivPre, false);
        }
        holder.setOnClickListener(R.id.ivPre, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.getLayoutManager().scrollToPosition(holder.getLayoutPosition() - 1);
            }
        });

        if (idx < mData.size() - 1) {
            holder.setVisible(R.id.ivNext, true);
        } else {
            holder.setVisible(R.id.ivNext, false);
        }

        holder.setOnClickListener(R.id.ivNext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.getLayoutManager().scrollToPosition(holder.getLayoutPosition() + 1);

            }
        });
    }

    private void setIndex(BaseViewHolder holder, MultiVotingBean.Test.QuestionBean item) {
        // The counter is one-based, so the third of five questions reads "3/5"; indexOf scans the
        // whole list on every bind.
        holder.setText(R.id.tvIndex, String.format("%d/%d", mData.indexOf(item) + 1, mData.size()));
    }

    /**
     * Renders the answer as LaTeX in the given rich text view once the list has been laid out.
     */
    private void setLatexAnswer(String currentAnswer, BaseViewHolder holder,int viewid) {
        // The answer is wrapped in display-math delimiters with \Large, so "x+1" becomes "\[\Large
        // x+1 \]". A null answer is formatted as the literal text "null". The holder's view is
        // looked up when the runnable runs, not when it is posted.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                ((CustomFlexibleRichTextView) holder.getView(viewid))
                        .setText(String.format("\\[\\Large %s \\]", currentAnswer));
            }
        });
    }

}
