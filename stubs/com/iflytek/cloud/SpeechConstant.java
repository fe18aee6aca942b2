// Stand-in for the iFlytek MSC speech evaluation SDK (com.iflytek.cloud); the real SDK needs libmsc.so and the iFlytek service.
// Parameter names as the SDK documents them (for SpeechEvaluator.setParameter).
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String APPID = "appid";
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String LANGUAGE = "language";
    public static final String ISE_CATEGORY = "category";
    public static final String TEXT_ENCODING = "text_encoding";
    public static final String RESULT_LEVEL = "result_level";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String KEY_SPEECH_TIMEOUT = "speech_timeout";
    public static final String AUDIO_SOURCE = "audio_source";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String SAMPLE_RATE = "sample_rate";
    public static final String ISE_AUDIO_PATH = "ise_audio_path";
}
