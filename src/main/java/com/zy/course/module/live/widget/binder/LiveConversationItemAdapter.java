/*
 * Binds a list of dialogue sentences into a RecyclerView with three row layouts: left lines, right
 * lines that may carry an evaluation score, and an end row. The item type picks the side, and role
 * picks which character image and name each side shows. Binding an unplayed left line starts its
 * audio through the shared audio service. Playback drives a horn animation and a linear progress
 * bar; on completion the sentence is marked played and its state is reported to the adapter
 * listener. The last row also notifies the listener and gets larger bottom padding.
 */
package com.zy.course.module.live.widget.binder;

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
 * Item types 0, 1 and 2 map to the left, right and end layouts registered in the constructor.
 */
public class LiveConversationItemAdapter extends BaseMultiItemQuickAdapter<TalkDetailResultBean.Data.SentencesBean, BaseViewHolder> {
    /**
     * Both bind methods call this without a null check, so it must be set before the last item is
     * bound.
     */
    private OnAdapterListener adapterListener;
    private OnClickPlayButtonListener playButtonListener;
    /**
     * 0 puts the pineapple character, named "肉肉", on the right and the pear on the left; any other
     * value swaps them.
     */
    private int role;
    /**
     * The left sentence whose autoplay was started most recently. It is compared by reference, so
     * binding the same item again before playback finishes does not start its audio twice.
     */
    private TalkDetailResultBean.Data.SentencesBean autoPlayingData;

    public interface OnAdapterListener {
        void onItemBound(ItemViewHolder holder);

        /**
         * Fired when playback completes; true only when the finished sentence was neither a
         * selected-role line nor already auto-played.
         */
        void onPlayStateChanged(boolean available);
    }

    public interface OnClickPlayButtonListener {
    }

    public LiveConversationItemAdapter(List<TalkDetailResultBean.Data.SentencesBean> data, int role) {
        super(data);
        this.role = role;
        addItemType(0, R.layout.layout_live_conversation_item_left);
        addItemType(1, R.layout.layout_live_conversation_item_right);
        addItemType(2, R.layout.layout_live_conversation_item_end);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TalkDetailResultBean.Data.SentencesBean data) {
        bindItem(baseViewHolder, data);
    }

    /**
     * Type 1 goes to the right binder and type 0 to the left. Type 2 and any other type get
     * nothing beyond their inflated layout.
     */
    protected void bindItem(BaseViewHolder baseViewHolder, TalkDetailResultBean.Data.SentencesBean data) {
        if (data.getItemType() == 1) {
            bindRightItem(baseViewHolder, data);
        } else if (data.getItemType() == 0) {
            bindLeftItem(baseViewHolder, data);
        }
    }

    public void setPlayButtonListener(OnClickPlayButtonListener listener) {
        playButtonListener = listener;
    }

    public void setAdapterListener(OnAdapterListener listener) {
        adapterListener = listener;
    }

    private void bindRightItem(BaseViewHolder baseViewHolder, TalkDetailResultBean.Data.SentencesBean data) {
        // A new wrapper is built on every bind, so views are looked up again from the recycled
        // BaseViewHolder each time.
        RightItemViewHolder holder = new RightItemViewHolder(baseViewHolder);

        String roleName = "";
        // Only this role sets roleName, so for other roles the title built below is empty.
        if (role == 0) {

            roleName = "肉肉";
            holder.roleImage.setImageResource(R.drawable.ic_live_conversation_role_pineapple);
            holder.roleName.setText("肉肉");
        } else {

            holder.roleImage.setImageResource(R.drawable.ic_live_conversation_role_pear);
            holder.roleName.setText("");
        }

        Result result = data.evaluateResult;
        // With no evaluation result the four score views are hidden and the template text is
        // shown. Because rows are recycled, the scored branch must show them again explicitly.
        if (result == null) {
            holder.hideScores();
            holder.titleText.setText("" + roleName + "");
            holder.contentText.setText(data.getTemplate());
        } else {
            holder.imaginaryLine2.setVisibility(View.VISIBLE);
            holder.scoreLayout.setVisibility(View.VISIBLE);
            holder.scoreImage.setVisibility(View.VISIBLE);
            holder.scoreText.setVisibility(View.VISIBLE);

            holder.titleText.setText("");
            holder.contentText.setText(result.formatWordScore);
            // Fills the score layout with the best, fluency, accuracy and integrity values from
            // the evaluation result.
            holder.scoreLayout.setScores(result.formatBestScore,
                    result.fluency_score,
                    result.accuracy_socre,
                    result.integrity_score);
            holder.scoreText.setText(result.formatTotalScore + "");
        }

        // The tag embeds the adapter position, so the row at position 3 gets "btn_play_3".
        holder.playButton.setTag("btn_play_" + baseViewHolder.getAdapterPosition());
        holder.playButton.setVisibility(View.VISIBLE);
        // A debounced click replays this sentence through the same playAudio path that autoplay
        // uses.
        holder.playButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                playAudio(data, holder);
            }
        });

        // indexOf scans with equals, so this check is linear in the list size. With 5 items only
        // index 4 matches 5 - 1, and only that row gets an enabled button.
        if (mData.indexOf(data) == mData.size() - 1) {
            holder.setPlayButtonEnabled(true);

            adapterListener.onItemBound(holder);

            // Larger bottom padding on the last row (25dp against 6dp), converted to pixels for
            // the current screen.
            baseViewHolder.itemView.setPadding(0, 0, 0, ScreenUtil.dpToPx(mContext, 25.0F));
        } else {
            holder.setPlayButtonEnabled(false);
            baseViewHolder.itemView.setPadding(0, 0, 0, ScreenUtil.dpToPx(mContext, 6.0F));
        }
    }

    private void bindLeftItem(BaseViewHolder baseViewHolder, final TalkDetailResultBean.Data.SentencesBean data) {
        LeftItemViewHolder holder = new LeftItemViewHolder(baseViewHolder);

        if (role == 0) {
            holder.roleImage.setImageResource(R.drawable.ic_live_conversation_role_pear);
            holder.roleName.setText("");
        } else {
            holder.roleImage.setImageResource(R.drawable.ic_live_conversation_role_pineapple);
            holder.roleName.setText("肉肉");
        }

        holder.contentText.setText(data.getTemplate());
        holder.playButton.setVisibility(View.VISIBLE);

        // Played lines show a gray, unclickable button and gray text. Unplayed lines get dark text
        // and start their audio once.
        if (data.isAutoPlayed) {

            setPlayButtonState(holder.playButton, false);

            holder.contentText.setTextColor(mContext.getResources().getColor(R.color._999999));
        } else {

            holder.contentText.setTextColor(mContext.getResources().getColor(R.color._333333));

            // isAutoPlayed is only set on completion, so this reference check is what stops a
            // rebind during playback from starting the same audio again.
            if (data != autoPlayingData) {
                autoPlayingData = data;
                playAudio(data, holder);
            }
        }

        if (mData.indexOf(data) == mData.size() - 1) {

            adapterListener.onItemBound(holder);
            baseViewHolder.itemView.setPadding(0, 0, 0, ScreenUtil.dpToPx(mContext, 25.0F));
        } else {
            baseViewHolder.itemView.setPadding(0, 0, 0, ScreenUtil.dpToPx(mContext, 6.0F));
        }
    }

    /**
     * Initializes the shared player, attaches a completion listener and plays the sentence's URL;
     * once prepared it starts playback and the progress animation. The holder is cast to the right
     * or left type according to data.isSelectRole, so a holder that does not match that flag
     * throws ClassCastException.
     */
    private void playAudio(TalkDetailResultBean.Data.SentencesBean data, ItemViewHolder holder) {

        AudioServiceManager.getInstance().getAudioService().initPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (adapterListener != null) {
                    // For a left line on its first autoplay, isSelectRole and isAutoPlayed are
                    // both false, so the listener gets true; isAutoPlayed is set only afterwards.
                    adapterListener.onPlayStateChanged(!(data.isSelectRole || data.isAutoPlayed));
                }

                if (data.isSelectRole) {

                    // Selected-role lines are reset with the button enabled. Other lines are reset
                    // disabled, and resetPlayState also turns their text gray.
                    resetPlayState(true,
                            ((RightItemViewHolder) holder).playButton,
                            ((RightItemViewHolder) holder).playAnim,
                            ((RightItemViewHolder) holder).contentText,
                            ((RightItemViewHolder) holder).progressBar);
                } else {
                    resetPlayState(false,
                            ((LeftItemViewHolder) holder).playButton,
                            ((LeftItemViewHolder) holder).playAnim,
                            ((LeftItemViewHolder) holder).contentText,
                            ((LeftItemViewHolder) holder).progressBar);
                }

                // This is set after the listener call so the value reported above reflects the
                // state before this run. Later binds then show the line grayed and skip autoplay.
                data.isAutoPlayed = true;
            }
        }).play(data.getRadioOssUrl(), new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (adapterListener != null) {
                    // The listener is notified again with the holder that is now playing.
                    adapterListener.onItemBound(holder);
                }

                // Playback starts only after preparation, and the clip length read next is then
                // known to the player.
                mediaPlayer.start();

                if (data.isSelectRole) {
                    startProgressAnimation(mediaPlayer.getDuration(),
                            ((RightItemViewHolder) holder).playButton,
                            ((RightItemViewHolder) holder).playAnim,
                            ((RightItemViewHolder) holder).progressBar);
                } else {
                    startProgressAnimation(mediaPlayer.getDuration(),
                            ((LeftItemViewHolder) holder).playButton,
                            ((LeftItemViewHolder) holder).playAnim,
                            ((LeftItemViewHolder) holder).progressBar);
                }
            }
        });
    }

    /**
     * Hides the play button behind the horn animation and fills the progress bar over the clip's
     * length.
     */
    private void startProgressAnimation(long duration,
                                      ImageView playButton,
                                      LottieAnimationView playAnim,
                                      ProgressBar progressBar) {

        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // while the animation shows.
        playButton.setVisibility(View.INVISIBLE);

        playAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(mContext, playAnim, "mid_horn/", R.raw.mid_horn);

        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // Progress goes from 0 to 100 linearly over the clip length; a 3000 ms clip advances about
        // one point every 30 ms.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progressBar.setProgress((int) valueAnimator.getAnimatedValue());
            }
        });
        progressAnimator.start();
    }

    /**
     * Undoes startProgressAnimation: it stops and hides the animation, restores the button in the
     * given state, and hides the progress bar at 0.
     */
    private void resetPlayState(boolean enabled,
                                ImageView playButton,
                                LottieAnimationView playAnim,
                                TextView contentText,
                                ProgressBar progressBar) {

        playAnim.cancelAnimation();
        playAnim.setVisibility(View.GONE);

        setPlayButtonState(playButton, enabled);

        if (!enabled) {
            contentText.setTextColor(mContext.getResources().getColor(R.color._999999));
        }

        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The button stays visible in both states; disabled means unclickable with the gray icon.
     */
    private void setPlayButtonState(ImageView button, boolean enabled) {
        button.setVisibility(View.VISIBLE);
        button.setClickable(enabled);
        button.setImageResource(
                enabled ? R.drawable.ic_live_english_play : R.drawable.ic_live_english_play_gray
        );
    }

    /**
     * Empty common base, so playAudio and onItemBound can take either row holder.
     */
    public static class ItemViewHolder {
    }

    /**
     * View lookups for the left layout; the fields are private, so only this adapter touches them.
     */
    public static class LeftItemViewHolder extends ItemViewHolder {

        private ImageView roleImage;
        private TextView roleName;
        private ConstraintLayout exerciseLayout;
        private ImageView playButton;
        private LottieAnimationView playAnim;

        private TextView contentText;
        private ProgressBar progressBar;

        public LeftItemViewHolder(BaseViewHolder baseViewHolder) {

            roleImage = baseViewHolder.getView(R.id.img_role);
            roleName = baseViewHolder.getView(R.id.tv_role);

            exerciseLayout = baseViewHolder.getView(R.id.layout_exercise);

            playAnim = baseViewHolder.getView(R.id.anim_play);
            playButton = baseViewHolder.getView(R.id.btn_play);
            contentText = baseViewHolder.getView(R.id.tv_content);
            progressBar = baseViewHolder.getView(R.id.bar_progress);
        }
    }

    /**
     * View lookups for the right layout, including the score views that bindRightItem shows or
     * hides.
     */
    public static class RightItemViewHolder extends ItemViewHolder {

        public ImageView roleImage;
        public TextView roleName;
        public ConstraintLayout exerciseLayout;

        public TextView titleText;
        public TextView imaginaryLine1;
        public ImageView playButton;
        public LottieAnimationView playAnim;
        public TextView contentText;

        public TextView imaginaryLine2;
        public LiveEnglishScoreLayout scoreLayout;
        public ImageView scoreImage;
        public TextView scoreText;

        public ProgressBar progressBar;

        public RightItemViewHolder(BaseViewHolder baseViewHolder) {

            roleImage = baseViewHolder.getView(R.id.img_role);
            roleName = baseViewHolder.getView(R.id.tv_role);

            exerciseLayout = baseViewHolder.getView(R.id.layout_exercise);

            titleText = baseViewHolder.getView(R.id.tv_title);
            imaginaryLine1 = baseViewHolder.getView(R.id.line_imaginary1);
            playAnim = baseViewHolder.getView(R.id.anim_play);
            playButton = baseViewHolder.getView(R.id.btn_play);
            contentText = baseViewHolder.getView(R.id.tv_content);

            imaginaryLine2 = baseViewHolder.getView(R.id.line_imaginary2);
            scoreLayout = baseViewHolder.getView(R.id.layout_score);
            scoreImage = baseViewHolder.getView(R.id.img_score);
            scoreText = baseViewHolder.getView(R.id.tv_score);

            progressBar = baseViewHolder.getView(R.id.bar_progress);
        }

        public void stopAnimation() {
            playAnim.cancelAnimation();
            playAnim.setVisibility(View.GONE);
        }

        /**
         * Same visible, clickable and icon logic as setPlayButtonState, applied to this holder's
         * button.
         */
        public void setPlayButtonEnabled(boolean enabled) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setClickable(enabled);
            playButton.setImageResource(
                    enabled ? R.drawable.ic_live_english_play : R.drawable.ic_live_english_play_gray
            );
        }

        public void resetProgress() {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Hides the same four views that the scored branch of bindRightItem makes visible.
         */
        public void hideScores() {
            imaginaryLine2.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
            scoreImage.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
        }
    }
}
