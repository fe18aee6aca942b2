/*
 * Hosts a React Native module inside a ReactRootView. onCreate starts the module named by the
 * "moduleName" intent extra through LiveRNManager and pushes this activity onto JumpManager's
 * stack, and finish pops it again.
 */
package com.zy.course.module.react;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.react.ReactRootView;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.statistics.LogUtil;
import com.zy.mvvm.BaseMvvmActivity;
import com.zy.mvvm.function.jump.JumpManager;

public class ReactNativeActivity extends BaseMvvmActivity<ReactNativeViewModel> {

    @Override
    protected ViewGroup buildContentView() {
        // onCreate casts mViewContent to ReactRootView, which holds when the root comes from here.
        return new ReactRootView(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String moduleName = getIntent().getStringExtra("moduleName");
        LiveRNManager.getsInstance(LiveApplicationLike.appContext).startReactApplication((ReactRootView) this.mViewContent, null, null, null, moduleName, null);
        // The push happens after the module starts, and finish undoes it.
        JumpManager.getInstance().pushActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Pops only when this activity is the top entry, so finishing from lower in the stack
        // leaves JumpManager's entries as they are.
        if(JumpManager.getInstance().peekActivity() != null && JumpManager.getInstance().peekActivity() == this){
            LogUtil.log("dev", "JumpManager");
            JumpManager.getInstance().popActivity();
        }
    }
}
