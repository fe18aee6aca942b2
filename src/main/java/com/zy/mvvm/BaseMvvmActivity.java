/*
 * Base activity that builds a stacked screen from overridable hooks and binds to a ViewModel whose
 * class comes from the subclass's generic argument. onCreate reads the launch parameters, then
 * runs initLayout, then gets the ViewModel and observes its three LiveData streams. Those streams
 * carry commands that finish the activity or show an update dialog, toast text, and requests to
 * show or hide loading. The ViewModel writes the streams and this class only reads them, each as
 * an integer-keyed container.
 */
package com.zy.mvvm;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.udesk.R;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.module.main.dialog.AppUpdateDialogForAPI;
import com.umeng.analytics.MobclickAgent;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.zy.mvvm.widget.toast.CommonToast;

import java.lang.reflect.ParameterizedType;

public abstract class BaseMvvmActivity<VM extends BaseMvvmViewModel> extends AppCompatActivity implements IBaseMvvmCommand {

    /**
     * Converted to pixels for the action bar's height, so at a density of 2.0 this gives 92
     * pixels.
     */
    public static final float MAIN_ACTION_BAR_HEIGHT_DP = 46f;

    protected CommonToast mToastWidget;

    protected LoadingDialog mLoadingDialog;

    /**
     * Never null after onCreate, because it falls back to an empty container when the launch
     * intent has no "cargo" extra.
     */
    protected Cargo mParams;

    protected Activity mActivityContext;

    protected FrameLayout mLayoutRoot;
    protected LinearLayout mLayoutContent;

    protected View mViewFullStateBar;
    public MainActionBar mViewActionBar;
    protected ViewGroup mViewContent;
    protected BottomBar mViewBottomBar;
    protected ViewGroup mLayoutGuide;

    @Nullable
    private Class<VM> mViewModelClazz = null;

    protected VM mViewModel = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivityContext = this;
        mParams = (Cargo) getIntent().getSerializableExtra("cargo");

        if (mParams == null) {
            mParams = Cargo.create();
        }

        // Runs before the ViewModel is obtained, so the build hooks it calls still see mViewModel
        // as null.
        this.initLayout();

        this.mViewModelClazz = this.getClassFromGeneric();

        // The provider keeps one instance per activity scope, so the same ViewModel survives a
        // configuration change and the observers below attach to it again.
        this.mViewModel = ViewModelProviders.of(this).get(this.mViewModelClazz);

        // With this activity as the owner, values arrive only while it is started, and the
        // observer is removed when the activity is destroyed.
        this.mViewModel.getCommandData().observe(this, new Observer<IContainer>() {

            @Override
            public void onChanged(@Nullable IContainer cargo) {
                // key 0 carries the command id
                if (cargo == null || !cargo.containsKey(0)) {
                    return;
                }

                // The value under key 0 must be an Integer, otherwise this cast throws.
                int viewCommand = (Integer) cargo.get(0);

                switch (viewCommand) {
                    // finish the activity
                    case -5:
                        finish();
                        break;
                    // show the app update dialog, its content is under key 4
                    case -2:
                        String content = "";
                        if (cargo.containsKey(4)) {
                            content = (String) cargo.get(4);
                        }
                        AppUpdateDialogForAPI.getInstance(mActivityContext, content).show();
                        break;
                    default:
                        break;

                }
            }
        });

        this.mViewModel.getToastLiveData().observe(this, new Observer<String>() {

            @Override
            public void onChanged(@Nullable String msg) {
                if (msg != null) {
                    if (mToastWidget == null) {
                        // Built lazily on the first message and reused for every later one.
                        mToastWidget = new CommonToast(BaseMvvmActivity.this);
                    }

                    mToastWidget.showText(msg);
                }
            }
        });


        this.mViewModel.getLoadingLiveData().observe(this, new Observer<IContainer>() {

            @Override
            public void onChanged(@Nullable IContainer cargo) {
                // key 0 carries the loading action
                if (cargo == null || !cargo.containsKey(0)) {
                    return;
                }

                int loadingAction = (Integer) cargo.get(0);

                switch (loadingAction) {

                    // show loading, its message is under key -4
                    case -3:

                        String message = "";

                        if (cargo.containsKey(-4)) {
                            message = (String) cargo.get(-4);
                        }

                        // The dialog is built once, with the first message; later show requests
                        // reuse it, so their messages are not applied.
                        if (mLoadingDialog == null) {
                            mLoadingDialog = new LoadingDialog(BaseMvvmActivity.this, message);
                        }

                        mLoadingDialog.show();

                        break;

                    // hide loading
                    case -4:

                        // Hiding before any show does nothing, because no dialog exists yet.
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        break;
                    default:

                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent sees each resume and pause of
        // this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private Class<VM> getClassFromGeneric() {

        // Needs the concrete subclass to extend this class directly with VM filled in. For
        // example, extending BaseMvvmActivity<HomeViewModel> yields HomeViewModel, while a
        // superclass without type arguments makes this cast throw.
        ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();

        return (Class) superClass.getActualTypeArguments()[0];

    }

    /**
     * Builds a full-screen FrameLayout root that holds a vertical column with, from top to bottom,
     * the optional status bar view, action bar, content and bottom bar. An optional guide overlay
     * is added to the root after the column, so it draws above it. A hook that returns null or
     * NO_ID just leaves its slot out.
     */
    private void initLayout() {

        mLayoutRoot = new FrameLayout(this);
        mLayoutRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayoutRoot.setFitsSystemWindows(false);

        this.setContentView(mLayoutRoot);
        this.mLayoutRoot.removeAllViews();
        this.mLayoutRoot.setFocusableInTouchMode(true);

        // Makes the system status bar transparent, while the top of the column gets whatever view
        // createStateBar returns.
        SystemBarCompat.setStatusBarColor(this, Color.TRANSPARENT);
        SystemBarCompat.setStatusBarMode(this);

        this.mLayoutContent = new LinearLayout(this);
        this.mLayoutContent.setOrientation(LinearLayout.VERTICAL);
        this.mLayoutContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.mViewFullStateBar = this.createStateBar();
        if (this.mViewFullStateBar != null) {
            this.mLayoutContent.addView(this.mViewFullStateBar);
        }

        this.mViewActionBar = this.buildActionBarView();
        if (this.mViewActionBar != null) {

            int actionBarHeight = ResourcesManager.getInstance().dpToPx(MAIN_ACTION_BAR_HEIGHT_DP);

            this.mViewActionBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight));
            this.mLayoutContent.addView(this.mViewActionBar);
        }

        this.mViewContent = this.buildContentView();
        if (this.mViewContent != null) {
            // Weight 1 together with full height lets the content take whatever height the bars
            // leave.
            this.mViewContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            this.mLayoutContent.addView(this.mViewContent);
        } else if (this.buildContentViewByLayoutId() != View.NO_ID) {

            // Reached only when buildContentView returns null, and the id hook is called twice, so
            // an override must return the same id each time. Inflating without a parent drops the
            // layout root's own parameters, which are replaced below; that root must be a
            // ViewGroup or the cast throws.
            this.mViewContent = (ViewGroup) LayoutInflater.from(this).inflate(this.buildContentViewByLayoutId(), null);
            this.mViewContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            this.mLayoutContent.addView(this.mViewContent);
        }
        this.mViewBottomBar = this.buildBottomBarView();
        if (this.mViewBottomBar != null) {
            this.mLayoutContent.addView(this.mViewBottomBar);
            // This 50 is raw pixels, not dp, unlike the action bar height.
            this.mViewBottomBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
        }
        this.mLayoutRoot.addView(this.mLayoutContent);

        this.mLayoutGuide = this.buildGuideLayout();
        if (this.mLayoutGuide != null) {
            this.mLayoutRoot.addView(this.mLayoutGuide);
        }
    }

    /**
     * Returns a full-screen overlay that starts hidden, and a tap anywhere on it hides it again,
     * so callers only need to make it visible.
     */
    protected FrameLayout createGuideLayout() {
        final FrameLayout layoutGuide = new FrameLayout(this);
        layoutGuide.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layoutGuide.setVisibility(View.GONE);
        layoutGuide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutGuide.setVisibility(View.GONE);
            }
        });

        return layoutGuide;
    }

    /**
     * The default null adds no overlay; createGuideLayout gives a ready-made one to return here.
     */
    protected ViewGroup buildGuideLayout() {
        return null;
    }

    /**
     * The default uses the colorPrimaryDark resource, and returning null leaves the column without
     * a status bar view.
     */
    protected View createStateBar() {
        return SystemBarCompat.createStatusBarView(this, ResourcesManager.getInstance().getColor(R.color.colorPrimaryDark));
    }

    protected MainActionBar buildActionBarView() {
        return null;
    }

    protected ViewGroup buildContentView() {
        return null;
    }


    /**
     * NO_ID means there is no layout to inflate.
     */
    protected int buildContentViewByLayoutId() {
        return View.NO_ID;
    }

    protected BottomBar buildBottomBarView() {
        return null;
    }

}
