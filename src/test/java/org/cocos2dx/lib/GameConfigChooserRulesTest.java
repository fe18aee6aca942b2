/*
 * Tests Cocos2dxEGLConfigChooser with a fake EGL10 device instead of native GL. The device reports
 * no configs for any request with more than three attribute entries, and all of its configs
 * otherwise. It answers attribute queries from a table of sizes. The test asks for 8888 with depth
 * 24 and stencil 8, which none of the three configs has, and expects the config with 16-bit depth.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The in-room game's GL config: with no config matching the requested sizes, the closest one
 * that still has alpha, depth and stencil is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConfigChooserRulesTest {

    /** A device whose configs have the given red, green, blue, alpha, depth and stencil sizes, none the requested ones. */
    static class Device implements EGL10 { // a Proxy would load EGL10's constants, which need native GL
        /**
         * Column order of each sizes row; eglGetConfigAttrib maps an attribute to its column here.
         * An attribute not listed gives index -1 and throws.
         */
        static final List<Integer> ATTRIBS = Arrays.asList(EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE,
                EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE);
        /**
         * One row per config, in ATTRIBS order: red, green, blue, alpha, depth, stencil.
         */
        final int[][] sizes;
        /**
         * configs[i] is the config described by sizes[i]; the two arrays pair up by position.
         */
        final EGLConfig[] configs;

        Device(int[]... sizes) {
            this.sizes = sizes;
            configs = new EGLConfig[sizes.length];
            // Each config is a distinct anonymous object without its own equals, so indexOf finds
            // it by identity.
            for (int i = 0; i < sizes.length; i++) configs[i] = new EGLConfig() { };
        }

        /**
         * A request with more than three entries gets zero matches, so exact size requests fail
         * and the chooser has to pick from the full list.
         */
        public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] out, int size, int[] count) {
            count[0] = attribs.length > 3 ? 0 : configs.length; // only the ES2 query lists them
            // A null out is the call that only counts. When out is given, it needs room for every
            // config, because all of them are copied and size is ignored.
            if (out != null && count[0] > 0) System.arraycopy(configs, 0, out, 0, configs.length);
            return true;
        }

        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
            // Example: querying EGL_ALPHA_SIZE on the second config gives sizes[1][3], which is 0.
            value[0] = sizes[Arrays.asList(configs).indexOf(config)][ATTRIBS.indexOf(attribute)];
            return true;
        }

        /**
         * The rest of EGL10 exists only to satisfy the interface; each of these methods returns
         * false, null or 0.
         */
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int r) { return null; }
        public EGLDisplay eglGetDisplay(Object n) { return null; }
        public int eglGetError() { return 0; }
        public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public String eglQueryString(EGLDisplay d, int n) { return null; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int e, Object b) { return false; }
    }

    @Test
    public void withoutAnExactMatchTheClosestFullConfigIsChosen() throws Exception {
        // 8888 with 16-bit depth and stencil is the closest to 8888/24/8; 565 has none of the
        // three, and 888/24/8 lacks alpha
        Device device = new Device(new int[]{8, 8, 8, 8, 16, 8}, new int[]{5, 6, 5, 0, 0, 0},
                new int[]{8, 8, 8, 0, 24, 8});
        // Cocos2dxEGLConfigChooser is an inner class, so its constructor takes the enclosing view
        // first, and null is passed for it. The array holds the requested red, green, blue, alpha,
        // depth and stencil sizes.
        LiveRoomNativeGameView.Cocos2dxEGLConfigChooser chooser = LiveRoomNativeGameView.Cocos2dxEGLConfigChooser.class
                .getConstructor(LiveRoomNativeGameView.class, int[].class) // the view itself needs the native engine
                .newInstance(null, new int[]{8, 8, 8, 8, 24, 8});
        // assertSame compares by identity, so only the first config object itself passes.
        assertSame(device.configs[0], chooser.chooseConfig(device, new EGLDisplay() { }));
    }
}
