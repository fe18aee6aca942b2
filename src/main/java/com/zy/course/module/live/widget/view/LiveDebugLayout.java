/*
 * A debug panel: a button toggles a list between visible and gone, and addItem appends models that
 * the list shows through a MultiTypeAdapter bound to LiveDebugItemViewBinder. Both the button
 * click and the resulting visibility change are reported to statistics aspects before anything
 * else happens. The static parts are declared after the constructor, but the static initializer
 * runs when the class is first used, before any instance exists, so they are set before any click.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.aspect.ActionClickAspect;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.course.R;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LiveDebugLayout extends RelativeLayout
{
    private TextView                          debugButton;
    private RecyclerView                      debugList;
    private List<LiveDebugItemViewBinder.Model> items;
    private MultiTypeAdapter                  adapter;

    public LiveDebugLayout(Context context)
    {
        super(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_debug, this);
        debugButton = (TextView) contentView.findViewById(R.id.btn_debug);
        debugList = (RecyclerView) contentView.findViewById(R.id.rv_debug);

        debugButton.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                // The click is reported to the click aspect first, then the list's visibility is
                // changed.
                JoinPoint clickJoinPoint = Factory.makeJP(clickPointcut, this, this, v);
                try {
                    ActionClickAspect.aspectOf().onDebounceClickFromView(clickJoinPoint, v);
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
                RecyclerView recyclerView = debugList;
                //region Aspect: 切换调试列表的可见性
                int visibility = debugList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                // The aspect gets the list as the target and the new visibility, boxed, as the
                // argument.
                JoinPoint joinPoint = Factory.makeJP(visibilityPointcut, this, recyclerView, Conversions.intObject(visibility));
                try {
                    ActionViewAspect.aspectOf().onViewShow(joinPoint, visibility);
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
                recyclerView.setVisibility(visibility);
                //endregion
            }
        });

        // The list starts empty; addItem appends to this same list.
        items = new ArrayList<>();

        adapter = new MultiTypeAdapter();
        adapter.register(LiveDebugItemViewBinder.Model.class, new LiveDebugItemViewBinder());
        adapter.setItems(items);

        // A LinearLayoutManager built from only a context lays rows out vertically.
        debugList.setLayoutManager(new LinearLayoutManager(context));
        debugList.setAdapter(adapter);
    }

    public void addItem(LiveDebugItemViewBinder.Model item)
    {
        items.add(item);
        // Rebinds the whole list on every add, not just the new row.
        adapter.notifyDataSetChanged();
    }

    //region Pointcut: 调试按钮点击与调试列表显示/隐藏
    private static final JoinPoint.StaticPart visibilityPointcut;
    private static final JoinPoint.StaticPart clickPointcut;

    static {

        Factory factory = new Factory("LiveDebugLayout.java", LiveDebugLayout.class);
        visibilityPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "androidx.recyclerview.widget.RecyclerView", "int", "visibility", "", "void"), 42);
        // One static part for the list's setVisibility call and one for the debug button
        // listener's onDebounceClick.
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDebounceClick", "com.zy.course.module.live.widget.view.LiveDebugLayout$1", "android.view.View", "v", "", "void"), 42);

    }
    //endregion

    // Rethrows without declaring; used where the statistics aspects declare Throwable.
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The return type only lets callers write throw rethrow(...); the erased cast rethrows the
        // original throwable unchanged.
        throw (E) thrown;
    }
}
