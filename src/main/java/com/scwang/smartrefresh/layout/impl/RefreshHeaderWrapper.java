package com.scwang.smartrefresh.layout.impl;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 刷新头部包装
 */
public class RefreshHeaderWrapper extends RefreshInternalWrapper implements RefreshHeader, InvocationHandler {

    /**
     * The real kernel. It stays null until the three recording calls in onInitialized() have run,
     * so until then invoke records calls instead of forwarding them.
     */
    private RefreshKernel mKernel;
    /**
     * mRequestDrawBackgroundForFooter, mRequestRemeasureHeightForFooter and
     * mRequestFooterNeedTouchEventWhenLoading hold the first three kernel-returning methods called
     * while mKernel is null, in call order.
     */
    private Method mRequestDrawBackgroundForFooter;
    private Method mRequestRemeasureHeightForFooter;
    private Method mRequestFooterNeedTouchEventWhenLoading;

    public RefreshHeaderWrapper(View view) {
        super(view);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        if (mWrappedView instanceof RefreshInternal) {
            //通过动态代理把对内核的调用转发给真实的内核
            RefreshKernel proxy = (RefreshKernel) Proxy.newProxyInstance(RefreshKernel.class.getClassLoader(), new Class[]{RefreshKernel.class}, this);
            // mKernel is still null here, so these calls only record their methods.
            // Assigning mKernel first would forward them to the kernel instead.
            proxy.requestDrawBackgroundForFooter(0);
            proxy.requestRemeasureHeightForFooter();
            proxy.requestFooterNeedTouchEventWhenLoading(false);
            this.mKernel = kernel;
            ((RefreshInternal) mWrappedView).onInitialized(proxy, height, maxDragHeight);
        } else {
            // A plain view gets no proxy; only the value from SmartRefreshLayout.LayoutParams is
            // passed to kernel.requestDrawBackgroundForHeader.
            ViewGroup.LayoutParams params = mWrappedView.getLayoutParams();
            if (params instanceof SmartRefreshLayout.LayoutParams) {
                kernel.requestDrawBackgroundForHeader(((SmartRefreshLayout.LayoutParams) params).backgroundColor);
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        if (mKernel != null) {
            // The three recorded footer methods go to their header counterparts.
            // Every other method reaches mKernel unchanged.
            if (method.equals(mRequestDrawBackgroundForFooter)) {
                mKernel.requestDrawBackgroundForHeader((int) args[0]);
            } else if (method.equals(mRequestRemeasureHeightForFooter)) {
                mKernel.requestRemeasureHeightForHeader();
            } else if (method.equals(mRequestFooterNeedTouchEventWhenLoading)) {
                mKernel.requestHeaderNeedTouchEventWhenRefreshing((boolean) args[0]);
            } else {
                result = method.invoke(mKernel, args);
            }
        }
        // Kernel-returning methods always return the proxy, so chained calls keep passing through
        // this handler.
        if (method.getReturnType().equals(RefreshKernel.class)) {
            //内核尚未设置时，按调用顺序记录需要转发的方法
            if (mKernel == null && RefreshKernel.class.equals(method.getDeclaringClass())) {
                if (mRequestDrawBackgroundForFooter == null) {
                    mRequestDrawBackgroundForFooter = method;
                } else if (mRequestRemeasureHeightForFooter == null) {
                    mRequestRemeasureHeightForFooter = method;
                } else if (mRequestFooterNeedTouchEventWhenLoading == null) {
                    mRequestFooterNeedTouchEventWhenLoading = method;
                }
            }
            return proxy;
        }
        return result;
    }
}
