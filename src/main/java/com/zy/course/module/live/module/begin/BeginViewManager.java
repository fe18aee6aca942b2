/*
 * Drives the opening sequence of a live class as a stack of overlay views inside one FrameLayout:
 * welcome, mission select, mission info, bonus detail, commission start, signature, commission
 * finish and share scene. Each show method builds its layout only when its field is null and adds
 * it to the container, and each remove method detaches it and nulls the field, so the next show
 * builds a fresh one. Click callbacks chain the steps: a chosen mission index is captured by each
 * listener and passed along to the next step, up to the signature upload, whose result goes to the
 * presenter. The signature Bitmap is kept in a field so the finish and share layouts can both show
 * it, and it is recycled when either is closed or everything is removed. The container is held
 * weakly, and every show and remove method does nothing once it is gone.
 */
package com.zy.course.module.live.module.begin;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.view.LiveBeginBonusLayout;
import com.zy.course.module.live.widget.view.LiveBeginCommissionFinishLayout;
import com.zy.course.module.live.widget.view.LiveBeginCommissionStartLayout;
import com.zy.course.module.live.widget.view.LiveBeginMissionInfoLayout;
import com.zy.course.module.live.widget.view.LiveBeginMissionSelectLayout;
import com.zy.course.module.live.widget.view.LiveBeginShareSceneLayout;
import com.zy.course.module.live.widget.view.LiveBeginSignatureLayout;
import com.zy.course.module.live.widget.view.LiveBeginWelcomeLayout;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.ui.dialog.other.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * Implements the view side of BeginContract, so the presenter created in the constructor can call
 * back into these show and remove methods.
 */
public class BeginViewManager extends BaseViewManager implements BeginContract.IView {

    /**
     * Created in onSignatureStart and dismissed and nulled in either the upload-success or the
     * error callback of the signature layout.
     */
    private LoadingDialog commissionLoadingDialog;
    private BeginContract.IPresenter presenter;
    /**
     * Weak so this manager does not keep the host container alive. getContainer then returns null,
     * which turns every show and remove method into a no-op.
     */
    private WeakReference<FrameLayout> containerRef;

    /**
     * For each layout field, null means the layout is not attached. The show methods rely on this
     * to avoid adding a second copy of the same view to the container.
     */
    private LiveBeginWelcomeLayout welcomeLayout;
    private LiveBeginMissionSelectLayout missionSelectLayout;
    private LiveBeginMissionInfoLayout missionInfoLayout;
    private LiveBeginBonusLayout bonusLayout;
    private LiveBeginCommissionStartLayout commissionStartLayout;
    private LiveBeginSignatureLayout signatureLayout;
    private LiveBeginCommissionFinishLayout commissionFinishLayout;
    private LiveBeginShareSceneLayout shareSceneLayout;

    // Signature image, shared by the commission finish and share scene layouts
    private Bitmap bitmap;

    /**
     * The presenter is created with this as its view before setup() runs. That way setup, and
     * anything it calls, can already use the presenter and the container.
     */
    public BeginViewManager(Context context, FrameLayout container) {
        super(context);
        presenter = new BeginPresenter(this);
        this.containerRef = new WeakReference<>(container);
        setup();
    }

    /**
     * Returns null if the reference itself is null or its referent has been cleared. Callers call
     * this again each time they need the container instead of caching it.
     */
    private FrameLayout getContainer() {
        if (this.containerRef != null && this.containerRef.get() != null) {
            return this.containerRef.get();
        }
        return null;
    }

    /**
     * The data is used only when the layout is first built. A repeated call while the welcome
     * layout is attached ignores the new data.
     */
    public void showWelcome(final BeginRepository.BaseInfoBean data) {
        if (getContainer() != null) {
            if (this.welcomeLayout == null) {
                this.welcomeLayout = new LiveBeginWelcomeLayout(context, data, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.loadBegin();
                    }
                });
                getContainer().addView(welcomeLayout);
            }
        }
    }

    public void removeWelcome() {
        if (getContainer() != null && this.welcomeLayout != null) {
            getContainer().removeView(this.welcomeLayout);
            this.welcomeLayout = null;
        }
    }

    /**
     * Built once and reused. The data captured here is also passed to showMissionInfo for
     * whichever index the user picks.
     */
    public void showMissionSelect(final BeginRepository.BaseInfoBean data) {
        if (getContainer() != null) {
            if (this.missionSelectLayout == null) {
                this.missionSelectLayout = new LiveBeginMissionSelectLayout(context, data, new LiveBeginMissionSelectLayout.OnSelectListener() {
                    @Override
                    public void onMissionSelected(int index) {
                        // Hidden rather than removed, so that onReselectClick in the info layout
                        // can make this same instance visible again.
                        missionSelectLayout.setVisibility(View.GONE);
                        showMissionInfo(data, index);
                    }
                });
                getContainer().addView(this.missionSelectLayout);
            }
        }
    }

    public void removeMissionSelect() {
        if (getContainer() != null && this.missionSelectLayout != null) {
            getContainer().removeView(this.missionSelectLayout);
            this.missionSelectLayout = null;
        }
    }

    /**
     * Null data is ignored. When the info layout already exists, only the index is rebound through
     * bindData(index), and the data and listeners from the first build are kept. For example,
     * picking mission 0, reselecting, then picking 1 reuses the same view with index 1.
     */
    public void showMissionInfo(final BeginRepository.BaseInfoBean data, final int index) {
        if (getContainer() != null) {
            if (data != null) {
                if (this.missionInfoLayout == null) {
                    this.missionInfoLayout = new LiveBeginMissionInfoLayout(context, data, index, new LiveBeginMissionInfoLayout.OnClickButtonListener() {
                        @Override
                        public void onDetailsClick(int index) {
                            showBonus(data, index);
                        }

                        @Override
                        public void onReselectClick() {
                            // Swaps back to the mission list by toggling visibility, so both
                            // layouts stay attached.
                            missionInfoLayout.setVisibility(View.GONE);
                            missionSelectLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAcceptClick(int index) {
                            // Accepting a mission tears down select, info and bonus before the
                            // commission step, so reaching selection again later rebuilds those
                            // views from scratch.
                            removeMissionSelect();
                            removeMissionInfo();
                            removeBonus();
                            showCommissionStart(data, index);
                        }
                    });
                    getContainer().addView(this.missionInfoLayout);
                } else {
                    this.missionInfoLayout.bindData(index);
                    this.missionInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void removeMissionInfo() {
        if (getContainer() != null && this.missionInfoLayout != null) {
            getContainer().removeView(this.missionInfoLayout);
            this.missionInfoLayout = null;
        }
    }

    /**
     * Unlike mission info, a reused bonus layout rebinds both data and index before it is shown
     * again.
     */
    public void showBonus(final BeginRepository.BaseInfoBean data, final int index) {
        if (getContainer() != null) {
            if (this.bonusLayout == null) {
                this.bonusLayout = new LiveBeginBonusLayout(context, data, index);
                this.bonusLayout.setOnClickButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close button only hides the layout, so the next details click reuses
                        // it through bindData.
                        bonusLayout.setVisibility(View.GONE);
                    }
                });
                getContainer().addView(this.bonusLayout);
            } else {
                this.bonusLayout.bindData(data, index);
                this.bonusLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void removeBonus() {
        if (getContainer() != null && this.bonusLayout != null) {
            getContainer().removeView(this.bonusLayout);
            this.bonusLayout = null;
        }
    }

    public void showCommissionStart(final BeginRepository.BaseInfoBean data, final int index) {
        if (getContainer() != null) {
            if (this.commissionStartLayout == null) {
                this.commissionStartLayout = new LiveBeginCommissionStartLayout(context, data, index, new LiveBeginCommissionStartLayout.OnClickSignListener() {
                    @Override
                    public void onSignClicked(int index) {
                        // The start layout is removed before the signature layout is added, so
                        // only the signature view sits on top.
                        removeCommissionStart();
                        showSignature(data, index);
                    }
                });
                getContainer().addView(this.commissionStartLayout);
            }
        }
    }

    public void removeCommissionStart() {
        if (getContainer() != null && this.commissionStartLayout != null) {
            this.getContainer().removeView(this.commissionStartLayout);
            this.commissionStartLayout = null;
        }
    }

    /**
     * The index captured here is the one reported in statistics and sent with the submit request,
     * even if later calls pass a different index while this layout is still attached.
     */
    public void showSignature(final BeginRepository.BaseInfoBean data, final int index) {
        if (getContainer() != null) {
            if (this.signatureLayout == null) {
                this.signatureLayout = new LiveBeginSignatureLayout(context, new LiveBeginSignatureLayout.OnUploadOssListener() {
                    @Override
                    public void onSignatureStart() {
                        // Records a confirm_target event whose type is the mission index as a
                        // string; for example, index 2 is sent as "2".
                        SszStatisticsManager.Event().build(new Builder<EventObject.live.kaike_target.confirm_target>() {
                            @Override
                            public EventObject.live.kaike_target.confirm_target build(EventObject.live.kaike_target.confirm_target event) {
                                event.clazz_plan_id = TempRepository.clazzPlanId;
                                event.type = String.valueOf(index);
                                return event;
                            }
                        }).record();

                        // Shows a blocking loading dialog while the signature image is being
                        // produced and uploaded. The dialog text says the commission letter is
                        // being generated.
                        commissionLoadingDialog = new LoadingDialog(context, "正在生成委任状，请稍后...");
                        commissionLoadingDialog.show();
                    }

                    @Override
                    public void onSignatureUploaded(Bitmap bitmap, String object) {
                        commissionLoadingDialog.dismiss();
                        commissionLoadingDialog = null;

                        // The bitmap is stored before the request is submitted, so it is already
                        // in place when the finish or share layout is built afterwards. The
                        // uploaded object string goes to the presenter along with the mission
                        // index.
                        BeginViewManager.this.bitmap = bitmap;
                        presenter.submitRequest(index, object);
                    }

                    @Override
                    public void onSignatureError(String msg) {
                        // On error only the dialog is closed. The signature layout stays attached,
                        // and neither the bitmap nor the presenter is touched.
                        commissionLoadingDialog.dismiss();
                        commissionLoadingDialog = null;
                    }
                });
                getContainer().addView(this.signatureLayout);
            }
        }
    }

    public void removeSignature() {
        if (getContainer() != null && this.signatureLayout != null) {
            this.getContainer().removeView(this.signatureLayout);
            this.signatureLayout = null;
        }
    }

    /**
     * Passes the current bitmap field to the layout at the moment it is built. If the field is
     * null at that point, the layout receives null.
     */
    public void showCommissionFinish(final BeginRepository.BaseInfoBean data, final int index) {
        if (getContainer() != null) {
            if (this.commissionFinishLayout == null) {
                this.commissionFinishLayout = new LiveBeginCommissionFinishLayout(context, data, index, bitmap, new LiveBeginCommissionFinishLayout.OnClickButtonListener() {
                    @Override
                    public void onCloseClicked() {
                        SszStatisticsManager.Event().build(new Builder<EventObject.live.kaike_target.weirenzhuang_close_click>() {
                            @Override
                            public EventObject.live.kaike_target.weirenzhuang_close_click build(EventObject.live.kaike_target.weirenzhuang_close_click event) {
                                event.clazz_plan_id = TempRepository.clazzPlanId;
                                return event;
                            }
                        }).record();
                        // Closing here recycles the shared bitmap and ends the flow, because the
                        // share scene can no longer use it.
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        removeCommissionFinish();
                    }

                    @Override
                    public void onFlagClicked(int index) {
                        SszStatisticsManager.Event().build(new Builder<EventObject.live.kaike_target.setflag_click>() {
                            @Override
                            public EventObject.live.kaike_target.setflag_click build(EventObject.live.kaike_target.setflag_click event) {
                                event.clazz_plan_id = TempRepository.clazzPlanId;
                                return event;
                            }
                        }).record();

                        // Removes the finish view without recycling the bitmap, so showShareScene
                        // can hand the same image to the share layout.
                        removeCommissionFinish();
                        showShareScene(data, index);
                    }
                });
                getContainer().addView(this.commissionFinishLayout);
            }
        }
    }

    public void removeCommissionFinish() {
        if (getContainer() != null && this.commissionFinishLayout != null) {
            this.getContainer().removeView(this.commissionFinishLayout);
            this.commissionFinishLayout = null;
        }
    }

    public void showShareScene(final BeginRepository.BaseInfoBean data, final int index) {
        if (getContainer() != null) {
            if (this.shareSceneLayout == null) {
                // Receives the same bitmap instance the finish layout showed, kept alive because
                // onFlagClicked did not recycle it.
                this.shareSceneLayout = new LiveBeginShareSceneLayout(context, data, index, bitmap, new LiveBeginShareSceneLayout.OnCloseListener() {
                    @Override
                    public void onClose() {
                        SszStatisticsManager.Event().build(new Builder<EventObject.live.kaike_target.bill_close_click>() {
                            @Override
                            public EventObject.live.kaike_target.bill_close_click build(EventObject.live.kaike_target.bill_close_click event) {
                                event.clazz_plan_id = TempRepository.clazzPlanId;
                                return event;
                            }
                        }).record();
                        // The recycle and nulling happen before the view is removed. A later
                        // removeAll then skips the bitmap step because the field is null.
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        removeShareScene();
                    }
                });
                getContainer().addView(this.shareSceneLayout);
            }
        }
    }

    public void removeShareScene() {
        if (getContainer() != null && this.shareSceneLayout != null) {
            this.getContainer().removeView(this.shareSceneLayout);
            this.shareSceneLayout = null;
        }
    }

    /**
     * Each remove call is a no-op when its layout is absent, so this can run at any point in the
     * flow. The bitmap is recycled last, after every view that might still be drawing it has been
     * detached.
     */
    public void removeAll() {
        removeWelcome();
        removeMissionSelect();
        removeMissionInfo();
        removeBonus();
        removeCommissionStart();
        removeSignature();
        removeCommissionFinish();
        removeShareScene();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Called from the constructor after the presenter and container reference are set. It is empty
     * here.
     */
    @Override
    protected void setup() {

    }
}
