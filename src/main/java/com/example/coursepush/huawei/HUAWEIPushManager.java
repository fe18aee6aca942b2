/*
 * Keeps one shared instance that switches on HMS push and fetches the HMS token on a background
 * thread. A non-empty token is handed to ThirdPushTokenMgr to be stored and uploaded. getInstance
 * must run before turnOnPush, since that static method uses both the instance and the context
 * getInstance stores.
 */
package com.example.coursepush.huawei;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.coursepush.ThirdPushTokenMgr;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

public class HUAWEIPushManager {
	private static HUAWEIPushManager instance;
	/**
	 * Set only on the first getInstance call; contexts passed later are ignored, and the token
	 * thread reads this one.
	 */
	private static Context appContext;
	
	public static HUAWEIPushManager getInstance(Context context) {
		if (instance == null) {
			instance = new HUAWEIPushManager();
			appContext = context;
		}
		return instance;
	}
	
	/**
	 * The token fetch starts on its own thread before turnOnPush is requested, so neither waits
	 * for the other. A turnOnPush failure is only logged.
	 */
	public static void turnOnPush(Context ctx) {
		instance.fetchToken();
		HmsMessaging.getInstance(ctx).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful()) {
					Log.i("HUAWEIPushManager", "turnOnPush Complete");
				} else {
					Log.e("HUAWEIPushManager", "turnOnPush failed: ret=" + task.getException().getMessage());
				}
			}
		});
	}
	
	//异步获取token
	private void fetchToken() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The app ID comes from the AGConnect config file at key "client/app_id", and
					// the token is requested for scope "HCM".
					String appId = AGConnectServicesConfig.fromContext(appContext).getString("client/app_id");
					String token = HmsInstanceId.getInstance(appContext).getToken(appId, "HCM");
					Log.i("HUAWEIPushManager", "get token:" + token);
					// An empty token stores nothing here; HUIWEIMessageService.onNewToken also
					// stores and uploads any token it receives.
					if (!TextUtils.isEmpty(token)) {
						Log.d("HUAWEIPushManager", "注册成功 registerId:" + token);
						ThirdPushTokenMgr.getInstance().setPushToken(token);
						ThirdPushTokenMgr.getInstance().uploadPushToken();
					}
					
				} catch (ApiException e) {
					Log.e("HUAWEIPushManager", "get token failed, " + e);
				}
			}
		}.start();
	}
}
