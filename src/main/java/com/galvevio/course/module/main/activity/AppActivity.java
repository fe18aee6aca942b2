package com.galvevio.course.module.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import org.cocos2dx.lib.LiveRoomNativeGameView;

/**
 * Developer page (Settings, "游戏原生化") that runs the native game engine full screen. The game
 * directory comes in the "search_path" extra; without it the engine starts empty.
 */
public class AppActivity extends Activity {

    private static final String EXTRA_SEARCH_PATH = "search_path";

    private LiveRoomNativeGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new LiveRoomNativeGameView(this);
        setContentView(gameView);
        String searchPath = getIntent().getStringExtra(EXTRA_SEARCH_PATH);
        gameView.showGame(TextUtils.isEmpty(searchPath) ? "" : searchPath, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameView.onStop();
    }

    @Override
    protected void onDestroy() {
        gameView.onDestroy();
        super.onDestroy();
    }
}
