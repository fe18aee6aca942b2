/*
 * Passes each activity lifecycle and system callback to a controller built by the subclass, after
 * calling the platform handler first. onCreate builds the controller, so every later callback
 * needs createController to return a non-null value. Resume and pause also report to the Umeng
 * analytics agent. Some callbacks map to differently named controller methods: restart to
 * onCreate, back press to onSaveState, and the UI-hidden memory trim to onLowMemory.
 */
package com.galvevio.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.BaseController;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类.
 */
public abstract class BaseActivity<C extends BaseController> extends Activity {

	/**
	 * Null until onCreate assigns it.
	 */
	protected C controller = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		controller = createController();
		// initUi runs before the launch intent is delivered, so the UI exists when the controller
		// handles it.
		controller.initUi();
		controller.onNewIntent(getIntent());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		controller.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		controller.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		controller.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		controller.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		controller.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		controller.onCreate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Store the new intent first so getIntent, here and later, returns it rather than the
		// launch intent.
		setIntent(intent);
		controller.onNewIntent(getIntent());
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the level sent when the UI is no longer visible reaches the controller; other
		// levels are ignored.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			controller.onLowMemory();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity does not finish by default and the controller
		// decides what back does.
		controller.onSaveState();
	}

	@NonNull
	protected abstract C createController();
}
