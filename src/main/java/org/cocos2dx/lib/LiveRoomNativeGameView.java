/*
 * Hosts a Cocos2d-x GL surface inside a host Activity and passes that activity's pause, resume and
 * destroy events on to the engine. The constructor registers the view with Cocos2dxHelper and
 * reads GL context attributes from native code. showGame stores the resource search path and
 * builds the view tree: a RelativeLayout holding the GL surface view, whose renderer receives that
 * path. A debug overlay is built only when the engine calls onOpenDebugView. onPause, onResume and
 * onDestroy dereference mGLSurfaceView, so they expect showGame to have run first.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.cocos2dx.IGameAction;
import org.cocos2dx.ILiveCycle;

/**
 * Serves as the game view, as the lifecycle target and as the helper listener; the constructor
 * passes this instance to Cocos2dxHelper.init.
 */
public class LiveRoomNativeGameView extends FrameLayout
        implements IGameAction, ILiveCycle, Cocos2dxHelper.Cocos2dxHelperListener {

    private static final String TAG = "LiveRoomNativeGameView";

    /**
     * Root container made by init(); the GL view and the debug overlay are added to it, and it
     * stays null until showGame runs.
     */
    protected RelativeLayout mFrameLayout = null; //屏幕布局

    // 屏幕显示窗口
    public Cocos2dxGLSurfaceView mGLSurfaceView = null;


    /**
     * Static and overwritten by every constructor call, so with several instances it holds the
     * most recently built view's activity.
     */
    private static Activity sContext = null;   //context

    // GL上下文属性
    private int[] mGLContextAttrs = null;

    // 用于线程回调
    private Cocos2dxHandler mHandler = null;

    // 视频与网页视图辅助
    private Cocos2dxVideoHelper mVideoHelper = null;
    private Cocos2dxWebViewHelper mWebViewHelper = null;

    //是否获取屏幕焦点
    private boolean hasFocus = false;

    // 输入框相关
    private Cocos2dxEditBox mEditBox = null;

    /**
     * Must be an Activity: the constructor and every UI-thread hop cast it, and any other Context
     * throws ClassCastException.
     */
    private final Context mContext;
    private TextView mGameInfoTextView_0;
    private TextView mGameInfoTextView_1;
    private TextView mGameInfoTextView_2;


    /**
     * Null until the first onOpenDebugView builds the overlay; the update callbacks test the text
     * views for null so they do nothing before then.
     */
    private LinearLayout mLinearLayoutForDebugView;//debug框
    private TextView mFPSTextView;
    private TextView mJSBInvocationTextView;
    private TextView mGLOptModeTextView;

    /**
     * Set by showGame before init(), because addSurfaceView hands it to the renderer.
     */
    private String mSearchPath;

    /**
     * getGLContextAttrs is native, so the engine library must already be loaded before
     * construction or this constructor throws UnsatisfiedLinkError.
     */
    public LiveRoomNativeGameView(Context context) {
        super(context);
        this.mContext = context;
        sContext = (Activity) mContext;
        mHandler = new Cocos2dxHandler((Activity) mContext);
        Cocos2dxHelper.init(this);
        CanvasRenderingContext2DImpl.init(mContext);
        mGLContextAttrs = getGLContextAttrs();
    }

    /**
     * [Activity effect]
     * onPause
     */
    public void onPause() {
        // Audio focus is released first, then the engine helper pauses, then the GL view pauses.
        Log.d(TAG, "onPause()");
        Cocos2dxAudioFocusManager.unregisterAudioFocusListener(mContext);
        Cocos2dxHelper.onPause();
        mGLSurfaceView.onPause();
    }

    /**
     * [Activity effect]
     * onResume
     */
    public void onResume() {
        // resumeIfHasFocus resumes without checking focus; the hasFocus field is never read here.
        Cocos2dxAudioFocusManager.registerAudioFocusListener(mContext);
        Utils.hideVirtualButton();
        resumeIfHasFocus();
    }


    /**
     * Views stay attached to this layout; only the GL surface and the audio focus listener are
     * torn down.
     */
    public void onDestroy() {
        Cocos2dxAudioFocusManager.unregisterAudioFocusListener(mContext);
        mGLSurfaceView.onDestroy(); // 屏幕销毁
        Log.d(TAG, "Cocos2dxActivity onDestroy: " + this + ", mGLSurfaceView" + mGLSurfaceView);
    }

    public void onStop() {
    }


    // 恢复引擎与渲染
    private void resumeIfHasFocus() {
        Utils.hideVirtualButton();
        Cocos2dxHelper.onResume();
        mGLSurfaceView.onResume();
    }

    /**
     * extra is ignored. Each call builds and adds another RelativeLayout with its own GL view and
     * replaces mGLSurfaceView.
     */
    @Override
    public void showGame(final String searchPath, final Object extra) {
        mSearchPath = searchPath;
        init();
    }

    public void showDialog(String title, String message) {
    }

    public void endGame() {

    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /**
     * mFrameLayout has to exist before addSurfaceView, because the surface is added to it.
     * addDebugInfo needs the renderer so the debug callback can switch on FPS reporting.
     */
    public void init() {
        // 初始化屏幕布局
        ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout = new RelativeLayout(mContext);
        mFrameLayout.setLayoutParams(framelayout_params);
        // 初始化屏幕渲染类
        Cocos2dxRenderer cocos2dxRenderer = addSurfaceView();
        //初始化DEBUG框 (FPS...)
        addDebugInfo(cocos2dxRenderer);

        this.addView(mFrameLayout);
    }

    /**
     * Applies the flag to the GL surface rather than this layout, on the UI thread; the runnable
     * reads mGLSurfaceView when it runs, not when it is posted.
     */
    @Override
    public void setKeepScreenOn(final boolean value) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveRoomNativeGameView.this.mGLSurfaceView.setKeepScreenOn(value);
            }
        });
    }

    /**
     * [Cocos2dx effect]
     * Create the GL surface view
     * @return Cocos2dxGLSurfaceView GLSurface
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(getContext());
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        return glSurfaceView;
    }

    @Override
    public void runOnGLThread(final Runnable runnable) {
        // Before showGame there is no surface, and the runnable is dropped without running.
        if (mGLSurfaceView != null) {
            mGLSurfaceView.queueEvent(runnable);
        }

    }

    /**
     * [Cocos2dx effect]
     * Load NativeLibraries
     */
    protected void onLoadNativeLibraries() {

        // A copy under files/libs is loaded only if its MD5 equals the hash stored in the
        // "sonative" preferences; if they differ, the method returns without loading either
        // library. If the file cannot be read (null data), the check is skipped.
        String backup_md5 = mContext.getSharedPreferences("sonative", Context.MODE_PRIVATE).getString("libcocos2djs.so", "");
        String targetPath = this.getContext().getFilesDir() + File.separator + "libs" + File.separator + "libcocos2djs.so";
        try {
            if (new File(targetPath).exists()) {
                byte[] data = Utils.readFileToByteArray(targetPath);
                if (data != null && !TextUtils.equals(Utils.MD5(data), backup_md5))
                    return;
                System.load(targetPath);
            } else {
                // Without a file copy, the library named by the manifest meta-data key
                // android.app.lib_name is loaded. A missing bundle or key ends in the catch below,
                // which only prints the stack trace.
                ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                String libName = bundle.getString("android.app.lib_name");
                System.loadLibrary(libName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //use src glview
    private Cocos2dxRenderer addSurfaceView(){
        mGLSurfaceView = this.onCreateView();
        // Fully transparent background (alpha 0) on the surface view.
        mGLSurfaceView.setBackgroundColor(0x00000000);
        final Cocos2dxRenderer renderer = new Cocos2dxRenderer();
        // The search path must reach the renderer before it is attached to the surface.
        renderer.setmSearchPath(mSearchPath);
        mGLSurfaceView.setCocos2dxRenderer(renderer);
        mFrameLayout.addView(mGLSurfaceView);
        return renderer;
    }

    /**
     * Registers one listener for engine statistics. Each callback posts to the UI thread, because
     * Android views may only be changed there.
     */
    private void addDebugInfo(final Cocos2dxRenderer cocos2dxRenderer){
        // Debug infos
        final LinearLayout.LayoutParams linearLayoutParam_debug = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 30-pixel left margin for every debug line.
        linearLayoutParam_debug.setMargins(30, 0, 0, 0);
        Cocos2dxHelper.setOnGameInfoUpdatedListener(new Cocos2dxHelper.OnGameInfoUpdatedListener() {

            @Override
            public void onFPSUpdated(final float fps) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mFPSTextView != null) {
                            // Rounds up, so 59.2 fps is shown as "FPS: 60".
                            mFPSTextView.setText("FPS: " + (int) Math.ceil(fps));
                        }
                    }
                });
            }

            @Override
            public void onJSBInvocationCountUpdated(final int count) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mJSBInvocationTextView != null) {
                            mJSBInvocationTextView.setText("JSB: " + count);
                        }
                    }
                });
            }

            @Override
            public void onOpenDebugView() {
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    // Returns null once the debug views are created, otherwise this
                    private Runnable init(){
                        if (mLinearLayoutForDebugView == null && mFrameLayout != null) {
                            mLinearLayoutForDebugView = new LinearLayout(mContext);
                            mLinearLayoutForDebugView.setOrientation(LinearLayout.VERTICAL);
                            mFrameLayout.addView(mLinearLayoutForDebugView);

                            mFPSTextView = new TextView(mContext);
                            mFPSTextView.setBackgroundColor(Color.RED);
                            mFPSTextView.setTextColor(Color.WHITE);
                            mLinearLayoutForDebugView.addView(mFPSTextView, linearLayoutParam_debug);

                            mJSBInvocationTextView = new TextView(mContext);
                            mJSBInvocationTextView.setBackgroundColor(Color.GREEN);
                            mJSBInvocationTextView.setTextColor(Color.WHITE);
                            mLinearLayoutForDebugView.addView(mJSBInvocationTextView, linearLayoutParam_debug);

                            mGLOptModeTextView = new TextView(mContext);
                            mGLOptModeTextView.setBackgroundColor(Color.BLUE);
                            mGLOptModeTextView.setTextColor(Color.WHITE);
                            mGLOptModeTextView.setText("GL Opt: Enabled");
                            mLinearLayoutForDebugView.addView(mGLOptModeTextView, linearLayoutParam_debug);

                            mGameInfoTextView_0 = new TextView(mContext);
                            mGameInfoTextView_0.setBackgroundColor(Color.RED);
                            mGameInfoTextView_0.setTextColor(Color.WHITE);
                            mLinearLayoutForDebugView.addView(mGameInfoTextView_0, linearLayoutParam_debug);

                            mGameInfoTextView_1 = new TextView(mContext);
                            mGameInfoTextView_1.setBackgroundColor(Color.GREEN);
                            mGameInfoTextView_1.setTextColor(Color.WHITE);
                            mLinearLayoutForDebugView.addView(mGameInfoTextView_1, linearLayoutParam_debug);

                            mGameInfoTextView_2 = new TextView(mContext);
                            mGameInfoTextView_2.setBackgroundColor(Color.BLUE);
                            mGameInfoTextView_2.setTextColor(Color.WHITE);
                            mLinearLayoutForDebugView.addView(mGameInfoTextView_2, linearLayoutParam_debug);

                            return null;
                        }
                        return this;
                    }

                    @Override
                    public void run() {
                        if (init() == null)
                            return;
                        Log.e(TAG, "onOpenDebugView: failed!");
                    }

                });

                // Runs on the callback's own thread right away, not after the posted UI work.
                cocos2dxRenderer.showFPS();
            }

            @Override
            public void onDisableBatchGLCommandsToNative() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGLOptModeTextView != null) {
                            mGLOptModeTextView.setText("GL Opt: Disabled");
                        }
                    }
                });
            }

            // Each of the three game info callbacks writes to its own text view, and each is a
            // no-op until the overlay exists.
            public void onGameInfoUpdated_0(final String info) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGameInfoTextView_0 != null) {
                            mGameInfoTextView_0.setText(info);
                        }
                    }
                });
            }

            public void onGameInfoUpdated_1(final String info) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGameInfoTextView_1 != null) {
                            mGameInfoTextView_1.setText(info);
                        }
                    }
                });
            }

            public void onGameInfoUpdated_2(final String info) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGameInfoTextView_2 != null) {
                            mGameInfoTextView_2.setText(info);
                        }
                    }
                });
            }

        });
    }

    /**
     * An EGL config chooser: it returns an exact match for the requested sizes if one exists,
     * otherwise the nearest config by a packed score.
     */
    public class Cocos2dxEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {

        /**
         * Packs one config's six sizes into a single int, so that sorting ranks configs by having
         * alpha, then depth, then stencil, and then by channel sizes.
         */
        class ConfigValue implements Comparable<ConfigValue> {
            public EGLConfig config = null;
            /**
             * Order: red, green, blue, alpha, depth, stencil.
             */
            public int[] configAttribs = null;
            public int value = 0;

            public ConfigValue(EGL10 egl, EGLDisplay display, EGLConfig config) {
                this.config = config;
                this.configAttribs = new int[6];
                this.configAttribs[0] = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                this.configAttribs[1] = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                this.configAttribs[2] = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                this.configAttribs[3] = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                this.configAttribs[4] = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                this.configAttribs[5] = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                this.calcValue();
            }

            public ConfigValue(int[] config) {
                this.configAttribs = config;
                this.calcValue();
            }

            /**
             * Flags take the high bits (alpha 0x40000000, depth 0x20000000, stencil 0x10000000).
             * Sizes fill the nibbles below them, with depth and stencil taken modulo 64 and colour
             * sizes modulo 16. For {8,8,8,8,16,8}: 0x70000000 + 0x8000000 + 0x800000 + 0x80000 +
             * 0x8000 + 0x400 + 0x8 = 0x78888408. The maximum sum is 0x7FFFFFFF, so it never
             * overflows.
             */
            private void calcValue() {
                // depth
                if (this.configAttribs[4] > 0) {
                    this.value += 0x20000000 + this.configAttribs[4] % 64 * 0x40;
                }
                // stencil
                if (this.configAttribs[5] > 0) {
                    this.value += 0x10000000 + this.configAttribs[5] % 64;
                }
                // alpha
                if (this.configAttribs[3] > 0) {
                    this.value += 0x40000000 + this.configAttribs[3] % 16 * 0x1000000;
                }

                if (this.configAttribs[1] > 0) {
                    this.value += this.configAttribs[1] % 16 * 0x100000;
                }

                if (this.configAttribs[2] > 0) {
                    this.value += this.configAttribs[2] % 16 * 0x10000;
                }

                if (this.configAttribs[0] > 0) {
                    this.value += this.configAttribs[0] % 16 * 0x1000;
                }
            }

            public int compareTo(final ConfigValue another) {
                // Orders configs by ascending score.
                return (this.value < another.value) ? -1 : ((this.value > another.value) ? 1 : 0);
            }

            @Override
            public String toString() {
                // The colour sizes are joined with no separator in alpha, blue, green, red order,
                // so 8-bit RGBA prints as "8888".
                return "{ color: " + this.configAttribs[3] + this.configAttribs[2] + this.configAttribs[1] + this.configAttribs[0] + "; depth: " + this.configAttribs[4] + "; stencil: " + this.configAttribs[5] + ";}";
            }
        }

        protected int[] configAttribs;

        public Cocos2dxEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
            this.configAttribs = new int[]{red, green, blue, alpha, depth, stencil};
        }

        public Cocos2dxEGLConfigChooser(int[] configs) {
            this.configAttribs = configs;
        }

        /**
         * Returns defaultValue when EGL cannot report the attribute.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            int[] value = new int[1];
            if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
                return value[0];
            }
            return defaultValue;
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // The value 4 in EGL_RENDERABLE_TYPE asks only for configs usable with OpenGL ES 2.
            int[] eglAttributes = {
                    EGL10.EGL_RED_SIZE, this.configAttribs[0],
                    EGL10.EGL_GREEN_SIZE, this.configAttribs[1],
                    EGL10.EGL_BLUE_SIZE, this.configAttribs[2],
                    EGL10.EGL_ALPHA_SIZE, this.configAttribs[3],
                    EGL10.EGL_DEPTH_SIZE, this.configAttribs[4],
                    EGL10.EGL_STENCIL_SIZE, this.configAttribs[5],
                    EGL10.EGL_RENDERABLE_TYPE, 4, // EGL_OPENGL_ES2_BIT
                    EGL10.EGL_NONE
            };

            EGLConfig[] configs = new EGLConfig[1];
            int[] configsCount = new int[1];

            // 我们需要使用eglChooseConfig函数去检索系统支持所有符合我们配置要求的EGLConfig
            // 这一步通常在程序初始化的时候调用，该函数的声明如下:
            // EGLBoolean eglChooseConfig( EGLDisplay dpy, const EGLint * attrib_list, EGLConfig * configs, EGLint config_size, EGLint * num_config);
            // configs : 这个指针指向通过变量num_config分配好的缓冲区，这些缓冲区用于存放与指定attrib_list中的特性值相匹配的EGLConfig配置
            if (egl.eglChooseConfig(display, eglAttributes, configs, 1, configsCount) && (configsCount[0] > 0)) {
                return configs[0];
            }

            // Otherwise counts all ES 2 configs, passing a null buffer of size 0; returns null if
            // there are none.
            if (!(egl.eglChooseConfig(display, eglAttributes = new int[]{
                    EGL10.EGL_RENDERABLE_TYPE, 4, // EGL_OPENGL_ES2_BIT
                    EGL10.EGL_NONE
            }, null, 0, configsCount) && (configsCount[0] > 0))) {
                return null;
            }

            int cfgsCnt = configsCount[0];
            ConfigValue[] cfgs = new ConfigValue[cfgsCnt];
            configs = new EGLConfig[cfgsCnt];
            // A second call fills an array of exactly that count.
            egl.eglChooseConfig(display, eglAttributes, configs, cfgsCnt, configsCount);
            for (int i = 0; i < cfgsCnt; i++) {
                cfgs[i] = new ConfigValue(egl, display, configs[i]);
            }
            Arrays.sort(cfgs);

            ConfigValue dstCfg = new ConfigValue(this.configAttribs);
            int start = 0, end = cfgsCnt;
            // Halving loop over cfgs sorted by ascending score; it ends with end == start + 1.
            while (start < end - 1) {
                int idx = (start + end) / 2;
                if (dstCfg.compareTo(cfgs[idx]) < 0) {
                    end = idx;
                } else {
                    start = idx;
                }
            }
            // Steps one place higher unless already at the top. So target 25 picks 30, and target
            // 5 ends at start 0 and picks 20; a single config is taken as is.
            if (start != cfgsCnt - 1) {
                start += 1;
            }
            Log.w("cocos2d", "Can't find EGLConfig match: " + dstCfg + ", instead of closest one:" + cfgs[start]);
            return cfgs[start].config;
        }

    }

    /**
     * @return get openGL ES context info
     */
    private static native int[] getGLContextAttrs();

    /**
     *
     * @return real device or simulator
     */
    private static final boolean isAndroidEmulator() {
        // Treats a product name equal to "sdk", or containing "_sdk" or "sdk_", as an emulator;
        // "sdk_gphone_x86" gives true.
        String model = Build.MODEL;
        Log.d(TAG, "model=" + model);
        String product = Build.PRODUCT;
        Log.d(TAG, "product=" + product);
        boolean isEmulator = false;
        if (product != null) {
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }
        Log.d(TAG, "isEmulator=" + isEmulator);
        return isEmulator;
    }


}
