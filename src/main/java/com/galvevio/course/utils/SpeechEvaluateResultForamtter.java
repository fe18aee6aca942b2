package com.galvevio.course.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.zy.mvvm.utils.ToastUtil;

import java.util.List;
import java.util.Locale;

/**
 * Texts for English read-aloud results: the sentence with each scored word coloured by its score
 * (below 60 in the highlight colour, otherwise in the low-light colour), and the prompts shown
 * while recording.
 */
public class SpeechEvaluateResultForamtter {

    private static final String DEFAULT_HIGHLIGHT_COLOR = "#FF9E15";
    private static final String DEFAULT_LOWLIGHT_COLOR = "#00AC6F";
    private static final double PASS_SCORE = 60;

    public static void showSpeechToast(Context context, CharSequence text) {
        ToastUtil.showToast(context, text);
    }

    /**
     * As buildHighlightedText with the default colours.
     */
    public static CharSequence highlightText(String text, List<ReadAloudCommitBean.WordScore> wordScores) {
        return buildHighlightedText(text, wordScores, DEFAULT_HIGHLIGHT_COLOR, DEFAULT_LOWLIGHT_COLOR);
    }

    /**
     * The scored words are looked up in the text in order, case-insensitively; words not found are
     * skipped. A null text gives "".
     */
    public static CharSequence buildHighlightedText(String text, List<ReadAloudCommitBean.WordScore> wordScores,
                                                    String highlightColor, String lowlightColor) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (wordScores == null) {
            return spannable;
        }
        int high = Color.parseColor(highlightColor);
        int low = Color.parseColor(lowlightColor);
        String lowerText = text.toLowerCase(Locale.US);
        int from = 0;
        for (ReadAloudCommitBean.WordScore wordScore : wordScores) {
            String word = wordScore.getWord();
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            int start = indexOfWord(lowerText, word.toLowerCase(Locale.US), from);
            if (start < 0) {
                continue;
            }
            int end = start + word.length();
            spannable.setSpan(new ForegroundColorSpan(wordScore.getScore() < PASS_SCORE ? high : low),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end;
        }
        return spannable;
    }

    /**
     * Index of the word as a whole word (not inside a longer one) from the position on; -1 if none.
     */
    private static int indexOfWord(String text, String word, int from) {
        int index = text.indexOf(word, from);
        while (index >= 0) {
            boolean startOk = index == 0 || !Character.isLetterOrDigit(text.charAt(index - 1));
            int end = index + word.length();
            boolean endOk = end >= text.length() || !Character.isLetterOrDigit(text.charAt(end));
            if (startOk && endOk) {
                return index;
            }
            index = text.indexOf(word, index + 1);
        }
        return -1;
    }
}
