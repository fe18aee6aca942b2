/*
 * Turns the intent that opened the app from a push into a NotificationRouteBean. With extras, a
 * non-empty "ssz_param" string is parsed directly. Otherwise Xiaomi reads a MiPushMessage stored
 * under "key_message" and OPPO scans the bundle keys. Without extras, the message comes from
 * static state kept by the Xiaomi, Huawei or vivo receivers. Each brand helper first unwraps an
 * optional "ext" JSON string and then pulls out "ssz_param". parseRouteBean finally maps that text
 * onto the model with Gson.
 */
package com.example.coursepush;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.coursepush.huawei.service.HUIWEIMessageService;
import com.example.coursepush.miui.receiver.XiaomiMsgReceiver;
import com.example.coursepush.vivo.receiver.PushMessageReceiverImpl;
import com.google.gson.Gson;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.push.RemoteMessage;
import com.tencent.imsdk.utils.IMFunc;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;
import java.util.Set;

public class OfflineMessageDispatcher {
	
	private static final String TAG = "OfflineMessageDispatcher";
	
	/**
	 * Returns null for a null intent, when no route text is found, or when any step throws, such
	 * as Gson failing on malformed JSON.
	 */
	public static NotificationRouteBean parseIntent(Intent intent) {
		Logger.i(TAG, "intent: " + intent);
		
		if (intent == null) {
			return null;
		}
		
		try {
			Bundle extras = intent.getExtras();
			Logger.i(TAG, "bundle: " + extras);
			
			Uri uri = intent.getData();
			Logger.i(TAG, "data: " + uri);
			
			// Without extras the data must come from a receiver; Huawei's takeLatestMessage clears
			// what it returns, so a second call finds nothing.
			if (null == extras) {
				if (IMFunc.isBrandXiaoMi()) {
					MiPushMessage message = XiaomiMsgReceiver.getParams();
					String params = getXiaomiParam(message);
					return parseRouteBean(params);
				}
				if (IMFunc.isBrandHuawei()) {
					RemoteMessage message = HUIWEIMessageService.takeLatestMessage();
					String params = getHuaweiParam(message);
					return parseRouteBean(params);
				}
				// Every brand other than Xiaomi and Huawei falls through to the vivo receiver
				// here, OPPO included.
				UPSNotificationMessage message = PushMessageReceiverImpl.getParams();
				String params = getVivoParam(message);
				
				if (!TextUtils.isEmpty(params)) {
					return parseRouteBean(params);
				}
				return null;
			}
			
			// getString yields null when the value is not a String, so a non-string ssz_param
			// falls into the brand branch below.
			String customData = extras.getString("ssz_param");
			Logger.i(TAG, "push custom data ext: " + customData);
			
			if (TextUtils.isEmpty(customData)) {
				if (BrandUtil.isBrandXiaoMi()) {
					return parseRouteBean(getXiaomiParamFromBundle(extras));
				}
				if (IMFunc.isBrandOppo()) {
					return parseOppoRouteBean(getOppoParam(extras));
				}
				return null;
			} else {
				return parseRouteBean(customData);
			}
			
		} catch (Exception exception) {
			return null;
		}
	}
	
	
	/**
	 * Returns null when the bundle holds no message and "" when no ssz_param is found;
	 * parseRouteBean turns both into null.
	 */
	private static String getXiaomiParamFromBundle(Bundle bundle) {
		MiPushMessage message = (MiPushMessage) bundle.getSerializable("key_message");
		if (message == null) {
			return null;
		}
		
		Gson gson = new Gson();
		Map<String, String> msgParams = message.getExtra();
		if (msgParams != null && msgParams.containsKey("ext") && !TextUtils.isEmpty(msgParams.get("ext"))) {
			// The parsed ext map replaces the outer map, so ssz_param is then looked up only
			// inside ext. The raw Map lets values be nested objects despite the String type.
			// Example: ext = {"ssz_param":{"a":{"type":"web"}}} yields a map value, which is
			// re-serialised below.
			msgParams = gson.fromJson(msgParams.get("ext").toString(), Map.class);
		}
		
		if (msgParams != null && msgParams.containsKey("ssz_param")) {
			// A nested object is serialised back to JSON text that parseRouteBean can read; a
			// string value is already JSON text and is used as is.
			Object value = msgParams.get("ssz_param");
			String params = value instanceof String ? (String) value : gson.toJson(value);
			Logger.d(TAG, "getXiaomiMessage1: " + params);
			return params;
		}
		return "";
	}
	
	/**
	 * Same unwrapping as getXiaomiParamFromBundle, but applied to the message the Xiaomi receiver
	 * kept rather than one read from the bundle.
	 */
	private static String getXiaomiParam(MiPushMessage message) {
		if (message == null) {
			return null;
		}
		
		Gson gson = new Gson();
		Map<String, String> msgParams = message.getExtra();
		if (msgParams != null && msgParams.containsKey("ext") && !TextUtils.isEmpty(msgParams.get("ext"))) {
			msgParams = gson.fromJson(msgParams.get("ext").toString(), Map.class);
		}
		
		if (msgParams != null && msgParams.containsKey("ssz_param")) {
			Object value = msgParams.get("ssz_param");
			String params = value instanceof String ? (String) value : gson.toJson(value);
			Logger.d(TAG, "getXiaomiMessage2: " + params);
			return params;
		}
		return "";
	}
	
	/**
	 * Same unwrapping on the vivo message params; null without a message and "" without the key,
	 * both of which parseIntent checks before parsing.
	 */
	private static String getVivoParam(UPSNotificationMessage upsNotificationMessage) {
		
		if (upsNotificationMessage == null) {
			return null;
		}
		
		Gson gson = new Gson();
		Map<String, String> msgParams = upsNotificationMessage.getParams();
		if (msgParams != null && msgParams.containsKey("ext") && !TextUtils.isEmpty(msgParams.get("ext"))) {
			msgParams = gson.fromJson(msgParams.get("ext").toString(), Map.class);
		}
		
		if (msgParams != null && msgParams.containsKey("ssz_param")) {
			Object value = msgParams.get("ssz_param");
			String params = value instanceof String ? (String) value : gson.toJson(value);
			Logger.d(TAG, "getVIVOMessage: " + params);
			return params;
		}
		return "";
	}
	
	/**
	 * Same unwrapping on the HMS data map of the stored Huawei message.
	 */
	private static String getHuaweiParam(RemoteMessage remoteMessage) {
		if (remoteMessage == null) {
			return null;
		}
		
		Gson gson = new Gson();
		Map<String, String> msgParams = remoteMessage.getDataOfMap();
		if (msgParams != null && msgParams.containsKey("ext") && !TextUtils.isEmpty(msgParams.get("ext"))) {
			msgParams = gson.fromJson(msgParams.get("ext").toString(), Map.class);
		}
		
		if (msgParams != null && msgParams.containsKey("ssz_param")) {
			Object value = msgParams.get("ssz_param");
			String params = value instanceof String ? (String) value : gson.toJson(value);
			Logger.d(TAG, "getVIVOMessage: " + params);
			return params;
		}
		return "";
	}
	
	/**
	 * Reached when ssz_param is missing, empty or not a String. Any bundle value is accepted and
	 * turned into text with toString. A null value throws here, and parseIntent then returns null.
	 */
	private static String getOppoParam(Bundle bundle) {
		
		Set<String> keys = bundle.keySet();
		if (keys != null) {
			for (String key : keys) {
				Object value = bundle.get(key);
				Logger.i(TAG, "push custom data key: " + key + " value: " + value);
				
				if (TextUtils.equals("ssz_param", key)) {
					return value.toString();
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Empty input gives null. Malformed JSON throws to parseIntent, which also returns null.
	 */
	private static NotificationRouteBean parseRouteBean(String param) {
		if (TextUtils.isEmpty(param)) {
			return null;
		}
		Logger.d(TAG, "getOfflineMessageBeanFromContainer: " + param);
		Gson gson = new Gson();
		NotificationRouteBean bean = gson.fromJson(param, NotificationRouteBean.class);
		if (bean == null) {
			return null;
		}
		return bean;
	}
	
	/**
	 * Parses like parseRouteBean but logs after parsing; the bean is returned unchanged through
	 * passThrough.
	 */
	private static NotificationRouteBean parseOppoRouteBean(String param) {
		if (TextUtils.isEmpty(param)) {
			return null;
		}
		
		Gson gson = new Gson();
		NotificationRouteBean bean = gson.fromJson(param, NotificationRouteBean.class);
		Logger.d(TAG, "getOfflineMessageBean: " + param);
		return passThrough(bean);
	}
	
	private static NotificationRouteBean passThrough(NotificationRouteBean bean) {
		return bean;
	}
}
