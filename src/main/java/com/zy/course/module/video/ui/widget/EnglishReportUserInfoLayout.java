/*
 * Shows a student's English result card in one of two modes: spoken practice, with sub-scores and
 * either the question or a word-highlighted answer, or role dialogue, with the full script of
 * sentences. The bind methods set reportMode and store the audio URLs or the sentence list that
 * the click handlers on the question and answer rows later read. Both handlers call playAudio,
 * which plays through a lazily created AudioService. In dialogue mode, its completion callback
 * chains through the sentences using sentenceIndex. stopPlayback releases the service and clears
 * the play icons, so a bind call must come before any click for a URL to be present.
 */
package com.zy.course.module.video.ui.widget;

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
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;

public class EnglishReportUserInfoLayout extends LinearLayout {

    /**
     * 0 means spoken practice and 1 means role dialogue; the bind methods set it, and the click
     * and completion handlers read it to choose between one clip and a sentence sequence.
     */
    private      int                               reportMode = 0;
    private      TextView                          titleText;
    private      TextView                          durationText;
    private      LinearLayout                      rankLayout;
    private      TextView                          rankText;
    private      TextView                          scoreText;
    private      LinearLayout                      oralPracticeLayout;
    private      TextView                          accuracyText;
    private      TextView                          fluencyText;
    private      TextView                          integrityText;
    private      LinearLayout                      questionLayout;
    private      ImageView                         playQuestionImage;
    private      TextView                          questionText;
    private      LinearLayout                      answerLayout;
    private      ImageView                         playAnswerImage;
    private      MyTextView                    correctAnswerText;
    private      String                            studentAudioUrl;
    private      String                            questionAudioUrl;
    /**
     * Kept from the last dialogue bind; playback reads each sentence's audio URL from it by
     * sentenceIndex.
     */
    private      ArrayList<ConversationTestBean.DataBean.SentencesBean> sentences;
    /**
     * Index of the next sentence to play, incremented by playAudio before it starts. For three
     * sentences: the click sets 0 and plays [0] (index 1); each completion plays [1] (index 2),
     * then [2] (index 3); at 3 >= 3 playback stops and the index resets to 0.
     */
    private      int                               sentenceIndex;
    /**
     * Created on demand by getAudioService and nulled by stopPlayback, so the next play after a
     * stop builds a new instance.
     */
    private      AudioService audioService;

    public EnglishReportUserInfoLayout(Context context) {
        super(context);
        // A tag lets an enclosing view locate this layout with findViewWithTag.
        setTag("layout_user_info");

        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout before the views are looked up.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_english_report_user_info,
                this);
        titleText = rootView.findViewById(R.id.tv_title);
        durationText = rootView.findViewById(R.id.tv_duration);
        rankLayout = rootView.findViewById(R.id.layout_rank);
        rankText = rootView.findViewById(R.id.tv_rank);
        scoreText = rootView.findViewById(R.id.tv_score);
        oralPracticeLayout = rootView.findViewById(R.id.layout_oral_practice);
        accuracyText = rootView.findViewById(R.id.tv_accuracy_degree);
        fluencyText = rootView.findViewById(R.id.tv_fluency);
        integrityText = rootView.findViewById(R.id.tv_integrity);
        questionLayout = rootView.findViewById(R.id.layout_question);
        playQuestionImage = rootView.findViewById(R.id.img_play_question);
        questionText = rootView.findViewById(R.id.tv_question);
        answerLayout = rootView.findViewById(R.id.layout_answer);
        playAnswerImage = rootView.findViewById(R.id.img_play_answer);
        correctAnswerText = rootView.findViewById(R.id.tv_correct_answer);

        setOrientation(LinearLayout.VERTICAL);
        // Padding is 18dp left and right and 15dp top and bottom, converted to pixels.
        setPadding(ScreenUtil.dpToPx(context, 18.0F), ScreenUtil.dpToPx(context, 15.0F), ScreenUtil.dpToPx(context, 18.0F), ScreenUtil.dpToPx(context, 15.0F));

        answerLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                // Practice mode plays a single recording; studentAudioUrl is only assigned when
                // the bean carried word scores.
                if (reportMode == 0) {
                    //口语练习播放录音
                    EnglishStatistics.getInstance().clickSpeakResultRecord();
                    playAudio(view, studentAudioUrl);
                } else {
                    //角色对话播放录音
                    EnglishStatistics.getInstance().clickDialogueResultRecord();
                    if (sentences != null && sentences.size() > 0) {
                        // Resetting to 0 makes dialogue playback always restart from the first
                        // sentence; playAudio then bumps the index to 1.
                        sentenceIndex = 0;
                        playAudio(view, sentences.get(0)
                                .getRadio_oss_url());
                    }
                }
            }
        });
        questionLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                playAudio(view, questionAudioUrl);
            }
        });
    }

    /**
     * 口语练习结果
     */
    public void bindSpeakerResult(SpeakerResultBean.DataBean bean) {
        if (bean != null) {
            reportMode = 0;
            titleText.setText("口语练习成绩统计");
            durationText.setText(String.format("%ss", String.valueOf(bean.getConsumption_time())));
            // The commit sequence is cast to int, and the rank row is shown only for a positive
            // value such as 3, displayed as 第3个.
            int rank = (int) bean.getCommit_seq();
            if (rank > 0) {
                rankLayout.setVisibility(VISIBLE);
                rankText.setText(String.format("第%s个", rank));
            } else {
                rankLayout.setVisibility(GONE);
            }

            scoreText.setText(String.format("%s分", String.valueOf(bean.getTotal_score())));
            oralPracticeLayout.setVisibility(VISIBLE);
            accuracyText.setVisibility(VISIBLE);
            fluencyText.setVisibility(VISIBLE);
            integrityText.setVisibility(VISIBLE);
            accuracyText.setText(String.format("%s分", String.valueOf(bean.getAccuracy_score())));
            fluencyText.setText(String.format("%s分", String.valueOf(bean.getFluency_score())));
            integrityText.setText(String.format("%s分", String.valueOf(bean.getIntegrity_score())));

            // With no per-word scores, the question row and its audio are shown. Otherwise the
            // answer row shows the student's recording and the question text highlighted by those
            // scores.
            if (bean.getWordScore() == null || bean.getWordScore()
                    .size() == 0) {
                //如果没有返回逐字评测结果，则显示题目
                answerLayout.setVisibility(GONE);

                questionLayout.setVisibility(VISIBLE);
                questionText.setText(bean.getmQuestionText());
                questionAudioUrl = bean.getmQuestionAudio();
            } else {
                answerLayout.setVisibility(VISIBLE);

                questionLayout.setVisibility(GONE);
                studentAudioUrl = bean.getStudent_radio_oss_url();
                correctAnswerText.setText(SpeechEvaluateResultForamtter.highlightText(bean.getmQuestionText(), bean.getWordScore()));
            }
        }
    }

    /**
     * 角色对话结果
     */
    public void bindConversationResult(ConversationTestBean.DataBean bean) {
        if (bean != null) {
            reportMode = 1;
            titleText.setText("角色对话成绩统计");
            durationText.setText(String.format("%ss", String.valueOf(bean.getConsumption_time())));
            int rank = (int) bean.getCommit_seq();
            // This mode leaves the rank row's visibility unchanged, and every value except -1 is
            // shown as a position.
            if (rank != -1) {
                rankText.setText(String.format("第%s个", rank));
            } else {
                rankText.setText("0.0s");
            }
            scoreText.setText(String.format("%s分", String.valueOf(bean.getTotal_score())));

            oralPracticeLayout.setVisibility(GONE);
            accuracyText.setVisibility(GONE);
            fluencyText.setVisibility(GONE);
            integrityText.setVisibility(GONE);

            questionLayout.setVisibility(GONE);
            answerLayout.setVisibility(VISIBLE);
            // The cast requires the bean's list to be an ArrayList; any other List implementation
            // throws ClassCastException here.
            sentences = (ArrayList<ConversationTestBean.DataBean.SentencesBean>) bean.getSentences();
            // With no sentences, the answer row stays visible but its text is not set by this
            // call.
            if (sentences == null || sentences.size() == 0) {
                return;
            }
            // Makes long scripts scrollable inside the TextView.
            correctAnswerText.setMovementMethod(ScrollingMovementMethod.getInstance());
            StringBuilder stringBuilder = new StringBuilder();
            for (ConversationTestBean.DataBean.SentencesBean sentencesBean : sentences) {
                stringBuilder.append(sentencesBean.getRole_name());
                stringBuilder.append(":  ");
                stringBuilder.append(sentencesBean.getTemplate());
                // A newline is added only between entries. For example, two sentences give "A:
                // Hi\nB:  Hello" with no trailing break.
                if (sentences.indexOf(sentencesBean) != (sentences.size() - 1)) {
                    stringBuilder.append("\n");
                }
            }
            correctAnswerText.setText(stringBuilder);
        }
    }

    /**
     * Acts only while a service exists: it releases the player, drops the reference and deselects
     * both icons. It is called from the completion handlers and can also be called externally.
     */
    public void stopPlayback() {
        if (audioService != null) {
            audioService.release();
            audioService = null;
            resetPlayIcons(null);
        }
    }

    private AudioService getAudioService() {
        if (audioService == null) {
            audioService = new AudioService();
        }
        return audioService;
    }

    /**
     * Deselects both play icons and then selects the given one; passing null leaves all of them
     * deselected.
     */
    private void resetPlayIcons(ImageView imageView) {
        playQuestionImage.setSelected(false);
        playAnswerImage.setSelected(false);
        if (imageView != null) {
            imageView.setSelected(true);
        }
    }

    /**
     * Prepares a fresh player on the shared service, starts it once prepared, and decides on
     * completion whether to stop or queue the next sentence. The view argument is the clicked row
     * and is used for icon choice and re-enabling.
     */
    private void playAudio(View view, String url) {
        sentenceIndex++;

        getAudioService().initPlayer()
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Practice mode always ends after one clip, so the index is simply reset.
                        if (reportMode == 0) {
                            //口语练习
                            stopPlayback();
                            // Re-enables the clicked row once its clip finishes.
                            view.setEnabled(true);
                            resetPlayIcons(null);

                            sentenceIndex = 0;
                        } else {
                            //对话复习
                            if (sentenceIndex >= sentences.size()) {
                                stopPlayback();
                                view.setEnabled(true);

                                sentenceIndex = 0;
                            } else {
                                // Recursing re-initialises the player on the same service for the
                                // next sentence, and that call advances the index again.
                                playAudio(view, sentences.get(sentenceIndex)
                                        .getRadio_oss_url());
                            }
                        }
                    }
                })
                .play(url, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        // The icon is chosen by the identity of the clicked row, so only the row
                        // that started playback shows as playing.
                        if (view == answerLayout) {
                            resetPlayIcons(playAnswerImage);
                        }
                        if (view == questionLayout) {
                            resetPlayIcons(playQuestionImage);
                        }
                    }
                });
    }
}
