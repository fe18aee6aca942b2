/*
 * Registers the device with at most one vendor push service, chosen by brand. Xiaomi is checked
 * first, then Huawei, then OnePlus/OPPO, then vivo. Other devices register with none.
 */
package com.example.coursepush;

import android.content.Context;

import com.example.coursepush.huawei.HUAWEIPushManager;
import com.example.coursepush.oppo.OPPOPushManager;
import com.example.coursepush.vivo.VIVOPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushService {
	private static void initXiaomi(Context ctx) {
		MiPushClient.registerPush(ctx, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
	}
	
	private static void initOppo(Context ctx) {
		OPPOPushManager.getInstance(ctx).register();
	}
	
	
	private static void initVivo(Context ctx) {
		// getInstance must run first because initPush and turnOnPush use the static instance it
		// sets.
		VIVOPushManager.getInstance(ctx);
		VIVOPushManager.initPush(ctx);
	}
	
	private static void initHuawei(Context ctx) {
		// getInstance must come first, because turnOnPush calls fetchToken on the static instance
		// it creates.
		HUAWEIPushManager.getInstance(ctx);
		HUAWEIPushManager.turnOnPush(ctx);
	}
	
	public static void initPush(Context ctx) {
		// isOnePlus is also true for OPPO devices, so they take the initOppo path.
		if (BrandUtil.isBrandXiaoMi()) {
			initXiaomi(ctx);
		} else if (BrandUtil.isBrandHuawei()) {
			initHuawei(ctx);
		} else if (BrandUtil.isOnePlus()) {
			initOppo(ctx);
		} else if (BrandUtil.isBrandVivo()) {
			initVivo(ctx);
		}
	}
}
