/*
 * Builders for live-class statistics events. PlayerEvent reports a chosen set of player event
 * codes, with their bundle attached as JSON. NetState samples playback metrics from a bundle on
 * every call and keeps the samples in static state shared by all instances. Only when the sample
 * count reaches its limit does it send one net_stat event with middle, max and min values per
 * metric, followed by a separate thread-count event. ActionLive sets the event class live for both
 * and can fill a map from an annotated event object.
 */
package com.galvevio.course.statistic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.action.ActionMap;
import com.galvevio.course.statistic.annotation.Key;
import com.galvevio.course.statistic.annotation.Key1;
import com.galvevio.course.statistic.annotation.Key2;
import com.galvevio.course.statistic.annotation.Key3;
import com.galvevio.course.statistic.annotation.Key4;
import com.galvevio.course.statistic.annotation.Key5;
import com.galvevio.course.statistic.annotation.Key6;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.statistic.utils.ComputeUtil;
import com.galvevio.course.utils.MemoryUtil;
import com.galvevio.course.utils.ThreadUtil;
import com.tencent.imsdk.TIMManager;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.TempRepository;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventLive {

    // 播放事件
    public PlayerEvent PlayerEvent() {
        // Each call returns a new builder, so entries set on one report never carry into the next.
        return new PlayerEvent();
    }

    // 网络状态
    public NetState NetState() {
        // A fresh instance per call. The sample windows live in static fields, so they persist
        // across these instances.
        return new NetState();
    }

    // 播放事件
    public static class PlayerEvent extends ActionLive<PlayerEvent> {
        public PlayerEvent() {
            setEventAction("live_log");
            setEventName("player_event");
        }

        public void record(String event_value, int event_id, Bundle bundle) {
            // event_param stays empty when no bundle is given; otherwise it holds the bundle's
            // entries as a JSON object.
            String event_param = "";
            // 只上报以下播放事件
            switch (event_id) {
                // Only these codes fall through to reporting; any other event_id returns before a
                // single entry is set.
                case 2001:
                case -2303:
                case -2302:
                case -2301:
                case 2003:
                case 2004:
                case 2007:
                case 2008:
                case 2101:
                case 2102:
                case 2103:
                case 2104:
                case 2105:
                case 2106:
                case 2107:
                case 2108:
                case 3001:
                case 3002:
                case 3003:
                    break;
                default:
                    return;
            }
            // Each bundle value is copied into a map under its own key and serialized with the
            // shared Gson, so the payload keeps the bundle's key names.
            if (bundle != null) {
                Map<String, Object> params = new HashMap<>();
                Set<String> set = bundle.keySet();
                for (String key : set) {
                    params.put(key, bundle.get(key));
                }
                event_param = CustomGson.getInstance().toJson(params);
            }
            setEventValue(event_value);
            put("event_id", String.valueOf(event_id));
            // Vendor and live room id are read from the shared CommonRepository, and the class
            // plan id from TempRepository, at the moment of the call.
            put("vendor", RepositoryManager.getRepository(CommonRepository.class).vendor);
            put("liveroom_id", RepositoryManager.getRepository(CommonRepository.class).liveroomId + "");
            put("clazz_plan_id", TempRepository.clazzPlanId + "");
            put("k1", "event_param", event_param);
            record();
        }


    }

    // 网络状态
    public static class NetState extends ActionLive<NetState> {

        /**
         * Number of calls since the last emitted report; reset to 0 each time a report is
         * produced.
         */
        private static int count;

        /**
         * Bundle keys sampled as integers on every call, filled once by the static block.
         */
        private static List<String> valueName = new ArrayList<>();

        /**
         * One sample collector per integer metric name, created when first needed and dropped
         * after each report.
         */
        private static Map<String, ComputeUtil.IntegerValueCompute> integerMap = new HashMap<>();

        /**
         * Collectors for the two CPU values, keyed cpu_usage and cpu_usage_device.
         */
        private static Map<String, ComputeUtil.FloatValueCompute> floatMap = new HashMap<>();

        /**
         * Number of calls per report: 5 unless the static block reads a value from the user
         * preferences.
         */
        private static int MAX_COUNT = 5;

        static {
            valueName.add("VIDEO_FPS");
            valueName.add("VIDEO_BITRATE");
            valueName.add("AUDIO_BITRATE");
            valueName.add("NET_SPEED");
            valueName.add("NET_JITTER");
            valueName.add("VIDEO_CACHE");
            valueName.add("AUDIO_CACHE");
            valueName.add("V_DEC_CACHE_SIZE");
            valueName.add("V_SUM_CACHE_SIZE");
            valueName.add("AV_RECV_INTERVAL");
            valueName.add("AV_PLAY_INTERVAL");

            try {
                // Half the stored log frequency, so 10 gives 5 calls per report; any exception
                // while reading it keeps 5. A result of 0 makes every call report, because count
                // is already at least 1 when it is compared.
                MAX_COUNT = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLogFrequence() / 2;
            } catch (Exception exception) {
                MAX_COUNT = 5;
            }
        }


        public NetState() {
            setEventAction("live_log");
            setEventName("net_stat");
        }

        public void record(String event_value,
                           Bundle bundle, String isForeground,
                           String isLiveInfoSuccess, String clazz_plan_id) {
            // Samples the bundle first. Only the call that completes a window continues, and by
            // then the aggregated values are already in this instance. A true result also means
            // bundle is not null for the reads below.
            if (!handleParam(bundle)) {
                return;
            }
            setEventValue(event_value);
            Context context = SszStatisticsManager.getsInstance().getContext();

            // 1、播放通信数据
            String server_ip = bundle.getString("SERVER_IP");
            // Also stored in the shared TempRepository, formatted as width x height, so 1280 and
            // 720 give 1280x720.
            TempRepository.videoRatio =
                    String.format("%dx%d",
                            bundle.getInt("VIDEO_WIDTH"),
                            bundle.getInt("VIDEO_HEIGHT"));
            String audio_info = bundle.getString("AUDIO_PLAY_INFO");

            // 3、memory用量
            String app_memory_use = MemoryUtil.formatMegabytes(MemoryUtil.getAppMemory(context));
            String dev_memory_use = MemoryUtil.formatMegabytes(MemoryUtil.getUsedMemory(context));
            String dev_memory_avai = MemoryUtil.formatMegabytes(MemoryUtil.getAvailableMemory(context));

            put("server_ip", server_ip);
            put("video_ratio", TempRepository.videoRatio);
            put("audio_info", audio_info);
            put("app_memory_use", app_memory_use);
            put("dev_memory_use", dev_memory_use);
            put("dev_memory_avai", dev_memory_avai);

            // 4、net对时
            put("live_heart_interval", TempRepository.heartbeatInterval + "");
            put("k1", "net_delay", TempRepository.netDelay + "");

            String vendor = RepositoryManager.getRepository(CommonRepository.class).vendor;
            put("vendor", vendor);

            put("liveroom_id", RepositoryManager.getRepository(CommonRepository.class).liveroomId + "");

            put("clazz_plan_id", clazz_plan_id);


            put("is_soft_decode", "false");

            String userInfo = TIMManager.getInstance().getLoginUser();

            // When the IM SDK reports a non-empty login user, im_status is 1 and the user goes in
            // slot k3. Otherwise im_status is 2 and no k3 entry is written.
            if (!TextUtils.isEmpty(userInfo)) {
                put("k2", "im_status", "1");
                put("k3", "im_login_user", userInfo);
            } else {
                put("k2", "im_status", "2");
            }

            put("k4", "is_foreground", isForeground);
            put("k5", "num", String.valueOf(TempRepository.pcmDataLength));
            // Milliseconds since TempRepository.pcmDataTime, or 0 when that time is not positive;
            // a pcmDataTime 1500 ms in the past gives 1500.
            put("k6", "timespan", String.valueOf(TempRepository.pcmDataTime > 0 ? System.currentTimeMillis() - TempRepository.pcmDataTime : 0));
            put("k7", "is_get_live_info_success", isLiveInfoSuccess);

            record();
            // The thread count is sent as its own event, after this one.
            recordThreadNum();
        }

        private void recordThreadNum() {
            // Passing an anonymous Builder subclass is what allows Event.build to read its type
            // argument. It fills only the size field, with the active thread count.
            SszStatisticsManager.Event().build(new Builder<EventObject.common.status.thread>() {
                @Override
                public EventObject.common.status.thread build(EventObject.common.status.thread thread) {
                    thread.size = String.valueOf(ThreadUtil.getActiveThreadCount());
                    return thread;
                }
            }).record();
        }

        /**
         * Adds one sample per metric and returns whether this call completes a window of MAX_COUNT
         * calls. A null bundle adds nothing, leaves count unchanged and returns false.
         */
        private  boolean handleParam(Bundle bundle){

            boolean isRecord = false;

            if(bundle != null){

                for (String key:valueName){
                    ComputeUtil.IntegerValueCompute integerValueCompute = integerMap.get(key);
                    if(integerValueCompute == null){
                        integerValueCompute = new ComputeUtil.IntegerValueCompute();
                        integerMap.put(key,integerValueCompute);
                    }
                    // Bundle.getInt returns 0 for a missing key, so an absent metric still adds a
                    // 0 sample.
                    integerValueCompute.add(bundle.getInt(key));

                }

                // Expected as app/device% text: "12/45%" gives app 12 and device 45, stored as
                // 0.12 and 0.45.
                String cpPer = bundle.getString("CPU_USAGE");

                if(cpPer != null){
                    int slashIndex = cpPer.indexOf("/");
                    int percentIndex = cpPer.indexOf("%");
                    String app = cpPer.substring(0,slashIndex);
                    String device = cpPer.substring(slashIndex+1,percentIndex);
                    float aVal = 0;
                    float dVal = 0;
                    // If a part fails to parse, its value and any value after it stay 0, and the
                    // samples are still added.
                    try{
                        aVal = Integer.valueOf(app).intValue()/100f;
                        dVal = Integer.valueOf(device).intValue()/100f;
                    }catch (Exception e){

                    }
                    ComputeUtil.FloatValueCompute avc = floatMap.get("cpu_usage");
                    if(avc == null){
                        avc = new ComputeUtil.FloatValueCompute();
                        floatMap.put("cpu_usage",avc);
                    }
                    ComputeUtil.FloatValueCompute dvc = floatMap.get("cpu_usage_device");
                    if(dvc == null){
                        dvc = new ComputeUtil.FloatValueCompute();
                        floatMap.put("cpu_usage_device",dvc);
                    }
                    avc.add(aVal);
                    dvc.add(dVal);
                }
                // Counted once per non-null bundle, whether or not CPU_USAGE was present.
                count++;

                if(count >= MAX_COUNT){

                    // Each integer metric is put under its lowercased name, plus _max and _min
                    // variants; v_sum_cache_size is renamed to video_cache_size. For example,
                    // VIDEO_FPS gives video_fps, video_fps_max and video_fps_min. sort runs before
                    // the middle, max and min are read.
                    for ( String key:integerMap.keySet()) {
                        ComputeUtil.IntegerValueCompute iv = integerMap.get(key);
                        if(iv != null){
                            key = key.toLowerCase();
                            if(key.equals("v_sum_cache_size")){
                                key = "video_cache_size";
                            }
                            iv.sort();
                            put(key,String.valueOf(iv.getMiddle()));
                            put(key + "_max",String.valueOf(iv.getMax()));
                            put(key + "_min",String.valueOf(iv.getMin()));
                        }
                    }


                    // The CPU collectors produce cpu_usage and cpu_usage_device, with the same
                    // three suffixes.
                    for ( String key:floatMap.keySet()) {
                        ComputeUtil.FloatValueCompute iv = floatMap.get(key);
                        if(iv != null){
                            key = key.toLowerCase();
                            iv.sort();
                            put(key,String.valueOf(iv.getMiddle()));
                            put(key + "_max", String.valueOf(iv.getMax()));
                            put(key + "_min", String.valueOf(iv.getMin()));
                        }
                    }

                    // Clearing drops all samples so the next window starts empty; the collectors
                    // are recreated on the next call.
                    integerMap.clear();
                    floatMap.clear();

                    isRecord = true;
                    count = 0;
                }
            }


            return isRecord;
        }

    }

    /**
     * Base for live events. It sets the event class live, and its self-typed parameter lets shared
     * setters return the concrete builder for chaining.
     */
    public static class ActionLive<T extends ActionLive> extends ActionMap<T> {

        public ActionLive() {
            setEventClass("live");
        }

        @SuppressWarnings("unchecked")
        public T setClazzPlanId(String clazzPlanId) {
            put("clazz_plan_id", clazzPlanId);
            return (T) this;
        }

        /**
         * As in Event.build, the type argument of the builder's first generic interface selects
         * the class to instantiate. The builder must directly implement Builder with a concrete
         * type, and that class needs a public no-argument constructor. Only the event name is
         * taken from the class, as its simple name. Only Key and Key1 to Key6 are mapped here, so
         * a field annotated Key7 adds nothing. On an error the stack trace is printed and the
         * partly filled builder is returned.
         */
        @SuppressWarnings("unchecked")
        public <E> T buildEvent(Builder<E> builder) {
            try {
                // 通过泛型类型值 实现方法 自动获取类
                Class<E> bean = (Class<E>) ((ParameterizedType) builder.getClass()
                        .getGenericInterfaces()[0]).getActualTypeArguments()[0];
                // 初始化对象
                E eventObject = builder.build(bean.newInstance());
                setEventName(eventObject.getClass().getSimpleName());
                // 反射 获取属性和注解 实现自动赋值
                for (Field field : eventObject.getClass().getFields()) {
                    if (field.get(eventObject) == null) {
                        continue;
                    }
                    if (field.isAnnotationPresent(Key.class)) {
                        put(field.getAnnotation(Key.class).value(),
                                field.get(eventObject).toString());
                    } else if (field.isAnnotationPresent(Key1.class)) {
                        put("k1", field.getAnnotation(Key1.class).value(),
                                field.get(eventObject).toString());
                    } else if (field.isAnnotationPresent(Key2.class)) {
                        put("k2", field.getAnnotation(Key2.class).value(),
                                field.get(eventObject).toString());
                    } else if (field.isAnnotationPresent(Key3.class)) {
                        put("k3", field.getAnnotation(Key3.class).value(),
                                field.get(eventObject).toString());
                    } else if (field.isAnnotationPresent(Key4.class)) {
                        put("k4", field.getAnnotation(Key4.class).value(),
                                field.get(eventObject).toString());
                    } else if (field.isAnnotationPresent(Key5.class)) {
                        put("k5", field.getAnnotation(Key5.class).value(),
                                field.get(eventObject).toString());
                    } else if (field.isAnnotationPresent(Key6.class)) {
                        put("k6", field.getAnnotation(Key6.class).value(),
                                field.get(eventObject).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (T) this;
        }

    }

}
