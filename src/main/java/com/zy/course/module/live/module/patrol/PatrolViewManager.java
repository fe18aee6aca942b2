/*
 * Implements the view side of the patrol contract. It creates a PatrolPresenter bound to itself,
 * forwards entrance taps, picture choices and reupload taps to it, and draws whatever the
 * presenter asks for. Views are held through weak references, and the show methods check the
 * entrance view before touching it. A picture comes from the camera or the gallery through a
 * lazily built bottom popup, is cropped in a PhotoEditDialog, and reaches the presenter as a file
 * path. On first entrance display with no uploads, a full-screen Lottie airplane plays in the crop
 * layout, then shrinks and slides onto the entrance, which is faded in once the flight ends.
 */
package com.zy.course.module.live.module.patrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.component.popupwindow.BottomOperaSelectPopupWindow;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.ScaleEvaluator;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.MicRepository;
import com.zy.course.module.live.repository.PatrolRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.LivePatrolPictureDialog;
import com.zy.course.module.live.widget.dialog.LiveUploadLoadingDialog;
import com.zy.course.module.live.widget.view.LiveInteractionEntranceView;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.ui.dialog.other.PhotoEditDialog;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;
import com.zy.mvvm.utils.LottieAnimationUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PatrolViewManager extends BaseViewManager implements PatrolContract.IView {

    /**
     * Host layout for the airplane view. It is assigned once in the constructor and held weakly,
     * so this manager never keeps the layout alive.
     */
    private final WeakReference<FrameLayout> layoutRef;
    /**
     * Held weakly like the layout, so every use goes through getEntranceView and its null check.
     */
    private WeakReference<LiveInteractionEntranceView> entranceViewRef;
    private PatrolContract.IPresenter presenter;
    /**
     * Built on first use by getOperaPopup and cleared on cancel, so the next request rebuilds it
     * with a fresh listener.
     */
    private BottomOperaSelectPopupWindow operaPopup;
    /**
     * Created on demand and nulled on dismiss, so each loading cycle uses a new dialog instance.
     */
    private LiveUploadLoadingDialog uploadLoadingDialog;
    /**
     * Created by showPatrolPictureDialog and reused until dismissViews clears it. While it is
     * null, displayPatrolPicture does nothing.
     */
    private LivePatrolPictureDialog patrolPictureDialog;
    /**
     * Non-null from addAirplaneAnimation until dismissViews removes it. The animation callbacks
     * return early once it is null.
     */
    private LottieAnimationView patrolAnimationView;
    private PhotoFactory photoFactory;

    public PatrolViewManager(Context context, LiveInteractionEntranceView entranceView, FrameLayout imageCropLayout) {
        super(context);
        // The presenter must exist before setup, because setup wires the entrance click to it.
        this.presenter = new PatrolPresenter(this);
        this.entranceViewRef = new WeakReference(entranceView);
        this.layoutRef = new WeakReference<>(imageCropLayout);
        this.photoFactory = new PhotoFactory(this.context);
        // If the entrance view is already gone at this point, no click listener is registered and
        // entrance taps never reach the presenter.
        setup();
    }

    /**
     * Returns null when either the reference or its target is gone. Callers invoke it again for
     * each use, so each call re-reads the weak reference.
     */
    private LiveInteractionEntranceView getEntranceView() {
        if (entranceViewRef != null && entranceViewRef.get() != null) {
            return entranceViewRef.get();
        } else return null;
    }

    private FrameLayout getLayout() {
        if (layoutRef != null && layoutRef.get() != null) {
            return layoutRef.get();
        } else return null;
    }

    /**
     * Builds the two-item popup once. The item ids 1 and 2 set here are the keys the switch in
     * onSelect matches on.
     */
    private BottomOperaSelectPopupWindow getOperaPopup() {
        if (operaPopup == null) {
            operaPopup = new BottomOperaSelectPopupWindow(context);
            List<BottomOperaSelectPopupWindow.SelectItemBean> dataList = new ArrayList<>();
            dataList.add(new BottomOperaSelectPopupWindow.SelectItemBean(1, "拍照"));
            dataList.add(new BottomOperaSelectPopupWindow.SelectItemBean(2, "相册"));
            operaPopup.setItems(dataList);
            operaPopup.setOnOperaListener(new BottomOperaSelectPopupWindow.OnOperaListener() {
                @Override
                public void onSelect(BottomOperaSelectPopupWindow.SelectItemBean selectItem) {
                    switch (selectItem.getId()) {
                        case 1:
                            // The picture dialog is dismissed before capture, so the camera and
                            // the crop editor are not opened behind it.
                            if (patrolPictureDialog != null && patrolPictureDialog.isShowing()) {
                                patrolPictureDialog.dismiss();
                            }
                            MicRepository micRepository = RepositoryManager.getRepository(MicRepository.class);
                            // Capture is refused with a toast while the mic repository reports
                            // video enabled. A missing repository does not block it.
                            if (micRepository != null && micRepository.isVideoEnabled) {
                                showToast("正在视频连麦，请稍后再进行巡堂");
                                return;
                            }
                            photoFactory.createCameraWorker().withOutput().request(new PhotoFactory.OnResultListener() {
                                @Override
                                public void onResult(ResultData resultData) {

                                    // The exception listener only logs. Whatever getUri returns is
                                    // passed straight to the crop editor.
                                    Uri uri = resultData.setExceptionListener(new ResultData.OnExceptionListener() {
                                        @Override
                                        public void onException(String s, Exception e) {
                                            LogUtil.info("patrol_log", "s: " + s + ", e: " + e.getMessage());
                                        }
                                    }).getUri();

                                    PhotoEditDialog dialog = new PhotoEditDialog(context, uri, new PhotoEditDialog.OnCropCompleteCallback() {
                                        @Override
                                        public void onCropComplete(Uri ccUri) {
                                            // Only the cropped result reaches the presenter,
                                            // converted from a content URI to a real file path.
                                            presenter.onPictureSelected(FileUtil.getRealFilePath(context, ccUri));
                                        }
                                    });
                                    dialog.show();
                                }

                                @Override
                                public void onNoResult() {

                                }

                                @Override
                                public void onError(String s) {

                                }
                            });
                            break;
                        // The gallery path differs from the camera path: the picked URI is first
                        // resolved asynchronously to a file path, and resolve errors are shown as
                        // a toast.
                        case 2:
                            if (patrolPictureDialog != null && patrolPictureDialog.isShowing()) {
                                patrolPictureDialog.dismiss();
                            }
                            photoFactory.createGalleryWorker().request(new PhotoFactory.OnResultListener() {
                                @Override
                                public void onResult(ResultData resultData) {

                                    Uri uri = resultData.setExceptionListener(new ResultData.OnExceptionListener() {
                                        @Override
                                        public void onException(String s, Exception e) {
                                            LogUtil.info("patrol_log", "s: " + s + ", e: " + e.getMessage());
                                        }
                                    }).getUri();

                                    FileUtil.getFilePathAsync(context, uri, new FileUtil.OnGetFilePathCallback() {
                                        @Override
                                        public void onFilePathResolved(String filePath) {
                                            // The editor receives a file URI rebuilt from the
                                            // resolved path rather than the original gallery URI.
                                            PhotoEditDialog dialog = new PhotoEditDialog(context, Uri.fromFile(new File(filePath)), new PhotoEditDialog.OnCropCompleteCallback() {
                                                @Override
                                                public void onCropComplete(Uri ccUri) {
                                                    presenter.onPictureSelected(FileUtil.getRealFilePath(context, ccUri));
                                                }
                                            });
                                            dialog.show();
                                        }

                                        @Override
                                        public void onFilePathError(String s) {
                                            ToastUtil.showToast(context, s);
                                        }
                                    });
                                }

                                @Override
                                public void onNoResult() {

                                }

                                @Override
                                public void onError(String s) {

                                }
                            });
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    // Dropping the popup here means the next getOperaPopup call constructs a new
                    // one.
                    operaPopup = null;
                }
            });
        }
        return operaPopup;
    }

    @Override
    protected void setup() {
        if (getEntranceView() != null) {
            getEntranceView().setOnEntranceClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onPatrolClick();
                }
            });
        }
    }

    /**
     * Records a show-entrance event carrying the class plan id, the given id and the status name
     * stored under key -1. It then starts the entrance's own airplane animation.
     */
    public void showEntrance(String id) {
        if (getEntranceView() != null) {
            //统计
            SszStatisticsManager.Event()
                    .build(new Builder<EventObject.live.patrol.patrol_show_entrance>() {
                        @Override
                        public EventObject.live.patrol.patrol_show_entrance build(EventObject.live.patrol.patrol_show_entrance o) {
                            return fillShowEntrance(o);
                        }

                        public EventObject.live.patrol.patrol_show_entrance fillShowEntrance(EventObject.live.patrol.patrol_show_entrance eventObject) {
                            eventObject.clazz_plan_id = TempRepository.clazzPlanId;
                            eventObject.id = id;
                            eventObject.status = PatrolRepository.statusNames.get(-1);
                            return eventObject;
                        }
                    })
                    .record();
            getEntranceView().playAnimation("xuntang_airplane/", R.raw.xuntang_all_screen);
            // With zero uploads, the entrance is hidden at alpha 0 and the full-screen airplane is
            // flown onto it. The AnimatorSet end listener restores alpha to 1. With any uploads,
            // the entrance stays visible and no flight plays.
            if (presenter.getUploadCount() == 0) {
                getEntranceView().setAlpha(0);
                addAirplaneAnimation();
            }
        }
    }

    /**
     * Deactivates the entrance and forgets the picture dialog, so the next showPatrolPictureDialog
     * builds a new one. The dialog reference is cleared only while the entrance view is still
     * alive.
     */
    public void dismissViews() {
        if (getEntranceView() != null) {
            getEntranceView().deactivate();
            patrolPictureDialog = null;
        }
        //巡堂飞机仍在布局中时将其移除并释放引用
        if (patrolAnimationView != null && patrolAnimationView.getParent() != null && getLayout() != null) {
            getLayout().removeView(patrolAnimationView);
            // Nulling the field makes any pending airplane animator callback return early instead
            // of resizing a detached view.
            patrolAnimationView = null;
        }
    }

    public void showPromptAnimation() {
        if (getEntranceView() != null) {
            getEntranceView().showLottieAnimation("anim_entrance_patrol_prompt/", R.raw.anim_entrance_patrol_prompt, "快发送想法");
        }
    }

    public void showSentAnimation() {
        if (getEntranceView() != null) {
            getEntranceView().playAnimationWithoutTips("anim_entrance_patrol_sent/", R.raw.anim_entrance_patrol_sent);
        }
    }

    public void showCorrectedAnimation() {
        if (getEntranceView() != null) {
            getEntranceView().playAnimationWithoutTips("anim_entrance_patrol_corrected/", R.raw.anim_entrance_patrol_corrected);
        }
    }

    public void showExcellentAnimation() {
        if (getEntranceView() != null) {
            getEntranceView().showLottieAnimation("anim_entrance_patrol_excellent/", R.raw.anim_entrance_patrol_excellent, "想法被点赞");
        }
    }

    public void showRejectAnimation() {
        if (getEntranceView() != null) {
            getEntranceView().showLottieAnimation("anim_entrance_patrol_reject/", R.raw.anim_entrance_patrol_reject, "想法偏离轨道惹");
        }
    }

    public void showPunishAnimation() {
        if (getEntranceView() != null) {
            getEntranceView().showLottieAnimation("anim_entrance_patrol_punish/", R.raw.anim_entrance_patrol_punish, "想法被没收");
        }
    }

    /**
     * The popup is anchored to the picture dialog's root while that dialog is showing, otherwise
     * to the entrance view. Both use bottom gravity and zero offsets.
     */
    public void showOperaPopup() {
        if (getEntranceView() != null) {
            if (patrolPictureDialog != null
            && patrolPictureDialog.isShowing()) {
                getOperaPopup().showAtLocation(patrolPictureDialog.rootLayout, Gravity.BOTTOM, 0, 0);
            } else {
                getOperaPopup().showAtLocation(getEntranceView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    public void showUploadLoading() {
        // Reuses the existing dialog if show is requested again before a dismiss.
        if (uploadLoadingDialog == null) {
            uploadLoadingDialog = new LiveUploadLoadingDialog(context);
        }
        uploadLoadingDialog.show();
    }

    public void dismissUploadLoading() {
        if (uploadLoadingDialog != null) {
            uploadLoadingDialog.dismiss();
            uploadLoadingDialog = null;
        }
    }

    public void displayPatrolPicture() {
        if (patrolPictureDialog != null) {
            // The picture is loaded before show so the dialog opens on the current image. Before
            // showPatrolPictureDialog has run, this method is a no-op.
            patrolPictureDialog.loadPicture();
            patrolPictureDialog.show();
            //埋点
            PatrolStatistics.getInstance().recordCheckPictureShown();
        }
    }

    /**
     * The first call creates the dialog from picturePath and wires reupload. Later calls ignore
     * picturePath and only push the new state text and code.
     */
    public void showPatrolPictureDialog(String patrolState, String picturePath, int stateCode) {
        if (patrolPictureDialog == null) {
            patrolPictureDialog = new LivePatrolPictureDialog(context, picturePath);
            // A debounce listener keeps rapid repeated taps from triggering several reuploads.
            patrolPictureDialog.reuploadButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    presenter.onReupload();
                    //埋点
                    PatrolStatistics.getInstance().recordReupload();
                }
            });
        }
        patrolPictureDialog.updatePicture(patrolState, stateCode);
    }

    /**
     * Adds a 200dp square Lottie view centered in the host layout and plays it. When it ends, two
     * 1000 ms animators run together under a decelerate interpolator. One resizes the view to the
     * entrance's size, and the other moves its margins to the left edge minus half the entrance
     * width, at the entrance's top. For example, with the entrance at screen (900, 40) and 120 px
     * wide, the flight ends at margins (840, 40).
     */
    public void addAirplaneAnimation() {
        try {
            int maxWidth = ScreenUtil.dpToPx(context, 200);
            int maxHeight = ScreenUtil.dpToPx(context, 200);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.dpToPx(context, 200), ScreenUtil.dpToPx(context, 200));
            params.gravity = Gravity.CENTER;
            params.width = maxWidth;
            params.height = maxHeight;
            patrolAnimationView = new LottieAnimationView(context);
            // If the layout reference is gone, this throws before any listener is attached. The
            // catch below reports the error and nothing is shown.
            getLayout().addView(patrolAnimationView, params);

            patrolAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Covers the case where dismissViews ran while the Lottie animation was still
                    // playing.
                    if (patrolAnimationView == null) {
                        return;
                    }
                    final int[] entranceLocation = new int[2];
                    // The entrance position is sampled once, when the Lottie animation ends, so
                    // later movement of the entrance does not change the flight target.
                    getEntranceView().getLocationOnScreen(entranceLocation);
                    final int left = entranceLocation[0];
                    final int top = entranceLocation[1];
                    final int width = patrolAnimationView.getWidth();
                    final int height = patrolAnimationView.getHeight();

                    // Animates from the airplane's measured size to the entrance's size. Each
                    // frame's Point is written into the layout width (x) and height (y).
                    ValueAnimator valueAnimator = ValueAnimator.ofObject(new ScaleEvaluator(), new Point(width, height), new Point(getEntranceView().getWidth(), getEntranceView().getHeight()));
                    valueAnimator.setDuration(1000);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (patrolAnimationView == null) {
                                return;
                            }
                            Point anim = (Point) animation.getAnimatedValue();
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) patrolAnimationView.getLayoutParams();
                            layoutParams.height = anim.y;
                            layoutParams.width = anim.x;
                            patrolAnimationView.setLayoutParams(layoutParams);
                        }
                    });

                    final int[] airplaneLocation = new int[2];
                    patrolAnimationView.getLocationOnScreen(airplaneLocation);
                    // Starts from the airplane's current screen position. Its x/y values are
                    // applied below as left/top margins.
                    ValueAnimator animator = ValueAnimator.ofObject(new ScaleEvaluator(), new Point(airplaneLocation[0], airplaneLocation[1]), new Point(left - getEntranceView().getWidth() / 2, top));
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (patrolAnimationView == null) {
                                return;
                            }
                            Point anim = (Point) animation.getAnimatedValue();
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) patrolAnimationView.getLayoutParams();
                            layoutParams.topMargin = anim.y;
                            layoutParams.leftMargin = anim.x;
                            patrolAnimationView.setLayoutParams(layoutParams);
                        }
                    });
                    animator.setDuration(1000);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (patrolAnimationView == null) {
                                return;
                            }
                            // Removing the airplane from the layout and then setting entrance
                            // progress to 1 makes the entrance appear at the last frame of its own
                            // animation.
                            getLayout().removeView(patrolAnimationView);
                            if (getEntranceView() != null) {
                                getEntranceView().setAlpha(1);
                                getEntranceView().animationView.setProgress(1);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (patrolAnimationView == null) {
                                return;
                            }
                            // Switching to START|TOP gravity makes the animated margins act as
                            // absolute offsets from the layout's corner. The starting margins are
                            // derived from the screen size and the airplane size captured above.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) patrolAnimationView.getLayoutParams();
                            layoutParams.topMargin = (ScreenUtil.getScreenWidth(context) - height) / 2;
                            layoutParams.leftMargin = (ScreenUtil.getScreenHeight(context) - width) / 2;
                            layoutParams.gravity = Gravity.START | Gravity.TOP;
                            patrolAnimationView.setVisibility(View.VISIBLE);
                        }
                    });
                    // A single interpolator on the set applies to both the size animator and the
                    // position animator, so size and position slow down together.
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(animator).with(valueAnimator);
                    animatorSet.start();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Starting playback here is what eventually fires onAnimationEnd above and begins the
            // flight.
            LottieAnimationUtil.playAnimation(context, patrolAnimationView, "xuntang_airplane/", R.raw.xuntang_all_screen);

        } catch (Throwable e) {
            // Any throwable during setup is reported instead of propagating, so a failed airplane
            // setup does not stop the entrance flow that called it.
            ExceptionUtil.report(e);
        }
    }



}
