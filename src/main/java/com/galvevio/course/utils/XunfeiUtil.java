package com.galvevio.course.utils;

import com.galvevio.course.application.LiveApplicationLike;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

/**
 * Scores a recorded English sentence with the iFlytek speech evaluator: the recording (16 kHz
 * 16-bit mono, WAV or raw PCM) is written to the evaluator and the XML result comes back through
 * the listener, to be read with XmlResultParser.
 */
public class XunfeiUtil {

    private static final int WAV_HEADER_SIZE = 44;

    public static void startEvaluate(String text, byte[] audio, EvaluatorListener listener) {
        SpeechEvaluator evaluator = SpeechEvaluator.getEvaluator();
        if (evaluator == null) {
            evaluator = SpeechEvaluator.createEvaluator(LiveApplicationLike.application, null);
        }
        evaluator.setParameter("language", "en_us");
        evaluator.setParameter("category", "read_sentence");
        evaluator.setParameter("result_level", "complete");
        evaluator.setParameter("text_encoding", "utf-8");
        // -1: the audio is written by the app instead of recorded by the SDK
        evaluator.setParameter("audio_source", "-1");
        int code = evaluator.startEvaluating("[content]\n" + text, null, listener);
        if (code != 0) {
            listener.onError(new SpeechError(code));
            return;
        }
        if (audio != null) {
            int offset = isWav(audio) ? WAV_HEADER_SIZE : 0;
            evaluator.writeAudio(audio, offset, audio.length - offset);
        }
        evaluator.stopEvaluating();
    }

    private static boolean isWav(byte[] audio) {
        return audio.length > WAV_HEADER_SIZE && audio[0] == 'R' && audio[1] == 'I' && audio[2] == 'F' && audio[3] == 'F';
    }
}
