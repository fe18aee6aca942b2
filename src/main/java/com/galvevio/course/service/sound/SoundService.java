/*
 * Preloads a fixed list of raw audio resources into one SoundPool when the shared instance is
 * built, then plays them by resource id and can stop what it started. play finds the resource's
 * position in soundResIds and turns it into a pool sound id, so playback relies on the ids
 * following the array's load order. Stream ids from each play accumulate until stopAll stops them
 * and empties the list.
 */
package com.galvevio.course.service.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.galvevio.course.R;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.statistics.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SoundService {
    private static SoundService instance;

    /**
     * Only the context from the first call is stored; contexts passed later are ignored.
     */
    public static SoundService getInstance(Context context) {
        if (instance == null) {
            synchronized (StorageService.class) {
                if (instance == null) {
                    instance = new SoundService(context);
                }
            }
        }
        return instance;
    }

    //-----------------------------------------------------------------------------------------------------------------

    private int[] soundResIds = new int[]{
            R.raw.sound_connect_praise,//0
            R.raw.coin_open,//1
            R.raw.sound_boom,//2
            R.raw.sound_like,//3
            R.raw.sound_keynote,//4

            R.raw.sound_exercises,//5
            R.raw.sound_amazing,//6
            R.raw.sound_sign_punctuality,//7
            R.raw.sound_sign_late,//8
            R.raw.sound_prerogative,//9

            R.raw.sound_prerogative_card,//10
            R.raw.live_screen_shot_notes,//11

            R.raw.sound_bonus_improve_male,//12
            R.raw.sound_bonus_improve_female,//13

            R.raw.sound_bonus_first_male,//14
            R.raw.sound_bonus_first_female,//15

            R.raw.sound_bonus_fast_male,//16
            R.raw.sound_bonus_fast_female,//17

            R.raw.sound_bonus_combo,//18

            R.raw.sound_bonus_broke,//19

            R.raw.sound_wrong,//20
            R.raw.sound_correct,//21

            R.raw.sound_praise,//22

            R.raw.sound_distraction_tip,//23
            R.raw.sound_distraction_male,//24
            R.raw.sound_distraction_female,//25

            R.raw.sound_begin_text,      //26
            R.raw.sound_begin_button_click,//27 //按钮点击
            R.raw.sound_begin_commission,//28
            R.raw.sound_begin_seal,      //29 //印章

            R.raw.sound_begin_mission_attendance_grade1,//30 //小一出勤
            R.raw.sound_begin_mission_homework_grade1,  //31 //小一作业
            R.raw.sound_begin_mission_answer_grade1,    //32 //小一解惑
            R.raw.sound_begin_mission_class_grade1,      //33 //小一上课


            R.raw.sound_begin_mission_attendance_grade2,//34 //小二出勤
            R.raw.sound_begin_mission_homework_grade2,  //35 //小二作业
            R.raw.sound_begin_mission_answer_grade2,    //36 //小二解惑
            R.raw.sound_begin_mission_class_grade2,     //37 //小二上课

            R.raw.sound_begin_mission_attendance_grade3,//38 //小三出勤
            R.raw.sound_begin_mission_homework_grade3,  //39 //小三作业
            R.raw.sound_begin_mission_answer_grade3,    //40 //小三解惑
            R.raw.sound_begin_mission_class_grade3,     //41 //小三上课

            R.raw.coin_open,     //42

            R.raw.clazzpk_sound,//43 //clazzpk_sound


            R.raw.playback_sound, //44 //playback_sound


           R.raw.mic_link_suc, //45
           R.raw.mic_timer, //46 //麦克风Timer音效
    };

    private SoundPool soundPool;
    private Context context;
    /**
     * Stream ids returned by play, kept so stopAll can stop them; only stopAll empties this list.
     */
    private List<Integer> streamIds = new ArrayList<>();

    private SoundService(Context context) {
        this.context = context;
        // The pool allows at most one stream at a time, so starting a sound can cut off one still
        // sounding.
        this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);

        // Every resource is loaded up front at priority 1; a failing load is printed and skipped
        // so the rest still load.
        for (int i = 0; i < soundResIds.length; i++) {
            try {
                soundPool.load(this.context, soundResIds[i], 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void play(int resId) {
        int length = soundResIds.length;
        boolean preloaded = false;
        // The loop does not break, so a resource listed twice, such as coin_open at indexes 1 and
        // 42, gets a play call for each listing.
        for (int i = 0; i < length; i++) {
            if (resId == soundResIds[i]) {
                // sound ids are assigned by load order, starting at 1
                int streamId = soundPool.play(i + 1, 1, 1, 1, 0, 1f);
                streamIds.add(streamId);
                Log.d("SoundService", resId + " | " + streamId);
                preloaded = true;
            }
        }

        // An unlisted id plays nothing; the error is logged with an exception for its stack trace
        // rather than thrown.
        if (!preloaded) {
            RuntimeException ex = new RuntimeException("请先在SoundService预加载该音频");
            LogUtil.error("SoundService", "请先在SoundService预加载该音频", ex);
        }
    }

    public void stopAll() {
        // Any exception while stopping is swallowed; if it happens mid-loop the list is not
        // cleared.
        try {
            for (Integer streamId : streamIds) {
                soundPool.stop(streamId);
            }
            streamIds.clear();
        } catch (Exception e) {
            //IGNORE
        }
    }
}
