/*
 * Base fragment that runs a template lifecycle: onCreateView inflates getLayoutId (or uses
 * createEmptyView for 0), reports any arguments to statistics and calls initViews, then
 * onViewCreated calls initData. It tracks the host BaseFragmentActivity's current fragment:
 * onAttach stores the previous current fragment as its parent and makes itself current, and
 * onDetach hands that role back to the parent and shows the parent again. Attach, hidden changes,
 * detach and argument registration are reported to ActionPageAspect through AspectJ join points,
 * whose static parts are built once when the class loads. Most lifecycle callbacks log the class
 * name.
 */
package com.zy.course.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvevio.base.util.ReflectUtils;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.statistic.aspect.ActionPageAspect;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.squareup.leakcanary.RefWatcher;
import com.zy.course.base.annotation.CheckIdRes;
import com.zy.course.ui.dialog.other.NetErrorTipsDialog;
import com.zy.mvvm.utils.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@CheckIdRes
public abstract class BaseFragment extends Fragment {

    /**
     * This is null until onAttach sets it, so helpers that use it need an attached fragment.
     */
    public Context context;

    protected View rootView;

    /**
     * Package-private so that NetErrorTipsTask can create, share and clear this dialog.
     */
    NetErrorTipsDialog netErrorDialog;

    /**
     * Set to true by NetErrorTipsTask while its NetCheckDialog is on screen, which stops new tips
     * from showing during that time.
     */
    boolean netDialogShowing = false;

    @Override
    public void onAttach(Context context) {
        try {
            // The aspect is called before super.onAttach and receives the context as its argument.
            ActionPageAspect.aspectOf().onPageAttach(Factory.makeJP(onAttachStaticPart, this, this, context), context);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        super.onAttach(context);
        LogUtil.info("BaseFragment", getClass().getSimpleName() + " onAttach");

        this.context = context;
        // The host activity must be a BaseFragmentActivity, or the cast throws. The activity's
        // current fragment is read as the parent before this fragment replaces it.
        ReflectUtils.setFieldValue(getClass().getName(), "mParentFragment", this, ((BaseFragmentActivity) getActivity()).getCurrentFragment());
        ((BaseFragmentActivity) getActivity()).setCurrentFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The result of super.onCreateView is discarded. The view comes from getLayoutId or
        // createEmptyView instead.
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.info("BaseFragment", getClass().getSimpleName() + " onCreateView");

        //加载布局
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            rootView = inflater.inflate(layoutId, container, false);
        }
        else {
            rootView = createEmptyView();
        }

        //登记参数
        if(getArguments() != null) {
            // Argument statistics are only reported when the fragment was given arguments.
            statisticsParams(getArguments());
        }

        //初始化控件
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info("BaseFragment", getClass().getSimpleName() + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info("BaseFragment", getClass().getSimpleName() + " onResume");
        // Hiding the parent happens on every resume, not only the first one.
        if(getParentFragment() != null) {
            LogUtil.info("BaseFragment", getClass().getSimpleName() + " onResume call onHiddenChanged(true) for " + getParentFragment().getClass().getSimpleName());
            // Passing true makes the parent set its root view to GONE while this fragment is shown
            // on top of it.
            getParentFragment().onHiddenChanged(true);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData always runs after initViews. savedInstanceState is null on a first creation.
        initData(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            // The aspect receives the boxed hidden flag before any visibility change.
            ActionPageAspect.aspectOf().onPageHiddenChanged(Factory.makeJP(onHiddenChangedStaticPart, this, this, Conversions.booleanObject(hidden)), hidden);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        super.onHiddenChanged(hidden);
        LogUtil.info("BaseFragment", getClass().getSimpleName() + " onHiddenChanged hidden = " + hidden);

        // rootView must already exist, so this relies on onCreateView having run.
        if (hidden) {
            rootView.setVisibility(View.GONE);
        }
        else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.info("BaseFragment", getClass().getSimpleName() + " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.info("BaseFragment", getClass().getSimpleName() + " onStop");
    }

    @Override
    public void onDetach() {
        // The join point is built before the try block so that the finally block can report the
        // detach even if super.onDetach or the handoff throws.
        JoinPoint point = Factory.makeJP(onDetachStaticPart, this, this);
        try {
            super.onDetach();
            LogUtil.info("BaseFragment", getClass().getSimpleName() + " onDetach");

            ((BaseFragmentActivity) getActivity()).setCurrentFragment((BaseFragment) getParentFragment());
            if(getParentFragment() != null) {
                // Passing false makes the parent's root view visible again, undoing the hide done
                // in onResume.
                getParentFragment().onHiddenChanged(false);
            }
        } finally {
            try {
                // This runs whether the body finished or threw. If both throw, the aspect's
                // exception is the one that propagates.
                ActionPageAspect.aspectOf().onPageDetach(point);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.info("BaseFragment", getClass().getSimpleName() + " onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("BaseFragment", getClass().getSimpleName() + " onDestroy");

        // The LeakCanary watcher, when present, watches this destroyed fragment so that it is
        // flagged if it stays reachable.
        RefWatcher refWatcher = LiveApplicationLike.getRefWatcher(context);
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * The default only reports the bundle to the page aspect. Subclasses may override this to
     * register more parameters.
     */
    protected void statisticsParams(Bundle bundle) {
        try {
            ActionPageAspect.aspectOf().onPageParams(Factory.makeJP(statisticsParamsStaticPart, this, this, bundle), bundle);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Returns an empty string when there is no parent, or when the parent is not a BaseFragment.
     */
    public String getParentPageName() {
        if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
            return ((BaseFragment) getParentFragment()).getPageName();
        }

        return "";
    }

    protected View createEmptyView() {
        return new View(getContext());
    }

    protected View findView(@IdRes int id) {
        return rootView.findViewById(id);
    }

    public void startPage(Class pageClass, Bundle bundle) {
        ((BaseFragmentActivity) getActivity()).startFragment(pageClass, bundle);
    }

    public void setResultToTarget(int resultCode, Intent data) {
        // The target gets this fragment's stored request code together with the given result.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        }
        else {
            LogUtil.info("BaseFragment", "getTargetFragment() is null, please use startFragmentForResult or not user setResult");
        }
    }

    public void goBack() {
        popBackStackSafely();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info("BaseFragment", "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    protected void showToast(String message) {
        ToastUtil.showToast(getContext(), message);
    }

    public void popBackStackSafely() {
        LogUtil.info("BaseFragment", getClass().getSimpleName() + " goback");
        try {
            // Pops the activity's top back stack entry straight away. Any Throwable, such as a pop
            // after the state was saved, is printed and swallowed.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isCurrentFragment() {
        try {
            // The context must be the BaseFragmentActivity. A failed cast or a null context is
            // reported and treated as false.
            return ((BaseFragmentActivity) context).getCurrentFragment() == this;
        } catch (Throwable e) {
            ExceptionUtil.report(e);
            return false;
        }
    }

    // 不声明受检异常地重新抛出
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // At call sites, E is inferred as RuntimeException, so a checked Throwable passes through
        // without a throws clause. The RuntimeException return type lets callers write throw
        // rethrow(...).
        throw (E) thrown;
    }

    // join point descriptors used by the page statistics aspect
    private static JoinPoint.StaticPart onAttachStaticPart = null;

    private static JoinPoint.StaticPart onHiddenChangedStaticPart = null;

    private static JoinPoint.StaticPart onDetachStaticPart = null;

    private static JoinPoint.StaticPart statisticsParamsStaticPart = null;

    static {
        // This block must stay after the four field declarations. Static initializers run in
        // textual order, so the fields' explicit null initializers would otherwise wipe out the
        // parts set here.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseFragment.java", BaseFragment.class);
        // The modifier strings follow java.lang.reflect.Modifier values: "1" is public, and the
        // "4" used for statisticsParams is protected.
        onAttachStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttach", "com.zy.course.base.BaseFragment", "android.content.Context", "context", "", "void"), 43);
        onHiddenChangedStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onHiddenChanged", "com.zy.course.base.BaseFragment", "boolean", "hidden", "", "void"), 94);
        onDetachStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDetach", "com.zy.course.base.BaseFragment", "", "", "", "void"), 117);
        statisticsParamsStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "statisticsParams", "com.zy.course.base.BaseFragment", "android.os.Bundle", "bundle", "", "void"), 151);
    }

}
