// Stand-in for the iFlytek MSC speech evaluation SDK (com.iflytek.cloud); the real SDK needs libmsc.so and the iFlytek service.
// The evaluation service is absent: startEvaluating reports a SpeechError (no network connection
// to the service) through the listener on the main Looper and evaluates nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluator {

    private static final int SUCCESS = 0;

    private static SpeechEvaluator evaluator;

    private final Map<String, String> parameters = new HashMap<>();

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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(SpeechError.ERROR_NO_NETWORK));
            }
        });
        return SUCCESS;
    }

    public boolean writeAudio(byte[] buffer, int offset, int length) {
        return true;
    }

    public void stopEvaluating() {
    }
}
