/*
 * A multi-type RecyclerView adapter for a list of audio and text messages. Items are bound by
 * layout id and by each message's type code, which decides whether a white round sequence badge is
 * shown and whether a selected item gets the focus background. Tapping an audio item toggles
 * playback through the shared AudioManager, with playingPosition and previousPosition tracking
 * which item to stop. The owner calls onAudioStateChanged as playback starts, completes or fails,
 * so that the item's loading, playing and error flags follow. Long presses report the pressed
 * message and its position outward, and highlightMessage selects a message by id and scrolls to
 * it.
 */
package com.galvevio.course.module.main.screen.answer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.adapter.BaseMultiTypeRecyclerAdapter;
import com.galvevio.common.adapter.RecyclerViewHolder;
import com.galvevio.common.adapter.bean.IMultiTypeBean;
import com.galvevio.course.R;
import com.zy.course.manager.AudioManager;

import java.util.List;

public class MessageListAdapter extends BaseMultiTypeRecyclerAdapter<MessageListAdapter.MessageBean> {
    private OnListItemClickListener listItemClickListener;
    /**
     * Static, so the value set by the most recently constructed adapter is used by every
     * ItemDecoration and every long-press position.
     */
    private static int itemSpacing;

    /**
     * Playback events the owner feeds into onAudioStateChanged.
     */
    public enum AudioState {
        START,FAILED,COMPLETED
    }

    /**
     * Adds itemSpacing below every item; because it reads the static field, the spacing is zero if
     * no adapter has been constructed yet.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = itemSpacing;
        }
    }

    public static class AudioMessage extends MessageBean{
        public String url = "";
        public Integer duration = 0;

        /**
         * Per-item display flags, changed by startPlayingAt, stopPlayingAt and updatePlayingState
         * and read by bindAudioState on the next rebind.
         */
        boolean loading = false;
        boolean hasError = false;
        boolean playing = false;

        @Override
        public int getItemType(){
            return R.layout.message_item_type_audio;
        }

        @Override
        public List<Integer> getClickIds() {
            return null;
        }

        @Override
        public List<Integer> getTouchIds() {
            return null;
        }

        @Override
        public String toString() {
            String retStr = "isLoading " + loading
                    +" isError "+ hasError
                    +" startPlay "+ playing
                    +"\n duration is "+duration
                    +" url is " + url;
            return retStr;
        }
    }

    public static class TextMessage extends MessageBean{
        public String text = "";

        @Override
        public int getItemType() {
            return R.layout.message_item_type_text;
        }

        @Override
        public List<Integer> getClickIds() {
            return null;
        }

        @Override
        public List<Integer> getTouchIds() {
            return null;
        }
    }

    /**
     * Shared fields: type picks the bind variant, sequence fills the badge, messageId is matched
     * by highlightMessage and selected picks the focus background.
     */
    public static abstract class MessageBean implements IMultiTypeBean{
        public int type;
        public int sequence;
        public String messageId;
        public boolean selected;
    }

    /**
     * Indexes into items, with -1 meaning none; previousPosition remembers the last started item
     * so that a tap on another item can stop it.
     */
    private int playingPosition = -1;
    private int previousPosition = -1;
    private int highlightedPosition = -1;

    private OnItemClickListener itemClickListener;

    /**
     * x is half of the pressed view's right coordinate and y is its top plus itemSpacing, as
     * computed in handleItemLongClick.
     */
    public interface OnItemClickListener{
        void onItemClick(MessageBean message,int messageType,String messageId,float x,float y);
    }

    public interface OnItemDeleteListener{

    }

    public MessageListAdapter(Context context) {
        super(context);
        this.context = context;
        // Converts 15dp to pixels for the static spacing, overwriting any value set by an earlier
        // adapter.
        itemSpacing = ResourcesManager.getInstance().dpToPx(15.0F);
        initItemClickListener();
    }

    private void initItemClickListener() {
        listItemClickListener = new OnListItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder viewHolder, View view, IMultiTypeBean itemBean, int itemPosition) {
                handleItemClick(viewHolder,view, (MessageBean) itemBean,itemPosition);
            }

            // The overloads that return boolean go to handleItemLongClick and the void ones go to
            // handleItemClick, for whole items and for child views alike.
            @Override
            public boolean onItemClick(RecyclerViewHolder viewHolder, View view, Object itemBean, int itemPosition) {
                return handleItemLongClick(viewHolder, view, (MessageBean) itemBean, itemPosition);
            }

            @Override
            public void onItemChildClick(RecyclerViewHolder viewHolder, View view, Object itemBean, int itemPosition) {
                handleItemClick(viewHolder,view, (MessageBean) itemBean,itemPosition);
            }

            @Override
            public boolean onItemChildClick(RecyclerViewHolder viewHolder, View view, IMultiTypeBean itemBean, int itemPosition) {
                return handleItemLongClick(viewHolder, view, (MessageBean) itemBean, itemPosition);
            }

            public void handleItemClick(RecyclerViewHolder viewHolder, View view, MessageBean itemBean,int itemPosition){
                if(itemBean.getItemType() == R.layout.message_item_type_audio){
                    // Tapping the item that is playing stops it; tapping any other item first
                    // stops the last started one, so its flags are cleared before the new item
                    // starts loading.
                    if(itemPosition == playingPosition){
                        stopPlayingAt(itemPosition);
                    }else{
                        // Example: with item 2 playing, tapping item 5 stops item 2 and clears its
                        // flags, then marks item 5 as loading and plays its URL.
                        stopPlayingAt(previousPosition);
                        startPlayingAt(itemPosition);
                    }
                }
            }

            // Always returns true, which consumes the long press whether or not itemClickListener
            // is set.
            public boolean handleItemLongClick( RecyclerViewHolder viewHolder, View view, MessageBean itemBean,int itemPosition){
                // Half of the view's right edge as measured in its parent, which is its horizontal
                // centre only when its left edge is at zero.
                int deltaX = view.getRight()/2;
                if(itemClickListener != null){
                    itemClickListener.onItemClick(itemBean,itemBean.type,itemBean.messageId,deltaX,view.getY()+itemSpacing);
                }
                return true;
            }
        };
        this.setOnItemClickListener(listItemClickListener);
    }

    @Override
    public void bindItemData(RecyclerViewHolder holder, Object itemBean, int position, int viewType) {
            bindMessageItem(holder, (IMultiTypeBean) itemBean,position,viewType);
    }

    /**
     * A message whose type matches none of the codes listed for its layout is not bound at all, so
     * the holder keeps its previous contents.
     */
    public void bindMessageItem(RecyclerViewHolder holder, IMultiTypeBean itemBean, int position, int viewType){
        // type 3/1: audio with/without sequence number, type 4/2: text with/without sequence number
        if(viewType == R.layout.message_item_type_audio){
            AudioMessage message = (AudioMessage) itemBean;
            if(message.type == 3){
                bindAudioMessageWithSequence(holder,message,position);
            }else if(message.type == 1){
                bindAudioMessage(holder,message,position);
            }
        }else if(viewType == R.layout.message_item_type_text){
            TextMessage message = (TextMessage) itemBean;
            if(message.type == 4){
                bindTextMessageWithSequence(holder,message,position);
            }else if(message.type == 2){
                bindTextMessage(holder,message,position);
            }
        }

    }

    /**
     * Unknown or empty ids do nothing. Otherwise the old highlighted item is deselected and
     * redrawn, and the new one is selected, redrawn and smoothly scrolled to; passing the same id
     * again selects it and scrolls to it once more.
     */
    public void highlightMessage(String messageId){
        int messagePosition = findPositionById(messageId);
        if(messagePosition > -1){
            if(highlightedPosition != messagePosition){
                // The bounds check covers a list that has shrunk since the position was stored,
                // for example after setMessages.
                if(highlightedPosition > -1 && highlightedPosition < items.size()){
                    ((MessageBean) items.get(highlightedPosition)).selected=false;
                    notifyItemChanged(highlightedPosition);
                }
                highlightedPosition = messagePosition;
            }
            if(messagePosition < items.size()){
                ((MessageBean) items.get(messagePosition)).selected=true;
                notifyItemChanged(messagePosition);
                if(recyclerView != null){
                    recyclerView.smoothScrollToPosition(messagePosition);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first item with an equal messageId, or -1 for an empty id or no
     * match.
     */
    private int findPositionById(String messageId) {
        int ret = -1;
        if(!TextUtils.isEmpty(messageId)){
            for (int i = 0;i < items.size();i++) {
                if(messageId.equals(((MessageBean) items.get(i)).messageId)){
                    return i;
                }
            }
        }
        return ret;
    }

    /**
     * Only this numbered text variant and type 3 audio use the focus background when selected; the
     * unnumbered text variant always uses the plain one.
     */
    private void bindTextMessageWithSequence(RecyclerViewHolder holder, TextMessage message, int position){
        if(message.selected){
            holder.itemView.setBackgroundDrawable(ResourcesManager.getInstance().getDrawable
                    (R.drawable.message_plane_item_focus_bg));
        }else{
            holder.itemView.setBackgroundDrawable(ResourcesManager.getInstance().getDrawable
                    (R.drawable.message_plane_item_bg));
        }
        TextView sequenceHoldView = holder.getView(R.id.text_sequence_holder);
        sequenceHoldView.setVisibility(View.VISIBLE);
        sequenceHoldView.setBackgroundDrawable(createRoundBackground());
        sequenceHoldView.setText(message.sequence+"");

        TextView contentView = holder.getView(R.id.content_text);
        // Six leading spaces move the start of the first line to the right, while bindTextMessage
        // shows the text unchanged.
        contentView.setText("      "+message.text);
    }

    private void bindTextMessage(RecyclerViewHolder holder, TextMessage message, int position){
        holder.itemView.setBackgroundDrawable(ResourcesManager.getInstance().getDrawable
                (R.drawable.message_plane_item_bg));
        TextView sequenceHoldView = holder.getView(R.id.text_sequence_holder);
        sequenceHoldView.setVisibility(View.GONE);

        TextView contentView = holder.getView(R.id.content_text);
        contentView.setText(message.text);
    }

    /**
     * 绑定语音消息
     */
    private void bindAudioMessage(RecyclerViewHolder holder, AudioMessage message, int position){
        TextView sequenceHold = holder.getView(R.id.audio_sequence_holder);
        sequenceHold.setVisibility(View.GONE);

        bindAudioState(holder,message,position);
    }

    /**
     * 绑定语音消息
     */
    private void bindAudioMessageWithSequence(RecyclerViewHolder holder, AudioMessage message, int position){
        TextView sequenceHold = holder.getView(R.id.audio_sequence_holder);
        sequenceHold.setVisibility(View.VISIBLE);
        sequenceHold.setBackgroundDrawable(createRoundBackground());
        sequenceHold.setText(message.sequence+"");

        bindAudioState(holder,message,position);
    }

    /**
     * Recycled holders are reset on every bind: the background, loading spinner, error icon and
     * play icon are each set explicitly for both values of their flag.
     */
    private void bindAudioState(RecyclerViewHolder holder, AudioMessage message, int position){
        TextView durationText = holder.getView(R.id.audio_duration);
        durationText.setText(TextUtil.formatDuration(message.duration,1));

        // Type 1 audio never shows the focus background, even when selected.
        if(message.type == 3 && message.selected){
            holder.itemView.setBackgroundDrawable(ResourcesManager.getInstance().getDrawable
                    (R.drawable.message_plane_item_focus_bg));
        }else{
            holder.itemView.setBackgroundDrawable(ResourcesManager.getInstance().getDrawable
                    (R.drawable.message_plane_item_bg));
        }

        ProgressBar loadingView = holder.getView(R.id.audio_loading_holder);
        ImageView errorView = holder.getView(R.id.audio_error_holder);
        if(message.loading){
            loadingView.setVisibility(View.VISIBLE);
        }else{
            loadingView.setVisibility(View.GONE);
        }
        if(message.hasError){
            errorView.setVisibility(View.VISIBLE);
        }else{
            errorView.setVisibility(View.GONE);
        }

        ImageView audioIcon = holder.getView(R.id.audio_icon);
        // The animation is started again each time a playing item is rebound; items that are not
        // playing get the static play icon.
        if(message.playing){
            audioIcon.setBackgroundResource(R.drawable.audio_play_ani_drawable);
            AnimationDrawable animationDrawable = (AnimationDrawable) audioIcon.getBackground();
            animationDrawable.start();
        }else{
            audioIcon.setBackgroundResource(R.drawable.audio_play);
        }
    }

    /**
     * A null list is ignored and the current items are kept; otherwise the contents are replaced
     * and the whole list is redrawn. Positions already held in playingPosition and
     * previousPosition are not reset here.
     */
    public void setMessages(List<MessageBean> messageList) {
        if(messageList != null){
            this.items.clear();
            this.items.addAll(messageList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * A 90dp corner radius is more than half the size of a small badge, so the rectangle is drawn
     * fully rounded.
     */
    public GradientDrawable createRoundBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置GradientDrawable的颜色，GradientDrawable默认为矩形。这里设置圆形
        gradientDrawable.setCornerRadius(ResourcesManager.getInstance().dpToPx(90.0F));
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
        return gradientDrawable;
    }

    /**
     * -1 means there is nothing to stop. Otherwise it stops the AudioManager, clears the item's
     * playing and loading flags if it is still an audio item in range, and redraws the whole list.
     */
    private void stopPlayingAt(int position) {
        if(position != -1){
            stopAudio(position);
            if(position < items.size() && items.get(position) instanceof AudioMessage){
                ((AudioMessage)items.get(position)).playing = false;
                ((AudioMessage)items.get(position)).loading = false;
            }
            notifyDataSetChanged();
            // Afterwards previousPosition holds what playingPosition was before the stop, which is
            // -1 if nothing was playing when this was called.
            previousPosition = playingPosition;
            playingPosition = -1;
        }
    }

    /**
     * Both positions now point at the new item; the cast assumes an AudioMessage, which
     * handleItemClick checked by layout id.
     */
    private void startPlayingAt(int position) {
        playingPosition = position;
        previousPosition = position;
        ((AudioMessage)items.get(playingPosition)).loading = true;
        notifyItemChanged(position);
        playAudioAt(position);
    }

    /**
     * Playback goes through the shared AudioManager; the adapter's flags change again only when
     * the owner calls onAudioStateChanged.
     */
    private void playAudioAt(int position) {
        AudioManager.getInstance().playAudioWithEvents(( (AudioMessage) items.get(position)).url);
    }

    /**
     * The position is not used; whatever the AudioManager is playing is stopped.
     */
    private void stopAudio(int position) {
        AudioManager.getInstance().stopPlaying();
    }

    /**
     * START clears loading and sets playing, COMPLETED clears all three flags, and FAILED sets
     * only hasError. Each state applies to playingPosition, so a state that arrives after the user
     * has stopped the item changes nothing.
     */
    public void onAudioStateChanged(AudioState state) {
        if(state == AudioState.START){
            updatePlayingState(false,false,true);
        }else if(state == AudioState.COMPLETED){
            // The flags are updated before the positions are reset, because updatePlayingState
            // finds the item through playingPosition.
            updatePlayingState(false,false,false);
            playingPosition = -1;
            previousPosition = -1;
        }else if(state == AudioState.FAILED){
            updatePlayingState(true,false,false);
            playingPosition = -1;
            previousPosition = -1;
        }
    }

    /**
     * Does nothing when no item is playing, the position is out of range or the item there is not
     * audio; otherwise it overwrites all three flags and redraws only that item.
     */
    private void updatePlayingState(boolean hasError, boolean loading, boolean playing) {
        if(playingPosition > -1 && playingPosition < items.size()
                && items.get(playingPosition) instanceof AudioMessage){
            ((AudioMessage)items.get(playingPosition)).hasError = hasError;
            ((AudioMessage)items.get(playingPosition)).loading = loading;
            ((AudioMessage)items.get(playingPosition)).playing = playing;
            notifyItemChanged(playingPosition);
        }
    }
}
