/*
 * Binds a role-play dialogue list: items of type 0 show the other role on the left, type 1 the
 * learner's role on the right, and type 2 only inflates an end layout. Left rows start their audio
 * by themselves when first bound; right rows show either a recording prompt or the evaluation
 * scores, with a play button that is clickable only on the last row. Playback goes through the
 * shared audio service. When the clip is prepared, the row's speaker animation and progress bar
 * start; when it completes, the row is reset, OnAdapterListener is told whether an auto-play just
 * finished, and the sentence is marked played. setOnAdapterListener must be called before binding,
 * because the bind methods call the listener without a null check.
 */
package com.zy.course.module.video.ui.adapter;

import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.zy.course.R;
import com.zy.course.module.live.widget.view.LiveEnglishScoreLayout;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.LottieAnimationUtil;

import java.util.List;

/**
 * 听说动态对话适配器
 */
public class ConversationItemAdapter extends BaseMultiItemQuickAdapter<TalkDetailResultBean.Data.SentencesBean, BaseViewHolder> {

    /**
     * 0 puts "肉肉" on the right (the learner) and "梨嘟嘟" on the left; any other value swaps the two
     * names and avatars.
     */
    private int roleType; // 角色类型
    private OnClickPlayButtonListener playButtonListener;
    private OnAdapterListener adapterListener;
    /**
     * Left-row item whose auto-play was last started. It is compared by reference, so rebinding
     * the same row while its clip is still playing does not start the clip a second time.
     */
    private TalkDetailResultBean.Data.SentencesBean autoPlayingItem;

    /**
     * The numbers given to addItemType must match what SentencesBean.getItemType returns, because
     * that value picks the layout.
     */
    public ConversationItemAdapter(List<TalkDetailResultBean.Data.SentencesBean> data, int roleType) {
        super(data);
        this.roleType = roleType;
        addItemType(0, R.layout.layout_live_conversation_item_left);
        addItemType(1, R.layout.layout_live_conversation_item_right);
        addItemType(2, R.layout.layout_live_conversation_item_end);
    }

    @Override
    protected void convert(BaseViewHolder helper, TalkDetailResultBean.Data.SentencesBean item) {
        bindItem(helper, item);
    }

    /**
     * Type 2 rows get no binding beyond their layout, and any other type is ignored here as well.
     */
    protected void bindItem(BaseViewHolder helper, TalkDetailResultBean.Data.SentencesBean item) {
        if (item.getItemType() == 1) {
            bindRightItem(helper, item);
        } else if (item.getItemType() == 0) {
            bindLeftItem(helper, item);
        }
    }

    public void setOnClickPlayButtonListener(OnClickPlayButtonListener listener) {
        playButtonListener = listener;
    }

    public void setOnAdapterListener(OnAdapterListener listener){
        adapterListener = listener;
    }

    private void bindRightItem(BaseViewHolder helper, TalkDetailResultBean.Data.SentencesBean item) {
        RightItemViewHolder viewHolder = new RightItemViewHolder(helper);
        String roleName;
        if (roleType == 0) {
            roleName = "肉肉";
            viewHolder.roleImage.setImageResource(R.drawable.ic_live_conversation_role_pineapple);
            viewHolder.roleName.setText("肉肉");
        } else {
            roleName = "梨嘟嘟";
            viewHolder.roleImage.setImageResource(R.drawable.ic_live_conversation_role_pear);
            viewHolder.roleName.setText("梨嘟嘟");
        }
        // A null result means this sentence has not been recorded yet, so the template text and a
        // prompt are shown and the score views are hidden.
        Result evaluateResult = item.evaluateResult;
        if (evaluateResult == null) {
            viewHolder.hideScore();
            viewHolder.titleText.setText("给" + roleName + "配音吧~");
            viewHolder.contentText.setText(item.getTemplate());
        } else {
            // Views are recycled between rows, so the score views hidden by hideScore for an
            // unrecorded row must be made visible again here.
            viewHolder.lineImaginary2.setVisibility(View.VISIBLE);
            viewHolder.scoreLayout.setVisibility(View.VISIBLE);
            viewHolder.scoreImage.setVisibility(View.VISIBLE);
            viewHolder.scoreText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText("再录一遍，挑战更高分！");
            viewHolder.contentText.setText(evaluateResult.formatWordScore);
            viewHolder.scoreLayout.setScores(evaluateResult.formatBestScore, evaluateResult.fluency_score, evaluateResult.accuracy_socre, evaluateResult.integrity_score);
            viewHolder.scoreText.setText(evaluateResult.formatTotalScore + "分");
        }
        // Gives each button a tag built from its position, for example "btn_play_3" for position
        // 3, so the button can be looked up by tag.
        viewHolder.playButton.setTag("btn_play_" + helper.getAdapterPosition());
        viewHolder.playButton.setVisibility(View.VISIBLE);
        viewHolder.playButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                playAudio(item, viewHolder);
            }
        });

        // The position comes from indexOf on the data list, which uses equals, not from the
        // holder. Only the final row gets an enabled button, the 25dp bottom padding and an
        // onItemBound call; earlier rows get a grey, unclickable button and 6dp.
        int position = mData.indexOf(item);
        if (position == mData.size() - 1) {
            viewHolder.setPlayEnabled(true);
            adapterListener.onItemBound(viewHolder);
            helper.itemView.setPadding(0, 0, 0, ScreenUtil.dpToPx(mContext, 25f));
        } else {
            viewHolder.setPlayEnabled(false);
            helper.itemView.setPadding(0, 0, 0, ScreenUtil.dpToPx(mContext, 6f));
        }
    }

    /**
     * The avatars here are the opposite of bindRightItem for the same roleType, so the two
     * speakers never share a side.
     */
    private void bindLeftItem(BaseViewHolder helper, TalkDetailResultBean.Data.SentencesBean item) {
        LeftItemViewHolder viewHolder = new LeftItemViewHolder(helper);
        if (roleType == 0) {
            viewHolder.roleImage.setImageResource(R.drawable.ic_live_conversation_role_pear);
            viewHolder.roleName.setText("梨嘟嘟");
        } else {
            viewHolder.roleImage.setImageResource(R.drawable.ic_live_conversation_role_pineapple);
            viewHolder.roleName.setText("肉肉");
        }

        viewHolder.contentText.setText(item.getTemplate());
        viewHolder.playButton.setVisibility(View.VISIBLE);
        // isAutoPlayed only becomes true in the completion callback of playAudio. Until then
        // autoPlayingItem keeps a later bind of this row from starting playback again.
        if (item.isAutoPlayed) {
            setPlayButtonEnabled(viewHolder.playButton, false);
            // #999999 marks a finished sentence and #333333 one that is still pending;
            // resetPlayState applies the same grey when a left clip ends.
            viewHolder.contentText.setTextColor(mContext.getResources().getColor(R.color._999999));
        }else {
            viewHolder.contentText.setTextColor(mContext.getResources().getColor(R.color._333333));
            // Setting autoPlayingItem before playAudio means a rebind that arrives before playback
            // completes sees the same item and skips it.
            if (item != autoPlayingItem) {
                autoPlayingItem = item;
                playAudio(item, viewHolder);
            }
        }

        int position = mData.indexOf(item);
        if (position == mData.size() - 1) {
            adapterListener.onItemBound(viewHolder);
            helper.itemView.setPadding(0, 0, 0, ScreenUtil.dpToPx(mContext, 25f));
        } else {
            helper.itemView.setPadding(0, 0, 0, ScreenUtil.dpToPx(mContext, 6f));
        }
    }

    /**
     * 播放音频
     */
    private void playAudio(TalkDetailResultBean.Data.SentencesBean bean, ItemViewHolder holder) {
        // The completion listener is registered before play() so it is in place for this clip. The
        // listener replaces any callbacks left by a previous row on the shared player.
        AudioServiceManager.getInstance().getAudioService().initPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (adapterListener != null) {
                    // This is true only when a left row finishes its first play. It is read before
                    // isAutoPlayed is set below, so a later manual replay reports false.
                    adapterListener.onAutoPlayChanged(!bean.isSelectRole && !bean.isAutoPlayed);
                }
                // The holder is downcast by isSelectRole, so an item with isSelectRole true must
                // be bound as a right row and any other item as a left row, or the cast throws.
                if (bean.isSelectRole) {
                    // Right rows keep an enabled button so the learner can replay. Left rows are
                    // greyed and made unclickable once played.
                    resetPlayState(true, ((RightItemViewHolder)holder).playButton, ((RightItemViewHolder)holder).playAnim, ((RightItemViewHolder)holder).contentText, ((RightItemViewHolder)holder).progressBar);
                } else {
                    resetPlayState(false, ((LeftItemViewHolder)holder).playButton, ((LeftItemViewHolder)holder).playAnim, ((LeftItemViewHolder)holder).contentText, ((LeftItemViewHolder)holder).progressBar);
                }
                bean.isAutoPlayed = true;
            }
        }).play(bean.getRadioOssUrl(), new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (adapterListener != null) {
                    // Reports the row again once its audio is ready, so the host can respond to
                    // the row that is actually playing.
                    adapterListener.onItemBound(holder);
                }
                mp.start();
                if (bean.isSelectRole) {
                    // The duration comes from the prepared player in milliseconds, so the progress
                    // bar runs for exactly as long as the clip.
                    startProgressAnimation(mp.getDuration(), ((RightItemViewHolder)holder).playButton, ((RightItemViewHolder)holder).playAnim, ((RightItemViewHolder)holder).progressBar);
                } else {
                    startProgressAnimation(mp.getDuration(), ((LeftItemViewHolder)holder).playButton, ((LeftItemViewHolder)holder).playAnim, ((LeftItemViewHolder)holder).progressBar);
                }
            }
        });
    }

    /**
     * 开始播放动画
     */
    private void startProgressAnimation(long duration, ImageView playButton, LottieAnimationView playAnim, ProgressBar progressBar) {
        // The static play icon is hidden while the Lottie speaker animation stands in its place;
        // resetPlayState reverses this.
        playButton.setVisibility(View.INVISIBLE);
        playAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(mContext, playAnim, "mid_horn/", R.raw.mid_horn);

        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // Progress moves linearly from 0 to 100 over the clip length; for a 4000 ms clip it reads
        // 50 after 2 s.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }


    /**
     * 重置播放按钮状态
     */
    private void resetPlayState(boolean enabled, ImageView playButton, LottieAnimationView playAnim, TextView contentText, ProgressBar progressBar) {
        // Undoes startProgressAnimation: the animation is stopped, the button comes back, and the
        // bar is zeroed and hidden. The text is greyed only when the button is disabled.
        playAnim.cancelAnimation();
        playAnim.setVisibility(View.GONE);
        setPlayButtonEnabled(playButton, enabled);
        if (!enabled){
            contentText.setTextColor(mContext.getResources().getColor(R.color._999999));
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Keeps the button visible even when it is disabled, so a greyed icon shows instead of an
     * empty space. It applies the same rule as RightItemViewHolder.setPlayEnabled.
     */
    private void setPlayButtonEnabled(ImageView playButton, boolean enabled) {
        playButton.setVisibility(View.VISIBLE);
        playButton.setClickable(enabled);
        playButton.setImageResource(enabled ? R.drawable.ic_live_english_play : R.drawable.ic_live_english_play_gray);
    }

    /**
     * Empty common base type, so that playAudio and OnAdapterListener.onItemBound can take either
     * row holder. playAudio downcasts it by isSelectRole.
     */
    public static class ItemViewHolder {
    }

    /**
     * A new instance is built on every bind. It only caches view lookups from the BaseViewHolder
     * and keeps no state of its own.
     */
    public static class RightItemViewHolder extends ItemViewHolder{
        public ImageView  roleImage;//角色头像控件
        public TextView   roleName;//角色名称控件
        public ConstraintLayout  exerciseLayout;//答题部分的ConstraintLayout
        public TextView   titleText;//答题标题文本框
        public TextView   lineImaginary1;//分隔线1
        public LottieAnimationView  playAnim;//答题播放动画
        public ImageView  playButton;//答题播放按钮
        public TextView   contentText;//答题文本框
        public TextView   lineImaginary2;//分隔线2
        public LiveEnglishScoreLayout scoreLayout;//答题得分layout
        public TextView   scoreText;//答题得分文本框
        public ImageView  scoreImage;//答题得分图
        public ProgressBar progressBar;//答题播放进度条

        public RightItemViewHolder(BaseViewHolder helper) {
            this.roleImage = helper.getView(R.id.img_role);
            this.roleName = helper.getView(R.id.tv_role);
            this.exerciseLayout = helper.getView(R.id.layout_exercise);
            this.titleText = helper.getView(R.id.tv_title);
            this.lineImaginary1 = helper.getView(R.id.line_imaginary1);
            this.playAnim = helper.getView(R.id.anim_play);
            this.playButton = helper.getView(R.id.btn_play);
            this.contentText = helper.getView(R.id.tv_content);
            this.lineImaginary2 = helper.getView(R.id.line_imaginary2);
            this.scoreLayout = helper.getView(R.id.layout_score);
            this.scoreText = helper.getView(R.id.tv_score);
            this.scoreImage = helper.getView(R.id.img_score);
            this.progressBar = helper.getView(R.id.bar_progress);
        }

        public void setPlayEnabled(boolean enabled) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setClickable(enabled);
            playButton.setImageResource(enabled ? R.drawable.ic_live_english_play : R.drawable.ic_live_english_play_gray);
        }

        /**
         * Performs the same bar reset as resetPlayState, for holders reached from outside the
         * adapter.
         */
        public void resetProgress() {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }

        public void hidePlayAnim() {
            playAnim.cancelAnimation();
            playAnim.setVisibility(View.GONE);
        }

        /**
         * Hides all four score views together; bindRightItem shows the same four again once a
         * result exists.
         */
        public void hideScore() {
            lineImaginary2.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
            scoreImage.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
        }
    }

    /**
     * Its fields are private, but they can still be read from the enclosing adapter, which is how
     * playAudio reaches them.
     */
    public static class LeftItemViewHolder extends ItemViewHolder{
        private ImageView roleImage;//角色头像控件
        private TextView  roleName;//角色名称控件
        private ConstraintLayout exerciseLayout;//答题部分的ConstraintLayout
        private LottieAnimationView playAnim;//答题播放动画
        private ImageView playButton; //答题播放按钮
        private TextView  contentText;//答题文本框
        private ProgressBar progressBar;//答题播放进度条

        public LeftItemViewHolder(BaseViewHolder helper) {
            this.roleImage = helper.getView(R.id.img_role);
            this.roleName = helper.getView(R.id.tv_role);
            this.exerciseLayout = helper.getView(R.id.layout_exercise);
            this.playAnim = helper.getView(R.id.anim_play);
            this.playButton = helper.getView(R.id.btn_play);
            this.contentText = helper.getView(R.id.tv_content);
            this.progressBar = helper.getView(R.id.bar_progress);
        }
    }

    public interface OnClickPlayButtonListener {

    }

    public interface OnAdapterListener {

        /**
         * Receives the flag computed in the completion callback, which is true only after a left
         * row's first automatic play.
         */
        void onAutoPlayChanged(boolean autoPlay);

        /**
         * Called for the last row at bind time and again each time a clip is prepared, so it can
         * run several times for one row.
         */
        void onItemBound(ItemViewHolder holder);
    }
}
