// Stand-in for the iFlytek MSC speech evaluation SDK (com.iflytek.cloud); the real SDK needs libmsc.so and the iFlytek service.
// It scores loudness, not pronunciation: on stopEvaluating it answers the service's XML result on the main Looper,
// with the given text's words and every score (0-5, the sentence's and each word's) 5 x the share of 20 ms frames
// of the written 16-bit PCM whose RMS is above a quiet level; audio with no such frame answers except_info 28673.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechEvaluator {

    private static final int SUCCESS = 0;

    /** The service's except_info for audio too quiet to evaluate. */
    private static final String EXCEPT_VOLUME_LOW = "28673";

    /** RMS of a 16-bit frame (about -36 dBFS) above which the frame counts as voiced. */
    private static final int QUIET_LEVEL = 500;

    private static SpeechEvaluator evaluator;

    private final Map<String, String> parameters = new HashMap<>();

    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

    private String text;

    private EvaluatorListener listener;

    private SpeechEvaluator() {
    }

    public static synchronized SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
        if (evaluator == null) {
            evaluator = new SpeechEvaluator();
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SUCCESS);
                }
            });
        }
        return evaluator;
    }

    public static SpeechEvaluator getEvaluator() {
        return evaluator;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startEvaluating(String text, String params, final EvaluatorListener listener) {
        this.text = text.startsWith("[content]\n") ? text.substring("[content]\n".length()) : text;
        this.listener = listener;
        audio.reset();
        return SUCCESS;
    }

    public boolean writeAudio(byte[] buffer, int offset, int length) {
        audio.write(buffer, offset, length);
        return true;
    }

    public void stopEvaluating() {
        final EvaluatorListener listener = this.listener;
        if (listener == null) {
            return;
        }
        this.listener = null;
        final EvaluatorResult result = new EvaluatorResult(evaluate());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, true);
            }
        });
    }

    /** The service's XML for the text, every score 5 x the share of voiced 20 ms frames. */
    private String evaluate() {
        String rate = parameters.get("sample_rate");
        int frameBytes = (rate == null ? 16000 : Integer.parseInt(rate)) / 50 * 2;
        byte[] pcm = audio.toByteArray();
        int frames = pcm.length / frameBytes;
        int voiced = 0;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = f * frameBytes; i < (f + 1) * frameBytes; i += 2) {
                int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sum += (double) sample * sample;
            }
            if (Math.sqrt(sum / (frameBytes / 2)) > QUIET_LEVEL) {
                voiced++;
            }
        }
        String score = String.format(Locale.US, "%.3f", frames == 0 ? 0 : 5.0 * voiced / frames);
        String scores = " accuracy_score=\"" + score + "\" fluency_score=\"" + score + "\" integrity_score=\"" + score
                + "\" total_score=\"" + score + "\"";
        StringBuilder words = new StringBuilder();
        int count = 0;
        for (String word : text.split("[^\\p{L}\\p{N}']+")) {
            if (!word.isEmpty()) {
                words.append("<word content=\"").append(escape(word)).append("\" dp_message=\"0\" global_index=\"")
                        .append(count).append("\" index=\"").append(count).append("\" total_score=\"").append(score).append("\"/>");
                count++;
            }
        }
        String category = parameters.containsKey("category") ? parameters.get("category") : "read_sentence";
        return "<?xml version=\"1.0\" ?><xml_result><" + category + " lan=\""
                + (String.valueOf(parameters.get("language")).startsWith("en") ? "en" : "cn") + "\"><rec_paper>"
                + "<read_chapter content=\"" + escape(text) + "\"" + scores + " except_info=\""
                + (voiced == 0 ? EXCEPT_VOLUME_LOW : "0") + "\" is_rejected=\"false\" word_count=\"" + count + "\">"
                + "<sentence content=\"" + escape(text) + "\" index=\"0\"" + scores + " word_count=\"" + count + "\">"
                + words + "</sentence></read_chapter></rec_paper></" + category + "></xml_result>";
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
