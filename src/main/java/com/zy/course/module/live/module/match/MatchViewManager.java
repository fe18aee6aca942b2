/*
 * Presents the class contest on the live room: a full-screen creation animation, the entrance
 * view's Lottie animations and tips, a task dialog and a finish dialog. It creates its own
 * presenter, which calls back into it as the presenter's state changes. A click on the entrance
 * animation routes through presenter.onResume, so the dialog shown depends on the current status.
 * Layout and entrance view are held weakly, and every method that touches them checks for null
 * first.
 */
package com.zy.course.module.live.module.match;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.course.module.chat.message.custom.ClazzPkScoreUpdateElem;
import com.galvevio.course.module.main.dialog.ClazzPkFinishDialog;
import com.galvevio.course.module.main.screen.liveroom.component.ClazzPkCreateAnimationView;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.widget.dialog.MatchTaskDialog;
import com.zy.course.module.live.widget.view.LiveInteractionEntranceView;
import com.zy.course.module.video.BaseViewManager;

import java.lang.ref.WeakReference;

public class MatchViewManager extends BaseViewManager implements MatchContract.IView{
	/**
	 * Runs after the super constructor and before the constructor body, so the presenter exists
	 * before setup registers the click listener.
	 */
	private MatchContract.IPresenter presenter = new MatchPresenter(this);
	private WeakReference<FrameLayout> layoutRef;
	private ClazzPkCreateAnimationView animationView;
	private ClazzPkFinishDialog finishDialog;
	private MatchTaskDialog taskDialog;
	private WeakReference<LiveInteractionEntranceView> entranceViewRef;
	public MatchViewManager(Context context, FrameLayout layout, LiveInteractionEntranceView entranceView) {
		super(context);
		layoutRef = new WeakReference<>(layout);
		entranceViewRef = new WeakReference<>(entranceView);
		setup();
	}
	/**
	 * Returns null once the layout has been collected, which makes the callers skip their work.
	 */
	private FrameLayout getLayout(){
		if(layoutRef != null && layoutRef.get() != null){
			return layoutRef.get();
		}
		return null;
	}
	private LiveInteractionEntranceView getEntranceView(){
		if(entranceViewRef != null && entranceViewRef.get() != null){
			return entranceViewRef.get();
		}
		return null;
	}
	@Override
	protected void setup() {
		if(getEntranceView() != null){
			getEntranceView().animationView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MatchStatistics.getInstance().recordRankEnterClick();
					presenter.onResume();
				}
			});
		}
	}

	public void showCreateAnimation(String championName){
		if(getLayout() == null || getEntranceView() == null){
			return;
		}
		// The null check allows one creation animation at a time; later calls during it are
		// ignored.
		if(animationView == null){
			animationView = new ClazzPkCreateAnimationView(context,championName);
			animationView.setOAnimationListener(new ClazzPkCreateAnimationView.OnAnimationStatus() {
				@Override
				public void onAnimationEnd() {
					// Cleared before refreshView, which calls showMatchTask with status 0 and so
					// promotes the status to 1.
					animationView = null;
					showEntranceAnimation();
					presenter.refreshView();
				}
			});
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			getLayout().addView(animationView, params);
			// Hides the live controls of the resolved ControlPresenter and shows its retry option
			// while the overlay plays.
			LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
				@Override
				public void onResult(ControlPresenter o) {
					applyPresenter(o);
				}
				public void applyPresenter(ControlPresenter instance){
					instance.hideControls();
					instance.showRetry();
				}
			});
			hideEntrance();
			animationView.showAnimation();
		}
	}

	public void showMatchTask(int os,ClazzPkScoreUpdateElem scoreUpdateElem){
		if(scoreUpdateElem == null){
			return;
		}
		// Status 0 is raised to 1 in the model, but the page still opens with the original value
		// 0.
		if(os == 0){
			presenter.setStatus(1);
		}
		// One task dialog at a time; its dismiss listener clears the field so the next call builds
		// a fresh one.
		if(taskDialog == null){
			taskDialog = new MatchTaskDialog(context,scoreUpdateElem.getPoints_contest_id(),scoreUpdateElem.getTeam_id(), getEntranceView().animationView);
			taskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					taskDialog = null;
				}
			});
			taskDialog.showPage(os);
		}
	}

	public void dismissMatchTask(){
		if(taskDialog!= null && taskDialog.isShowing()){
			taskDialog.dismiss();
		}
	}

	public void showFinishDialog(int rank){
		// An existing dialog is reused, so a new contest id passed here has no effect until
		// dismissFinishDialog clears it.
		if(finishDialog == null){
			finishDialog = new ClazzPkFinishDialog(context,rank);
		}
		finishDialog.show();
	}

	public void resumeFinishDialog(){
		if(finishDialog != null){
			finishDialog.show();
		}
	}

	public void dismissFinishDialog(){
		if(finishDialog != null){
			finishDialog.dismiss();
			finishDialog = null;
		}
	}

	public void showEntranceAnimation(){
		if(getEntranceView() != null){
			getEntranceView().showLottieAnimation("anim_entrance_match_common/",R.raw.anim_entrance_match_common,"班级赛开启");
		}
	}
	/**
	 * Forced shows the Lottie animation, otherwise a plain tip; both texts end with the rank
	 * number, for example 3.
	 */
	public void showRank(int rank,boolean isForce){
		if(getEntranceView() != null){
			if(isForce){
				getEntranceView().showLottieAnimation("anim_entrance_match_common/",R.raw.anim_entrance_match_common,"班级排名第" + rank);
			}else{
				getEntranceView().showTips("班级排名第" + rank);
			}
		}
	}

	public void showScoreAnimation(int score){
		if(getEntranceView() != null){
			getEntranceView().showLottieAnimation("anim_entrance_match_score", R.raw.anim_entrance_match_score,"+" + score);
		}
	}

	public void showFailAnimation(){
		if(getEntranceView() != null){
			getEntranceView().showLottieAnimation("anim_entrance_match_fail",R.raw.anim_entrance_match_fail,"班级参与失败");
		}
	}

	public void hideEntrance(){
		if(getEntranceView() != null){
			getEntranceView().hide();
		}
	}
	public void resetEntrance(){
		if(getEntranceView() != null){
			getEntranceView().deactivate();
		}
	}
}
