/*
 * Shows the live room's note list dialog and plays the screenshot animation that confirms a newly
 * marked note. It builds a NotePresenter, which builds a NoteModel: list requests go from the
 * dialog through the presenter to the repository, and results come back through addNote,
 * updateNote and removeNote. showScreenShot puts an image into the frame layout, then shrinks and
 * moves it onto the title bar's note item, and hideScreenShot removes it; both share
 * screenShotView and the main-thread handler. Before each view change, ActionViewAspect is handed
 * a join point built from static parts that are set up when the class loads.
 */
package com.zy.course.module.live.module.note;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.chat.message.custom.ScreenShotDeleteElem;
import com.galvevio.course.service.net.bean.ScreenShotNoteBean;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.galvevio.course.utils.ScaleEvaluator;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.widget.dialog.NoteImageDialog;
import com.zy.course.module.live.widget.dialog.NoteListDialog;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.module.video.ui.widget.VideoTitleLayout;

import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class NoteViewManager extends BaseViewManager implements NoteContract.IView
{
    /**
     * Built in the field initializer, so it exists before the constructor body runs; NotePresenter
     * keeps this instance as its view manager and creates its model there.
     */
    private NoteContract.IPresenter presenter = new NotePresenter(this);
    private ImageView screenShotView;

    private NoteListDialog noteListDialog;
    /**
     * Weak references keep this manager from holding the layouts alive; the getters return null
     * once either one is cleared, and showScreenShot then does nothing.
     */
    private WeakReference<VideoTitleLayout> titleLayoutRef;
    private WeakReference<FrameLayout> frameLayoutRef;
    /**
     * Main-thread handler that carries only the delayed auto-hide; hideScreenShot clears every
     * message on it, which cancels a pending hide.
     */
    private final Handler handler;

    public NoteViewManager(final Context context, final VideoTitleLayout titleLayout, final FrameLayout frameLayout)
    {
        super(context);
        this.titleLayoutRef = new WeakReference<>(titleLayout);
        this.frameLayoutRef = new WeakReference<>(frameLayout);
        this.handler = new Handler(Looper.getMainLooper());
        setup();
    }

    @Override
    protected void setup()
    {

    }


    private VideoTitleLayout getTitleLayout()
    {
        if (this.titleLayoutRef != null && this.titleLayoutRef.get() != null)
        {
            return this.titleLayoutRef.get();
        }
        else
        {
            return null;
        }
    }

    private FrameLayout getFrameLayout()
    {
        if (this.frameLayoutRef != null && this.frameLayoutRef.get() != null)
        {
            return this.frameLayoutRef.get();
        }
        else
        {
            return null;
        }
    }

    public void showNoteList()
    {
        // The dialog is created once and reused until it is dismissed; the dismiss listener clears
        // the field, so the next call builds a fresh dialog with new listeners.
        if (this.noteListDialog == null)
        {
            this.noteListDialog = new NoteListDialog(this.context, new NoteListDialog.OnDialogListener()
            {
                @Override
                public void onPageRequested(int page, int limit)
                {
                    // The dialog drives paging: each page it asks for goes to the presenter, and
                    // the model answers through addNote or updateNote.
                    NoteViewManager.this.presenter.requestNoteList(page, limit);
                }

                @Override
                public void onNoteSelected(String imageUrl)
                {
                    NoteViewManager.this.showNoteImage(imageUrl);
                }
            });
            this.noteListDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    NoteViewManager.this.noteListDialog = null;
                }
            });
        }
        this.noteListDialog.show();
        // Recorded on every call, including when the dialog was already open.
        NoteStatistics.getInstance().recordSecretBookIncome();
    }


    public void addNote(final ScreenShotNoteBean screenShotNoteBean)
    {
        // Notes that arrive while no dialog is showing are dropped, not queued.
        if (this.noteListDialog != null && this.noteListDialog.isShowing())
        {
            this.noteListDialog.appendNoteData(screenShotNoteBean);
        }
    }

    public void updateNote(final ScreenShotNoteBean screenShotNoteBean)
    {
        // Same guard as addNote: updates for a closed dialog are ignored.
        if (this.noteListDialog != null && this.noteListDialog.isShowing())
        {
            this.noteListDialog.showNoteData(screenShotNoteBean);
        }
    }

    public void removeNote(final ScreenShotDeleteElem screenShotDeleteElem)
    {
        if (this.noteListDialog != null && this.noteListDialog.isShowing())
        {
            this.noteListDialog.removeDeletedNote(screenShotDeleteElem);
        }
    }

    public void showScreenShot()
    {
        // Nothing is added unless both layouts are still reachable.
        if (getTitleLayout() == null || getFrameLayout() == null)
        {
            return;
        }
        // Start size in pixels; at a density of 3, 275 dp by 526 dp becomes 825 by 1578 px.
        final int width = ScreenUtil.dpToPx(this.context, 275.0F);
        final int height = ScreenUtil.dpToPx(this.context, 526.0F);
        // Removes any screenshot still on screen and cancels its pending auto-hide; because
        // hideScreenShot nulls the field, the check below always finds null and creates a new
        // ImageView.
        hideScreenShot();
        if (this.screenShotView == null)
        {
            this.screenShotView = new ImageView(this.context);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Centered at first; onAnimationStart switches to top-start gravity with margins so the
        // position animator can move it.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = width;
        layoutParams.height = height;
        this.screenShotView.setTag("img_screen_shot");
        try {
            // The aspect gets the same frame, view and params as the addView call that follows,
            // and any failure it throws is rethrown unchanged, so the view is then not added.
            ActionViewAspect.aspectOf().onAddViewParamsFromLive(Factory.makeJP(addViewJoinPoint, this, getFrameLayout(), this.screenShotView, layoutParams), this.screenShotView, layoutParams);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        getFrameLayout().addView(this.screenShotView, layoutParams);
        this.screenShotView.setImageResource(R.drawable.ic_screenshot);
        try {
            ActionViewAspect.aspectOf().onDialogViewShow(Factory.makeJP(showImageJoinPoint, this, this.screenShotView, Conversions.intObject(View.VISIBLE)), View.VISIBLE);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        this.screenShotView.setVisibility(View.VISIBLE);
        final int[] values = new int[2];
        // Screen coordinates of the title bar's note item, used as the end point of the move.
        getTitleLayout().noteItem.getLocationOnScreen(values);
        // Resizes from the full start size down to the note item's width and height over one
        // second.
        final ValueAnimator animator = ValueAnimator.ofObject(new ScaleEvaluator(), new Point(width, height), new Point(getTitleLayout().noteItem.getWidth(), getTitleLayout().noteItem.getHeight()));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation)
            {
                if (NoteViewManager.this.screenShotView != null)
                {
                    final Point point = (Point) animation.getAnimatedValue();
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) NoteViewManager.this.screenShotView.getLayoutParams();
                    layoutParams.height = point.y;
                    layoutParams.width = point.x;
                    NoteViewManager.this.screenShotView.setLayoutParams(layoutParams);
                }
            }
        });
        // Horizontal start uses the screen height and vertical start the screen width, the same as
        // the margins set in onAnimationStart; for example, a screen height of 1920 px and an 825
        // px wide image give 960 - 412 = 548 px.
        final int noteStartX = ScreenUtil.getScreenHeight(this.context) / 2 - width / 2;
        final int noteStartY = ScreenUtil.getScreenWidth(this.context) / 2 - height / 2;
        final ValueAnimator animatorPosition = ValueAnimator.ofObject(new ScaleEvaluator(), new Point(noteStartX, noteStartY), new Point(values[0], values[1]));
        animatorPosition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation)
            {
                if (NoteViewManager.this.screenShotView != null)
                {
                    final Point point = (Point) animation.getAnimatedValue();
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) NoteViewManager.this.screenShotView.getLayoutParams();
                    layoutParams.topMargin = point.y;
                    layoutParams.leftMargin = point.x;
                    // The right margin is whatever is left of the screen height after the left
                    // margin and the current width, for example 1920 - 548 - 825 = 547 px on the
                    // first frame.
                    layoutParams.rightMargin = ScreenUtil.getScreenHeight(NoteViewManager.this.context) - point.x - layoutParams.width;
                    NoteViewManager.this.screenShotView.setLayoutParams(layoutParams);
                }
            }
        });
        animatorPosition.setDuration(1000);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                if (NoteViewManager.this.screenShotView != null)
                {
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) NoteViewManager.this.screenShotView.getLayoutParams();
                    // Re-expresses the centered spot as top and left margins under top-start
                    // gravity, which the position updates then change frame by frame.
                    layoutParams.topMargin = (ScreenUtil.getScreenWidth(NoteViewManager.this.context) - height) / 2;
                    layoutParams.leftMargin = (ScreenUtil.getScreenHeight(NoteViewManager.this.context) - width) / 2;
                    layoutParams.gravity = Gravity.TOP | Gravity.START;
                    try {
                        ActionViewAspect.aspectOf().onDialogViewShow(Factory.makeJP(showJoinPoint, this, NoteViewManager.this.screenShotView, Conversions.intObject(View.VISIBLE)), View.VISIBLE);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable);
                    }
                    NoteViewManager.this.screenShotView.setVisibility(View.VISIBLE);
                }
                // The sound starts with the animation and is stopped in onAnimationEnd; the
                // control presenter's retry view is hidden at the same moment.
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.live_screen_shot_notes);
                LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>()
                {
                    @Override
                    public void onResult(ControlPresenter presenter)
                    {
                        presenter.hideRetry();
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                try
                {
                    SoundService.getInstance(LiveApplicationLike.application).stopAll();
                    LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>()
                    {
                        @Override
                        public void onResult(ControlPresenter presenter)
                        {
                            presenter.hideControls();
                        }
                    });
                }
                catch (Throwable e)
                {
                    // stopping the sound and restoring the controls is best effort
                }
                // Posted through a new main-thread Handler, not the field, so hideScreenShot's
                // removeCallbacksAndMessages does not cancel it; if the delayed hide has already
                // run, screenShotView is null and this call returns at once.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideScreenShot();
                    }
                });
            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // Move and resize run together for one second after a one-second start delay, ending about
        // two seconds after the call. Whichever runs first, the end callback or the three-second
        // hide below, removes the view; the other then finds screenShotView null and returns.
        animatorSet.play(animatorPosition).with(animator);
        animatorSet.setStartDelay(1 * 1000);
        animatorSet.start();
        this.handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideScreenShot();
            }
        }, 3 * 1000);
    }

    public void hideScreenShot()
    {
        if (this.screenShotView == null)
        {
            return;
        }
        // Besides the three-second auto-hide, this drops anything else queued on this handler.
        this.handler.removeCallbacksAndMessages(null);
        try {
            ActionViewAspect.aspectOf().onDialogViewShow(Factory.makeJP(hideImageJoinPoint, this, this.screenShotView, Conversions.intObject(View.GONE)), View.GONE);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        this.screenShotView.setVisibility(View.GONE);
        try {
            ActionViewAspect.aspectOf().onRemoveViewFromLive(Factory.makeJP(removeViewJoinPoint, this, getFrameLayout(), this.screenShotView), this.screenShotView);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        getFrameLayout().removeView(this.screenShotView);
        // Nulling the field makes the animator listeners stop touching the view and turns later
        // hide calls into no-ops.
        this.screenShotView = null;
    }

    public void showNoteImage(final String imageUrl)
    {
        // Each selection opens a new image dialog that is not kept, so nothing in this class
        // dismisses it.
        final NoteImageDialog noteImageDialog = new NoteImageDialog(this.context, imageUrl);
        noteImageDialog.show();
    }


    /**
     * Static parts describing the addView, setVisibility and removeView calls, created once and
     * passed to Factory.makeJP each time the aspect is notified.
     */
    private static JoinPoint.StaticPart addViewJoinPoint;
    private static JoinPoint.StaticPart showImageJoinPoint;
    private static JoinPoint.StaticPart hideImageJoinPoint;
    private static JoinPoint.StaticPart removeViewJoinPoint;
    // join point for the visibility change made when the screenshot animation starts
    private static JoinPoint.StaticPart showJoinPoint;
    private static void initJoinPoints() {
        Factory factory = new Factory("NoteViewManager.java", NoteViewManager.class);
        // Each static part describes a method-call join point by its method name, declaring type,
        // parameter types and names, and void return.
        addViewJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1",
                        "addView",
                        "android.widget.FrameLayout",
                        "android.view.View:android.view.ViewGroup$LayoutParams",
                        "child:params",
                        "",
                        "void"),
                148);

        showImageJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1",
                        "setVisibility",
                        "android.widget.ImageView",
                        "int",
                        "visibility",
                        "",
                        "void"),
                151);

        hideImageJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1",
                        "setVisibility",
                        "android.widget.ImageView",
                        "int",
                        "visibility",
                        "",
                        "void"),
                254);

        removeViewJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1",
                        "removeView",
                        "android.widget.FrameLayout",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                255);

        showJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1",
                        "setVisibility",
                        "android.widget.ImageView",
                        "int",
                        "visibility",
                        "",
                        "void"),
                223);
    }

    static {
        // Runs when the class loads, before any instance exists, so the static parts are set
        // whenever showScreenShot or hideScreenShot use them.
        initJoinPoints();
    }

    // Rethrows without declaring; used where the statistics aspects declare Throwable.
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast to E is unchecked and erased, so the original Throwable, checked or not,
        // propagates unchanged; callers write throw rethrow(...) so flow analysis treats the call
        // as ending the block.
        throw (E) thrown;
    }
}
