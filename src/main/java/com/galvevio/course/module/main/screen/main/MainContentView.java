/*
 * A relative layout holding three text rows that turns taps on them into join, chat or logout
 * callbacks. After inflation, onFinishInflate looks up the rows and registers this view as their
 * click listener. onClick first reports the click to the click-statistics aspect, using a join
 * point built from a static part prepared when the class loads. It then dispatches to whichever
 * listener was set through setListener.
 */
package com.galvevio.course.module.main.screen.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.course.R;
import com.galvevio.course.statistic.aspect.ActionClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MainContentView extends RelativeLayout implements View.OnClickListener {
    TextView joinText;
    TextView chatText;
    TextView logoutText;

    public interface MainContentViewListener {
        void onLogout();

        void onJoin();

        void onChat();
    }

    MainContentViewListener listener;
    public MainContentView(Context context) {
        super(context);
    }

    public MainContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups need the inflated children, so they happen here rather than in a
        // constructor. A missing id would leave a null field and fail on the setOnClickListener
        // calls below.
        joinText = (TextView) findViewById(R.id.text_join);
        logoutText = (TextView) findViewById(R.id.text_logout);
        chatText = (TextView) findViewById(R.id.text_chat);
        joinText.setOnClickListener(this);
        chatText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // The statistics report runs before the listener check, so taps are reported even when
            // no listener is set. Any throwable from the aspect propagates unchanged through
            // rethrow.
            ActionClickAspect.aspectOf().onClickFromView(Factory.makeJP(onClickPointcut, this, this, v),v);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        if (listener == null) return;

        // Views are compared by identity against the stored rows, so a click from any other view
        // reaches no callback.
        if (v == joinText) {
            listener.onJoin();
        }
        if (v == chatText) {
            listener.onChat();
        }
        if (v == logoutText) {
            listener.onLogout();
        }
    }

    public void setListener(MainContentViewListener listener) {
        this.listener = listener;
    }

    private static JoinPoint.StaticPart onClickPointcut;
    private static void initPointcuts() {
        Factory factory = new Factory("MainContentView.java", MainContentView.class);
        onClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.galvevio.course.module.main.screen.main.MainContentView", "android.view.View", "v", "", "void"), 47);
    }
    static {
        initPointcuts();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
