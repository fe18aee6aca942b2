/*
 * Renders a voice chat message as a duration label plus a speaker icon on the left or right, and
 * plays the audio when the row is tapped. A tap asks the message's sound element to write its
 * audio to one fixed file under the audio directory. On success that file is streamed to the
 * shared MediaUtil player while the holder's frame animation runs. Each ViewHolder owns a
 * SoundPool with a short clip, which plays once playback completes.
 */
package com.galvevio.course.module.main.screen.chat.binder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvevio.course.R;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.module.chat.message.VoiceMessage;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.MediaUtil;
import com.tencent.imsdk.conversation.ProgressInfo;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;

public class VoiceMessageViewBinder extends ChatFrameBinder<VoiceMessage, VoiceMessageViewBinder.ViewHolder> {


    public VoiceMessageViewBinder(View.OnLongClickListener longClickListener,View.OnClickListener clickListener) {
        super(longClickListener,clickListener);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_voice_message, null));
    }

    /**
     * Only one of the two icons stays visible, and the animation field is switched to that icon's
     * background, so start and stop act on the side actually shown.
     */
    @Override
    protected void bindContent(@NonNull ViewHolder holder, @NonNull VoiceMessage message) {

        if (message.isSelf()) {
            holder.voiceLeft.setVisibility(View.GONE);
            holder.voiceRight.setVisibility(View.VISIBLE);
            // The icon's background must be an AnimationDrawable from the layout, otherwise this
            // cast throws ClassCastException.
            holder.animation = (AnimationDrawable) holder.voiceRight.getBackground();

            holder.text.setTextColor(Color.WHITE);
            holder.frameHolder.rightMessage.setBackgroundResource(R.drawable.bg_bubble_blue);
        } else {
            holder.voiceRight.setVisibility(View.GONE);
            holder.voiceLeft.setVisibility(View.VISIBLE);
            holder.animation = (AnimationDrawable) holder.voiceLeft.getBackground();

            holder.text.setTextColor(Color.parseColor("#444444"));
            holder.frameHolder.leftMessage.setBackgroundResource(R.drawable.bg_bubble_white);
        }

        holder.text.setText(String.valueOf(message.getDuration())+ "’’");
        // The listener is replaced on every bind and captures this message and holder, so a reused
        // row plays the message it currently shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A message without a sound element ignores the tap.
                if (message.getSoundElem()!=null){
                    // Every voice message downloads to the same path, so each playback overwrites
                    // the file left by the one before.
                    message.getSoundElem().getSoundToFile(FileUtil.Path.audioDir+"tempAudio", new SszValueCallBack() {

                        @Override
                        public void onSuccess(Object o) {
                            onSuccessWithInfo((ProgressInfo) o);
                        }

                        @Override
                        public void onError(int i, String s) {
                            super.onError(i, s);
                        }

                        public void onSuccessWithInfo(ProgressInfo progressInfo) {
                            super.onSuccess(progressInfo);
                        }

                    }, new SszTIMCallBack(){
                        @Override
                        public void onError(int i, String s) {
                            super.onError(i, s);
                            ToastUtil.Temp.make(holder.view.getContext(), "播放失败", Toast.LENGTH_SHORT).show();
                        }

                        // Runs once the file is written: it opens the stream, starts playback and
                        // the icon animation, then registers the completion listener.
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            try {
                                File file = FileUtil.prepareParentDirs(FileUtil.Path.audioDir+"tempAudio");
                                FileInputStream fs = new FileInputStream(file);
                                MediaUtil.getInstance().play(fs);
                                holder.startAnimation();
                                MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                                    @Override
                                    public void onCompletion() {
                                        // On completion the icon returns to its first frame and
                                        // the short clip plays as an end-of-playback cue.
                                        holder.stopAnimation();
                                        holder.playSound();
                                    }

                                    @Override
                                    public void onStart() {
                                        holder.stopAnimation();
                                    }
                                });
                            }catch (Exception e){
                                ToastUtil.Temp.make(holder.view.getContext(), "播放失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                }


            }
        });
    }

    /**
     * Besides the views found in the item layout, each holder keeps the active icon animation and
     * its own SoundPool and clip id.
     */
    static class ViewHolder extends ContentHolder {
        public TextView text;
        public ImageView voiceLeft;
        public ImageView voiceRight;
        public AnimationDrawable animation;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text_view);
            voiceLeft = (ImageView) itemView.findViewById(R.id.voice_left);
            voiceRight = (ImageView) itemView.findViewById(R.id.voice_right);
            // Creating the pool here starts the clip loading as soon as the holder exists, so it
            // is usually ready before playback first ends.
            initSoundPool();
        }

        void startAnimation(){
            if (animation != null){
                animation.start();
            }
        }

        void stopAnimation(){
            if (animation != null){
                animation.stop();
                // Stopping alone would leave the icon on whatever frame was showing; selecting
                // frame 0 resets it to its resting image.
                animation.selectDrawable(0);
            }
        }
        void playSound(){
            // The pool is rebuilt if missing, so playSound can be called without initSoundPool
            // having run first.
            if (soundPool == null){
                initSoundPool();
            }
            soundPool.play(soundId,1f,1f,0,0,1f);
        }
        private SoundPool soundPool;

        private int soundId;
        /**
         * From API 21 the builder's default pool is used; on older versions the legacy constructor
         * allows 12 streams on the voice-call stream. load is asynchronous, so a play before
         * loading finishes produces no sound.
         */
        void initSoundPool(){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                soundPool =new SoundPool.Builder().build();
            }else {
                soundPool=new SoundPool(12,AudioManager.STREAM_VOICE_CALL,5);
            }
            soundId=soundPool.load(view.getContext(),R.raw.wechat_di,1);
        }
    }



}
