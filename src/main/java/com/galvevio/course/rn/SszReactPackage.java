/*
 * Registers a single React Native module, exposed to JS as "AppBridge", and no view managers. Each
 * @ReactMethod hands its arguments unchanged to the AppBridgeInterface given to the package,
 * wrapped in UiThreadUtil.runOnUiThread so the bridge works on the main thread. Every module the
 * package creates shares that same interface instance. The methods return void, so results reach
 * JS only through callNative's Callback or whatever the bridge does itself.
 */
package com.galvevio.course.rn;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ViewManager;
import com.galvevio.common.rn.AppBridgeInterface;

import java.util.Collections;
import java.util.List;

/**
 * The app's own package: its one native module, AppBridge, takes the commands the JS pages send
 * and passes them to the AppBridgeInterface on the main thread.
 */
public class SszReactPackage implements ReactPackage {

	private final AppBridgeInterface mBridge;

	public SszReactPackage(AppBridgeInterface bridge) {
		mBridge = bridge;
	}

	@NonNull
	@Override
	public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
		// React Native may ask for modules more than once, for example per React context; each new
		// module gets the same mBridge.
		return Collections.<NativeModule>singletonList(new AppBridgeModule(reactContext, mBridge));
	}

	@NonNull
	@Override
	public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
		// No native views are exposed.
		return Collections.emptyList();
	}

	public static class AppBridgeModule extends ReactContextBaseJavaModule {

		private final AppBridgeInterface mBridge;

		public AppBridgeModule(ReactApplicationContext reactContext, AppBridgeInterface bridge) {
			super(reactContext);
			mBridge = bridge;
		}

		@NonNull
		@Override
		public String getName() {
			// JS reaches the methods below as NativeModules.AppBridge.
			return "AppBridge";
		}

		@ReactMethod
		public void openUrlForResult(final String route, final ReadableMap params, final Boolean getResult, final String page_id) {
			// The work moves to the UI thread, so the bridge may touch views or start activities;
			// the JS call does not wait for it.
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBridge.openUrlForResult(route, params, getResult, page_id);
				}
			});
		}

		@ReactMethod
		public void callNative(final String cmd, final ReadableMap params, final String page_id, final Callback success) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBridge.callNative(cmd, params, page_id, success);
				}
			});
		}

		@ReactMethod
		public void openUrl(final String route, final ReadableMap params, final String page_id) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBridge.openUrl(route, params, page_id);
				}
			});
		}

		@ReactMethod
		public void goBack(final Boolean getResult, final String page_id) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBridge.goBack(getResult, page_id);
				}
			});
		}

		@ReactMethod
		public void goBackSteps(final int count, final Boolean getResult, final String page_id) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBridge.goBackSteps(count, getResult, page_id);
				}
			});
		}

		@ReactMethod
		public void notifyPage(final String page_id) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBridge.notifyPage(page_id);
				}
			});
		}
	}
}
