/*
 * Converts data between JSON strings, Android Bundles and React Native bridge maps, and loads
 * extra JS bundles into a running React instance. createPageBundle builds the launch Bundle of a
 * page from copyBundle, jsonToBundle and readableMapToBundle. The two JSON converters recurse into
 * every value and keep it nested only when its text parses as a JSON object. getValueAsString
 * flattens one bridge value to text. The script loaders reach private CatalystInstanceImpl methods
 * by reflection.
 */
package com.galvevio.common.rn;

import android.content.res.AssetManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.galvevio.common.gson.CustomGson;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RNUtil {

    /**
     * Writes four keys onto a copy of initBundle: access_token, profile_info (null when userInfo
     * is not a JSON object), page_id, and page_param, which is paramBase overlaid with
     * paramUserInfo. An array inside paramUserInfo throws UnsupportedOperationException out of
     * this method.
     */
    public static Bundle createPageBundle(Bundle initBundle, Bundle paramBase, ReadableMap paramUserInfo, String pageName, String userToken, String userInfo) {
        Bundle bundle = copyBundle(initBundle);
        if (bundle != null) {
            bundle.putString("access_token", userToken);
            bundle.putBundle("profile_info", jsonToBundle(userInfo));
            bundle.putString("page_id", pageName);
            bundle.putBundle("page_param", readableMapToBundle(paramBase, paramUserInfo));
        }
        return bundle;
    }

    /**
     * A null input gives an empty Bundle, so callers always get a Bundle they can add keys to
     * without changing the input's own mappings.
     */
    public static Bundle copyBundle(Bundle bundle) {
        return bundle == null ? new Bundle() : new Bundle(bundle);
    }

    /**
     * json string转Bundle
     *
     * @param json json string
     * @return Bundle对象
     */
    public static Bundle jsonToBundle(String json) {
        // Stays null when the constructor rejects the text, and that null is how the recursive
        // call below tells a plain value from an object.
        Bundle bundle = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            bundle = new Bundle();
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                // getString turns every value into text: {"a":1,"b":{"c":"x"}} gives a="1" and b
                // as a nested Bundle with c="x". Arrays stay as their JSON text, because that text
                // does not parse as an object.
                String value = jsonObject.getString(key);
                // A string value that itself holds object JSON, such as "{\"k\":1}", also becomes
                // a nested Bundle.
                Bundle jsonValue = jsonToBundle(value);
                if (jsonValue == null) {
                    bundle.putString(key, value);
                } else {
                    bundle.putBundle(key, jsonValue);
                }
            }
        } catch (JSONException e) {
            // Every leaf value reaches this branch during the recursion, so a trace is printed for
            // each one.
            e.printStackTrace();
        }
        return bundle;
    }

    public static WritableMap copyToWritableMap(ReadableMap readableMap) {
        // The round trip through a Bundle yields a new map instance, with numbers coming back as
        // doubles.
        return readableMap != null ? Arguments.fromBundle(Arguments.toBundle(readableMap)) : null;
    }

    /**
     * 将json转换成WritableMap对象
     *
     * @param json json
     * @return WritableMap对象
     */
    public static WritableMap jsonToWritableMap(String json) {
        // Has the same shape as jsonToBundle, but the parse failure that marks a leaf value is
        // silent here.
        WritableMap writableMap = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            writableMap = Arguments.createMap();
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = jsonObject.getString(key);
                WritableMap jsonValue = jsonToWritableMap(value);
                if (jsonValue == null) {
                    writableMap.putString(key, value);
                } else {
                    writableMap.putMap(key, jsonValue);
                }
            }
        } catch (JSONException e) {
            //jsonToWritableMap调用主要是为了判断json是否可以转型为WritableMap
            //转型不成功说明json是简单的字符串
            //这里直接忽略就可以了，也没有runtime exception要处理
        }
        return writableMap;
    }

    public static Bundle readableMapToBundle(Bundle bundle, @Nullable ReadableMap readableMap) {

        // The base Bundle is copied, so the input is left unchanged, and entries from readableMap
        // overwrite base keys of the same name.
        Bundle result;
        if (bundle == null) {
            result = new Bundle();
        } else {
            result = new Bundle(bundle);
        }

        if (readableMap == null) {
            return result;
        }

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            switch (type) {
                case Null:
                    // The key is kept with a null value, so containsKey still reports it.
                    result.putString(key, null);
                    break;
                case Boolean:
                    result.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // Every number is stored as a double, so 3 arrives as 3.0 and readers must use
                    // getDouble.
                    result.putDouble(key, readableMap.getDouble(key));
                    break;
                case String:
                    result.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    result.putBundle(key, Arguments.toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    // A top-level array aborts the whole conversion, and the keys already copied
                    // are lost with the exception.
                    throw new UnsupportedOperationException("Arrays aren't supported yet.");
                default:
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }

        }
        return result;
    }

    /**
     * Returns null for a null map, a Null value, or any failure.
     */
    public static String getValueAsString(@Nullable ReadableMap readableMap, String key) {
        String result = null;
        if (readableMap != null) {
            try {
                ReadableType type = readableMap.getType(key);
                switch (type) {
                    case Null:
                        result = null;
                        break;
                    case Boolean:
                        result = String.valueOf(readableMap.getBoolean(key));
                        break;
                    case Number:
                        // Truncates toward zero: 3.9 gives "3" and -2.7 gives "-2". The value is
                        // cast to long, so a millisecond timestamp keeps all its digits.
                        result = String.valueOf((long) readableMap.getDouble(key));
                        break;
                    case String:
                        result = readableMap.getString(key);
                        break;
                    case Map:
                        ReadableMap nestedMap = readableMap.getMap(key);
                        // Nested maps and arrays are turned into plain Java collections and
                        // serialized as JSON text by CustomGson.
                        result = CustomGson.getInstance().toJson(nestedMap != null ? (Object) nestedMap.toHashMap() : (Object) null);
                        break;
                    case Array:
                        ReadableArray nestedArray = readableMap.getArray(key);
                        result = CustomGson.getInstance().toJson(nestedArray != null ? nestedArray.toArrayList() : null);
                        break;
                    default:
                        throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
                }
            } catch (Exception e) {
                // Any exception is sent to Bugly as a caught exception, and null is returned.
                CrashReport.postCatchedException(e);
            }
        }
        return result;
    }

    @WorkerThread
    public static void loadScriptFromFile(ReactInstanceManager reactInstanceManager, String fileName, String sourceURL) {
        try {
            CatalystInstance instance = reactInstanceManager.getCurrentReactContext().getCatalystInstance();
            Method loadScript = CatalystInstanceImpl.class.getDeclaredMethod("loadScriptFromFile", String.class, String.class, boolean.class);
            loadScript.setAccessible(true);
            loadScript.invoke(instance, fileName, sourceURL, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    public static void loadScriptFromAssets(ReactInstanceManager reactInstanceManager, AssetManager assetManager, String fileName) {
        try {
            CatalystInstance instance = reactInstanceManager.getCurrentReactContext().getCatalystInstance();
            String sourceURL = "assets://" + fileName;
            Method loadScript = CatalystInstanceImpl.class.getDeclaredMethod("loadScriptFromAssets", AssetManager.class, String.class, boolean.class);
            loadScript.setAccessible(true);
            loadScript.invoke(instance, assetManager, sourceURL, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
