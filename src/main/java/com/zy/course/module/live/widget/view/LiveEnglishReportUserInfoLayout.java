/*
 * Shows a student's English speaking report in one inflated layout, in one of two modes set by
 * whichever show method was called last: an oral-practice report with sub-scores and either the
 * highlighted answer or the question, or a role-dialogue report listing every sentence. Taps on
 * the answer or question rows go through playAudio, which uses one lazily created AudioService. In
 * dialogue mode its completion callback chains through the sentence list using playIndex.
 * stopPlayback releases that service and clears the play icons, so the next tap builds a fresh
 * one.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.common.service.media.AudioService;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.main.screen.liveroom.component.MyTextView;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.galvevio.course.utils.SpeechEvaluateResultForamtter;
import com.zy.course.R;
import com.zy.course.module.live.module.english.EnglishStatistics;

import java.util.ArrayList;

public class LiveEnglishReportUserInfoLayout extends LinearLayout {

    // 0: oral practice report, 1: role dialogue report
    private int mode = 0;

    private TextView titleView;

    private TextView durationView;

    private TextView rankView;

    private TextView scoreView;

    private LinearLayout oralPracticeLayout;

    private TextView accuracyView;

    private TextView fluencyView;

    private TextView integrityView;

    private LinearLayout questionLayout;

    private ImageView playQuestionImage;

    private TextView questionView;

    private LinearLayout answerLayout;

    private ImageView playAnswerImage;

    private MyTextView correctAnswerView;

    /**
     * Created on demand by getAudioService and set back to null by stopPlayback, so null means no
     * player is held.
     */
    private AudioService audioService;

    /**
     * Set only when the oral-practice report has word scores; it is played from the answer row in
     * mode 0.
     */
    private String studentAudioUrl;

    /**
     * Set only when there are no word scores, the case where the question row is shown.
     */
    private String questionAudioUrl;

    /**
     * Dialogue sentences from the last conversation report; the completion callback reads them to
     * chain playback in mode 1.
     */
    private ArrayList<ConversationTestBean.DataBean.SentencesBean> sentences;
    /**
     * Index of the next sentence to play: playAudio increments it before starting, so while
     * sentence 0 plays it is 1.
     */
    private int playIndex;

    private AudioService getAudioService(){
        if(audioService==null){
            audioService = new AudioService();
        }
        return audioService;
    }

    public LiveEnglishReportUserInfoLayout(Context context) {
        super(context);
        setTag("layout_user_info");
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_english_report_user_info, this);
        titleView = rootView.findViewById(R.id.tv_title);
        durationView = rootView.findViewById(R.id.tv_duration);
        rankView = rootView.findViewById(R.id.tv_rank);
        scoreView = rootView.findViewById(R.id.tv_score);
        oralPracticeLayout = rootView.findViewById(R.id.layout_oral_practice);
        accuracyView = rootView.findViewById(R.id.tv_accuracy_degree);
        fluencyView = rootView.findViewById(R.id.tv_fluency);
        integrityView = rootView.findViewById(R.id.tv_integrity);
        questionLayout = rootView.findViewById(R.id.layout_question);
        playQuestionImage = rootView.findViewById(R.id.img_play_question);
        questionView = rootView.findViewById(R.id.tv_question);
        answerLayout = rootView.findViewById(R.id.layout_answer);
        playAnswerImage = rootView.findViewById(R.id.img_play_answer);
        correctAnswerView = rootView.findViewById(R.id.tv_correct_answer);
        // In mode 0 the answer row plays the student's recording; in mode 1 it restarts the
        // dialogue at the first sentence.
        answerLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (mode == 0) {
                    EnglishStatistics.getInstance().clickSpeakResultRecord();
                    playAudio(v, studentAudioUrl);
                } else {
                    EnglishStatistics.getInstance().clickDialogueResultRecord();
                    if (sentences != null && sentences.size() > 0) {
                        // Reset to 0 so that playAudio's increment leaves 1, the next sentence for
                        // the completion callback; with three sentences it goes 1, 2, 3 and
                        // playback stops at 3.
                        playIndex = 0;
                        playAudio(v, sentences.get(0).getRadio_oss_url());
                    }
                }
            }
        });
        questionLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                playAudio(v, questionAudioUrl);
            }
        });
    }

    public void showSpeakingReport(SpeakerResultBean.DataBean dataBean) {
        if (dataBean != null) {
            mode = 0;
            titleView.setText("口语练习成绩统计");
            // The value is turned into a string with an s suffix, so 12 becomes 12s.
            durationView.setText(String.format("%ss", String.valueOf(String.valueOf(dataBean.getConsumption_time()))));
            // commit_seq is truncated to int; -1 takes the else branch, and any other value
            // renders as an ordinal, such as 第3个 for 3.
            int rank = (int) dataBean.getCommit_seq();
            if (rank != -1) {
                rankView.setText(String.format("第%s个", rank));
            }else{
                rankView.setText("0.0s");
            }

            scoreView.setText(String.format("%s分", String.valueOf(dataBean.getTotal_score())));
            oralPracticeLayout.setVisibility(View.VISIBLE);
            accuracyView.setVisibility(View.VISIBLE);
            fluencyView.setVisibility(View.VISIBLE);
            integrityView.setVisibility(View.VISIBLE);
            accuracyView.setText(String.format("%s分", String.valueOf(dataBean.getAccuracy_score())));
            fluencyView.setText(String.format("%s分", String.valueOf(dataBean.getFluency_score())));
            integrityView.setText(String.format("%s分", String.valueOf(dataBean.getIntegrity_score())));

            // With word scores, the answer row shows the question text highlighted by those scores
            // and plays the student's audio; without them, only the question row is shown, and it
            // plays the question audio.
            if (dataBean.getWordScore() != null && dataBean.getWordScore().size() != 0) {
                answerLayout.setVisibility(View.VISIBLE);
                questionLayout.setVisibility(View.GONE);
                studentAudioUrl = dataBean.getStudent_radio_oss_url();
                correctAnswerView.setText(SpeechEvaluateResultForamtter.highlightText(dataBean.getmQuestionText(), dataBean.getWordScore()));
            } else {
                answerLayout.setVisibility(View.GONE);
                questionLayout.setVisibility(View.VISIBLE);
                questionView.setText(dataBean.getmQuestionText());
                questionAudioUrl = dataBean.getmQuestionAudio();
            }
        }
    }

    public void showConversationReport(ConversationTestBean.DataBean dataBean) {
        if (dataBean != null) {
            mode = 1;
            titleView.setText("角色对话成绩统计");
            durationView.setText(String.format("%ss", String.valueOf(String.valueOf(dataBean.getConsumption_time()))));
            int rank = (int) dataBean.getCommit_seq();
            if (rank != -1) {
                rankView.setText(String.format("第%s个", rank));
            }else{
                rankView.setText("0.0s");
            }
            scoreView.setText(String.format("%s分", String.valueOf(dataBean.getTotal_score())));

            // All sub-score views are hidden in dialogue mode; showSpeakingReport makes them
            // visible again, so one instance can switch between modes.
            oralPracticeLayout.setVisibility(View.GONE);
            accuracyView.setVisibility(View.GONE);
            fluencyView.setVisibility(View.GONE);
            integrityView.setVisibility(View.GONE);

            questionLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            // The list from getSentences is cast to ArrayList, so the bean must hold an ArrayList
            // or a ClassCastException is thrown.
            sentences = (ArrayList<ConversationTestBean.DataBean.SentencesBean>) dataBean.getSentences();

            // With no sentences, the answer text keeps whatever an earlier report set, and tapping
            // the answer row only records the statistic.
            if (sentences == null || sentences.size() == 0){
                return;
            }
            // Lets the transcript scroll inside the text view when it has more lines than fit.
            correctAnswerView.setMovementMethod(ScrollingMovementMethod.getInstance());
            StringBuilder stringBuilder = new StringBuilder();
            // Builds one line per sentence as role name, a colon with two spaces, then the
            // template, and appends a newline unless indexOf places the entry at the last
            // position.
            for(ConversationTestBean.DataBean.SentencesBean sentencesBean:sentences){
                stringBuilder.append(sentencesBean.getRole_name())
                        .append(":  ")
                        .append(sentencesBean.getTemplate());
                if(sentences.indexOf(sentencesBean)!=sentences.size()-1){
                    stringBuilder.append("\n");
                }
            }

            correctAnswerView.setText(stringBuilder);
        }
    }


    /**
     * Does nothing when no service exists; otherwise it releases the service, drops the reference
     * so getAudioService builds a new one, and deselects both play icons.
     */
    public void stopPlayback(){
        if(audioService!=null){
            audioService.release();
            audioService = null;
            selectPlayButton(null);
        }
    }

    /**
     * Clears both play icons, then selects the given one, so at most one is selected; null only
     * clears.
     */
    private void selectPlayButton(ImageView playButton){
        playQuestionImage.setSelected(false);
        playAnswerImage.setSelected(false);
        if(playButton!=null){
            playButton.setSelected(true);
        }
    }

    /**
     * Each call increments playIndex first, so the completion callback can use it as the index of
     * the next sentence.
     */
    private void playAudio(View buttonView,String url){
        playIndex++;

        // The completion listener is attached before play is called, so it is in place for this
        // clip.
        getAudioService().initPlayer()
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Mode 0 plays a single clip: on completion it releases the player,
                        // re-enables the tapped view and resets playIndex.
                        if(mode == 0){
                            stopPlayback();
                            buttonView.setEnabled(true);
                            selectPlayButton(null);
                            playIndex=0;
                        }else{
                            // play the dialogue sentences one after another
                            if(playIndex>=sentences.size()){
                                stopPlayback();
                                buttonView.setEnabled(true);
                                playIndex=0;
                            }else {
                                playAudio(buttonView, sentences.get(playIndex).getRadio_oss_url());
                            }
                        }


                    }
                })
                .play(url, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts only after preparation finishes, and the tapped row's
                        // icon is selected then, so it lights up only once audio is actually
                        // playing.
                        mp.start();
                        if(buttonView == answerLayout){
                            selectPlayButton(playAnswerImage);
                        }
                        if(buttonView == questionLayout){
                            selectPlayButton(playQuestionImage);
                        }
                    }
                });
    }
}
