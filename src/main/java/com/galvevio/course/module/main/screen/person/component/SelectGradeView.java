/*
 * Presents a grade picker inflated from select_grade_view, with twelve grade cells grouped under
 * three layouts and a back button. Clicks reach onViewClicked through the bound listeners. A grade
 * cell reports its Grade to the registered Listener and then hides the view, while back hides it
 * and reports onClose. Hiding goes through hide, which first passes a join point for the
 * setVisibility call to ActionViewAspect and only then makes the view invisible.
 */
package com.galvevio.course.module.main.screen.person.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.course.R;
import com.galvevio.course.constant.Grade;
import com.galvevio.course.statistic.aspect.ActionViewAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SelectGradeView extends FrameLayout {

	// Join points for the statistics aspect that observes setVisibility calls
	private static JoinPoint.StaticPart setVisibilityCallLine78 = null;
	private static JoinPoint.StaticPart setVisibilityCallLine82 = null;

	@BindView(R.id.iv_back)
	ImageView mIvBack;
	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.tv_p1)
	TextView mTvP1;
	@BindView(R.id.tv_p2)
	TextView mTvP2;
	@BindView(R.id.tv_p3)
	TextView mTvP3;
	@BindView(R.id.tv_p4)
	TextView mTvP4;
	@BindView(R.id.tv_p5)
	TextView mTvP5;
	@BindView(R.id.tv_p6)
	TextView mTvP6;
	@BindView(R.id.layout_primary)
	LinearLayout mLayoutPrimary;
	@BindView(R.id.tv_m1)
	TextView mTvM1;
	@BindView(R.id.tv_m2)
	TextView mTvM2;
	@BindView(R.id.tv_m3)
	TextView mTvM3;
	@BindView(R.id.layout_middle)
	LinearLayout mLayoutMiddle;
	@BindView(R.id.tv_h1)
	TextView mTvH1;
	@BindView(R.id.tv_h2)
	TextView mTvH2;
	@BindView(R.id.tv_h3)
	TextView mTvH3;
	@BindView(R.id.layout_high)
	LinearLayout mLayoutHigh;
	/**
	 * Optional receiver of close and selection events. Every call site checks it for null, so with
	 * no listener set a click only hides the view.
	 */
	private Listener listener;

	/**
	 * Runs once when the class loads, so the join point static parts are set before any instance
	 * can call hide.
	 */
	static
	{
		initJoinPoints();
	}

	private static void initJoinPoints()
	{
		// The factory describes each call site for the aspect runtime: the kind method-call, the
		// public setVisibility(int) signature returning void on this class, and a position value.
		Factory factory = new Factory("SelectGradeView.java", SelectGradeView.class);
		setVisibilityCallLine78 = factory.makeSJP("method-call",
				factory.makeMethodSig("1", "setVisibility", "com.galvevio.course.module.main.screen.person.component.SelectGradeView",
				"int", "visibility", "", "void"), 78);
		setVisibilityCallLine82 = factory.makeSJP("method-call",
				factory.makeMethodSig("1", "setVisibility", "com.galvevio.course.module.main.screen.person.component.SelectGradeView",
				"int", "visibility", "", "void"), 82);
	}

	public SelectGradeView(@NonNull Context context)
	{
		super(context);
		initView();
	}

	private void initView()
	{
		// Inflating with this as root adds the layout's views as children. This has to come before
		// bind, because bind looks up the ids among those children.
		LayoutInflater.from(getContext()).inflate(R.layout.select_grade_view,this);
		ButterKnife.bind(this);
		// Set after binding, since mTvTitle stays null until bind assigns it.
		mTvTitle.setText("选择年级");
	}


	public interface Listener
	{
		void onClose();
		void onGradeSelected(Grade grade);
	}

	@OnClick(R.id.iv_back)
	public void onViewClicked()
	{
		// Hides before notifying, so the listener finds the view already invisible when onClose
		// runs.
		hide();

		if (listener != null)
		{
			listener.onClose();
		}
	}

	public void hide()
	{
		try
		{
			// The join point gives this as both caller and target, with INVISIBLE boxed as the
			// single argument, and uses the setVisibilityCallLine82 static part.
			JoinPoint point = Factory.makeJP(setVisibilityCallLine82, this, this, Conversions.intObject(INVISIBLE));
			// The aspect is called before the visibility change. If it throws, setVisibility is
			// skipped and the throwable is rethrown unchanged.
			ActionViewAspect.aspectOf().onViewShow(point, INVISIBLE);
			setVisibility(INVISIBLE);
		}
		catch (Throwable thrown)
		{
			throw rethrowUnchecked(thrown);
		}
	}

	public void setListener(Listener listener){
		this.listener = listener;
	}

	/**
	 * Handles all twelve grade cells and the back button. For back it runs after the no-argument
	 * handler and only hides again.
	 */
	@OnClick({R.id.tv_p1, R.id.tv_p2, R.id.tv_p3, R.id.tv_p4, R.id.tv_p5, R.id.tv_p6, R.id.tv_m1, R.id.tv_m2, R.id.tv_m3, R.id.tv_h1, R.id.tv_h2, R.id.tv_h3,R.id.iv_back})
	public void onViewClicked(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_back:

				hide();

				break;
			case R.id.tv_p1:
				// The listener is told first and sees the view still visible while it handles the
				// grade. hide follows whether or not a listener is set.
				if (listener != null)
					listener.onGradeSelected(Grade.P1);
				hide();
				break;
			case R.id.tv_p2:
				if (listener != null)
					listener.onGradeSelected(Grade.P2);
				hide();
				break;
			case R.id.tv_p3:
				if (listener != null)
					listener.onGradeSelected(Grade.P3);
				hide();
				break;
			case R.id.tv_p4:
				if (listener != null)
					listener.onGradeSelected(Grade.P4);
				hide();
				break;
			case R.id.tv_p5:
				if (listener != null)
					listener.onGradeSelected(Grade.P5);
				hide();
				break;
			case R.id.tv_p6:
				if (listener != null)
					listener.onGradeSelected(Grade.P6);
				hide();
				break;
			case R.id.tv_m1:
				if (listener != null)
					listener.onGradeSelected(Grade.M1);
				hide();
				break;
			case R.id.tv_m2:
				if (listener != null)
					listener.onGradeSelected(Grade.M2);
				hide();
				break;
			case R.id.tv_m3:
				if (listener != null)
					listener.onGradeSelected(Grade.M3);
				hide();
				break;
			case R.id.tv_h1:
				if (listener != null)
					listener.onGradeSelected(Grade.H1);
				hide();
				break;
			case R.id.tv_h2:
				if (listener != null)
					listener.onGradeSelected(Grade.H2);
				hide();
				break;
			case R.id.tv_h3:
				if (listener != null)
					listener.onGradeSelected(Grade.H3);
				hide();
				break;
			// The binder attaches this handler only to the listed ids, so binding never routes a
			// click to this branch.
			default:
				break;
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// Because of erasure the cast to T is unchecked, so a checked throwable passes through
		// without being wrapped. The method never returns, and its return type only lets callers
		// write throw.
		throw (T) thrown;
	}

}
