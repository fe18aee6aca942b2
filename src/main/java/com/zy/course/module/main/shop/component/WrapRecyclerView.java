/*
 * A RecyclerView whose setAdapter always installs a WrapRecyclerAdapter, wrapping a plain adapter
 * when needed, so header and footer views can sit around the caller's items. The caller's adapter
 * is kept as originalAdapter and observed. Every change it reports is forwarded to the wrapper as
 * a full refresh and then drives the empty view's visibility. Each visibility change is preceded
 * by a JoinPoint for the view aspect, built from static parts created at class load.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.course.module.main.shop.adapter.WrapRecyclerAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class WrapRecyclerView extends RecyclerView {
    /**
     * Adapter actually attached to RecyclerView; it is the same object as originalAdapter when the
     * caller passed a WrapRecyclerAdapter.
     */
    private WrapRecyclerAdapter wrapAdapter;

    private View emptyView;
    private View loadingView;

    private Adapter originalAdapter;

    /**
     * Registered only on originalAdapter, and only while that adapter is current.
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            // updateEmptyState reads originalAdapter's item count, so nothing runs without one.
            if (originalAdapter == null) {
                return;
            }

            // A caller-supplied WrapRecyclerAdapter is already attached and observed by
            // RecyclerView itself, so notifying it again would repeat the update.
            if (wrapAdapter != originalAdapter) {
                wrapAdapter.notifyDataSetChanged();
            }

            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (originalAdapter == null) {
                return;
            }

            if (wrapAdapter != originalAdapter) {
                wrapAdapter.notifyDataSetChanged();
            }
            updateEmptyState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (originalAdapter == null) {
                return;
            }
            if (wrapAdapter != originalAdapter) {
                wrapAdapter.notifyDataSetChanged();
            }
            updateEmptyState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (originalAdapter == null) {
                return;
            }
            if (wrapAdapter != originalAdapter) {
                wrapAdapter.notifyDataSetChanged();
            }
            updateEmptyState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (originalAdapter == null) {
                return;
            }
            if (wrapAdapter != originalAdapter) {
                wrapAdapter.notifyDataSetChanged();
            }
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (originalAdapter == null) {
                return;
            }
            if (wrapAdapter != originalAdapter) {
                wrapAdapter.notifyDataSetChanged();
            }
            updateEmptyState();
        }
    };

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        try {
            // Unregistering first stops the previous adapter's later changes from refreshing this
            // view.
            if (originalAdapter != null) {
                originalAdapter.unregisterAdapterDataObserver(dataObserver);
                originalAdapter = null;
            }
            originalAdapter = adapter;
            if (adapter instanceof WrapRecyclerAdapter) {
                wrapAdapter = (WrapRecyclerAdapter) adapter;
            } else {
                // A null adapter is wrapped as well, but no observer is registered for it.
                wrapAdapter = new WrapRecyclerAdapter(adapter);
            }
            // The wrapper is attached before the observer is registered on the caller's adapter.
            super.setAdapter(wrapAdapter);
            if (originalAdapter != null) {
                originalAdapter.registerAdapterDataObserver(dataObserver);
            }

            // Runs after attaching, so the wrapper adjusts spans against this view with its new
            // adapter.
            wrapAdapter.adjustGridSpan(this);

            // A visible loading view is hidden once an adapter is set, with the view aspect
            // notified first.
            if (loadingView != null && loadingView.getVisibility() == VISIBLE) {
                JoinPoint promotionShow = Factory.makeJP(loadingHideJoinPoint, WrapRecyclerView.this, loadingView,Conversions.intObject(GONE));
                ActionViewAspect.aspectOf().onViewShow(promotionShow,GONE);
                loadingView.setVisibility(GONE);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    private static JoinPoint.StaticPart loadingHideJoinPoint = null;
    private static JoinPoint.StaticPart spareShowJoinPoint = null;
    private static JoinPoint.StaticPart emptyShowJoinPoint= null;
    private static JoinPoint.StaticPart emptyHideJoinPoint = null;
    private static void initJoinPoints() {
        Factory factory = new Factory("WrapRecyclerView.java", WrapRecyclerView.class);

        loadingHideJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 64);
        spareShowJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 181);
        emptyShowJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 191);
        emptyHideJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 196);
    }
    static {
        initJoinPoints();
    }


    /**
     * This and the other header and footer methods are no-ops until setAdapter has created
     * wrapAdapter.
     */
    public void addHeaderView(View view) {
        if (wrapAdapter != null) {
            wrapAdapter.addHeaderView(view);
        }
    }

    public void addFooterView(View view) {
        if (wrapAdapter != null) {
            wrapAdapter.addFooterView(view);
        }
    }

    public void removeHeaderView(View view) {
        if (wrapAdapter != null) {
            wrapAdapter.removeHeaderView(view);
        }
    }

    public void removeFooterView(View view) {
        if (wrapAdapter != null) {
            wrapAdapter.removeFooterView(view);
        }
    }

    /**
     * Despite its name, this only asks the wrapper to clear its footer views.
     */
    public void notifyWrappedDataChanged() {
        if (wrapAdapter != null) {
            wrapAdapter.clearFooterViews();
        }
    }

    /**
     * Shows emptyView when the caller's adapter has no items and hides it otherwise; with no
     * emptyView it only reads the count.
     */
    private void updateEmptyState() {
        try {
            if (originalAdapter.getItemCount() == 0) {
                if (emptyView != null) {
                    JoinPoint shShow = Factory.makeJP(emptyShowJoinPoint, WrapRecyclerView.this, emptyView, Conversions.intObject(VISIBLE));
                    ActionViewAspect.aspectOf().onViewShow(shShow,VISIBLE);
                    emptyView.setVisibility(VISIBLE);
                }
            } else {
                if (emptyView != null) {
                    JoinPoint shShow = Factory.makeJP(emptyHideJoinPoint, WrapRecyclerView.this, emptyView, Conversions.intObject(GONE));
                    ActionViewAspect.aspectOf().onViewShow(shShow,GONE);
                    emptyView.setVisibility(GONE);
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the caller's unwrapped adapter, whereas getAdapter returns the wrapper.
     */
    public Adapter getmAdapter() {
        return originalAdapter;
    }

    /**
     * The unchecked cast to the inferred type rethrows a checked Throwable from methods that
     * cannot declare it; the throw at each call site is never reached.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
