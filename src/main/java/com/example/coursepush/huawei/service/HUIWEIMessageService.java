/*
 * HMS messaging service that sends each new token to ThirdPushTokenMgr for storing and upload. It
 * keeps the last received message in a static field, and OfflineMessageDispatcher reads that
 * message once through takeLatestMessage.
 */
package com.example.coursepush.huawei.service;

import com.example.coursepush.ThirdPushTokenMgr;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HUIWEIMessageService extends HmsMessageService {
	
	/**
	 * Static, so it outlives the service instance; each new message overwrites the previous one.
	 */
	private static RemoteMessage latestMessage;
	
	@Override
	public void onNewToken(String token) {
		// 获取token
		super.onNewToken(token);
		ThirdPushTokenMgr.getInstance().setPushToken(token);
		ThirdPushTokenMgr.getInstance().uploadPushToken();
	}
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// 处理消息
		super.onMessageReceived(remoteMessage);
		HUIWEIMessageService.latestMessage = remoteMessage;
	}
	
	/**
	 * Returns the stored message and clears it, so each message is handed out at most once; null
	 * if none has arrived since the last take.
	 */
	public static RemoteMessage takeLatestMessage() {
		RemoteMessage message = latestMessage;
		latestMessage = null;
		return message;
	}
	
	@Override
	public void onTokenError(Exception e) {
		super.onTokenError(e);
	}
	
	@Override
	public void onDestroy() {
	}
}
