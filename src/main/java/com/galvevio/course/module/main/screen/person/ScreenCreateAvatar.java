/*
 * Runs an avatar-creation screen where the user picks a photo from the camera or gallery, crops
 * it, uploads it and then moves on to the about-me page. The outer Screen builds an inner
 * ContentScreen view that holds the avatar image, a confirm button and a skip link. The button's
 * label and action follow a step field that goes from 0 to 1 once an upload succeeds. Photo
 * choices come from a lazily built bottom popup, and each path ends in a crop dialog whose result
 * is passed to uploadAvatar. uploadAvatar subscribes to the manager's upload, shows a loading
 * dialog while it runs, and on success calls setAvatarUrl back into the content view.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.component.popupwindow.BottomOperaSelectPopupWindow;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.UserInfoManager;
import com.zy.course.module.setting.AboutMeFragment;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.zy.course.ui.dialog.other.PhotoEditDialog;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ScreenCreateAvatar extends Screen {

    /**
     * Created in every constructor and shared by both the camera and the gallery request in the
     * popup.
     */
    private PhotoFactory photoFactory;
    /**
     * Built on the first upload and reused by later ones; the finishing callbacks check it for
     * null before dismissing.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getPageId() {
        return PageId.pageIdTwenty;
    }

    public ScreenCreateAvatar(Context context) {
        super(context);
        // enableBack runs after this call, so each constructor ends with swipe-back enabled and
        // the back button shown.
        setSwipeBackEnable(false);
        photoFactory = new PhotoFactory(context);
        enableBack();
    }

    public ScreenCreateAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeBackEnable(false);
        photoFactory = new PhotoFactory(context);
        enableBack();
    }

    public ScreenCreateAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSwipeBackEnable(false);
        photoFactory = new PhotoFactory(context);
        enableBack();
    }

    public ScreenCreateAvatar(Context context, IObserver observer) {
        super(context, observer);
        setSwipeBackEnable(false);
        photoFactory = new PhotoFactory(context);
        enableBack();
    }

    public void enableBack() {
        setSwipeBackEnable(true);
        getMainActionBar().showBackButton();
    }

    /**
     * Relies on contentScreen, which is assigned only in createContentView. It switches the
     * content view to step 1 and loads the image from the URL.
     */
    public void setAvatarUrl(String url) {
        contentScreen.showAvatarUrl(url);
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext());
    }

    @Override
    protected Screen.ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    private ContentScreen contentScreen;

    @Override
    protected ViewGroup createContentView() {
        // Kept in a field so setAvatarUrl can reach the content view later, and showOperaPopup can
        // use it as the popup anchor.
        contentScreen = new ContentScreen(getContext());
        return contentScreen;
    }

    /**
     * Owns the visible widgets and the step state. Its buttons open the photo popup or leave the
     * screen, and the outer class reports upload results back through showAvatarUrl.
     */
    class ContentScreen extends FrameLayout implements SszResetContract, SszViewContract {

        private SimpleDraweeView avatarView;
        private CommonButton confirmButton;
        private TextView skipView;

        // 0: no avatar yet, 1: avatar uploaded
        private int step = 0;

        /**
         * initViews must run first, because the listeners and the skip text use the views it looks
         * up.
         */
        public ContentScreen(Context context) {
            super(context);
            initViews();
            initData();
            setListeners();
            setSkipText();
        }

        public void initViews() {
            // Inflated without a parent, so the layout root joins this FrameLayout only through
            // addView below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_create_avatar, null);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar_sdv);
            avatarView.setVisibility(View.VISIBLE);
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            // The placeholder and the failure image show the same icon, scaled inside the bounds,
            // while a loaded photo is cropped to fill around its focus point; the rounding params
            // clip all of them to a circle.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(R.mipmap.ic_create_avatar)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                    .setFailureImage(R.mipmap.ic_create_avatar)
                    .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    .setRoundingParams(roundingParams)
                    .build();
            avatarView.setHierarchy(hierarchy);
            confirmButton = (CommonButton) view.findViewById(R.id.confirm_btn);
            skipView = (TextView) view.findViewById(R.id.jump_tv);
            // These calls configure CommonButton itself. Its setButtonState is separate from this
            // class's private setButtonState, which tracks step.
            confirmButton.setSizeAndStyle(1, 1);
            confirmButton.setButtonState(1);
            addView(view);
            // Starts at step 0, so the button first offers to add an avatar.
            setButtonState(0);
        }

        public void setListeners() {
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOperaPopup();
                }
            });
            skipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToAboutMe();
                }
            });
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any step other than 0 counts as uploaded, so a click moves on instead of
                    // reopening the picker.
                    if (step == 0) {
                        showOperaPopup();
                    } else {
                        navigateToAboutMe();
                    }
                }
            });
        }

        public void setSkipText() {
            // The plain prompt is followed by the skip word, colored with the _98634C resource.
            // The span covers only the appended part, from 0 to its length, and
            // EXCLUSIVE_EXCLUSIVE keeps it from spreading to text inserted at its edges.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("暂不上传，");
            SpannableString spannableString = new SpannableString("跳过");
            spannableString.setSpan(new ForegroundColorSpan(ResourcesManager.getInstance().getColor(R.color._98634C)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
            skipView.setText(spannableStringBuilder);
        }

        /**
         * Stores the step before choosing the label. A value other than 0 or 1 still updates step
         * but leaves the button text unchanged.
         */
        private void setButtonState(int step) {
            this.step = step;
            switch (step) {
                case 0:
                    confirmButton.setText("添加头像");
                    break;
                case 1:
                    confirmButton.setText("下一步");
                    break;
            }
        }

        /**
         * Requires the context to be a FragmentContainerActivity, or the cast below fails. The
         * cargo holds true under key 135 and reaches AboutMeFragment as the "cargo" argument; this
         * screen is popped before that fragment starts.
         */
        public void navigateToAboutMe() {
            Cargo cargo = Cargo.create();
            cargo.put(135, true);
            Bundle args = new Bundle();
            args.putSerializable("cargo", cargo);
            ScreenCreateAvatar.this.popFragment();
            ((FragmentContainerActivity) getContext()).startFragment(AboutMeFragment.class, args);
        }

        public void showAvatarUrl(String url) {
            // Step is set before the image request, so the button reads as the next step even if
            // loading later fails and shows the failure icon.
            setButtonState(1);
            avatarView.setImageURI(url);
        }

        private void showOperaPopup() {
            // Opens at the bottom of the content view with no offset.
            getOperaPopup().showAtLocation(contentScreen, Gravity.BOTTOM, 0, 0);
        }

        private BottomOperaSelectPopupWindow operaPopup;

        /**
         * Built on first use and cached, so the items and listener are set up once and reused on
         * later openings. Item id 1 starts the camera and id 2 the gallery, and onSelect switches
         * on these same ids.
         */
        public BottomOperaSelectPopupWindow getOperaPopup() {
            if (operaPopup == null) {
                operaPopup = new BottomOperaSelectPopupWindow(getContext());
                List<BottomOperaSelectPopupWindow.SelectItemBean> list = new ArrayList<>();
                list.add(new BottomOperaSelectPopupWindow.SelectItemBean(1, "拍照"));
                list.add(new BottomOperaSelectPopupWindow.SelectItemBean(2, "相册"));
                operaPopup.setItems(list);
                operaPopup.setOnOperaListener(new BottomOperaSelectPopupWindow.OnOperaListener() {
                    @Override
                    public void onSelect(BottomOperaSelectPopupWindow.SelectItemBean item) {
                        switch (item.getId()) {
                            case 1:
                                // The camera worker is asked for an output, and the returned Uri
                                // goes straight into the crop dialog; exceptions raised by getUri
                                // are only logged under the photo_log tag.
                                photoFactory.createCameraWorker().withOutput().request(new PhotoFactory.OnResultListener() {
                                    @Override
                                    public void onResult(ResultData data) {
                                        Uri uri = data.setExceptionListener(new ResultData.OnExceptionListener() {
                                            @Override
                                            public void onException(String s, Exception e) {
                                                LogUtil.log("photo_log", "s: " + s + ", e: " + e.getMessage());
                                            }
                                        }).getUri();
                                        new PhotoEditDialog(activity, uri, new PhotoEditDialog.OnCropCompleteCallback() {
                                            @Override
                                            public void onCropComplete(Uri uri) {
                                                // The cropped Uri is turned into a file path because
                                                // uploadAvatar takes a path, not a Uri.
                                                uploadAvatar(FileUtil.getRealFilePath(activity, uri));
                                            }
                                        }).show();
                                    }

                                    // With no result or an error, the screen stays as it was and
                                    // shows no message.
                                    @Override
                                    public void onNoResult() {

                                    }

                                    @Override
                                    public void onError(String s) {

                                    }
                                });
                                break;
                            case 2:
                                photoFactory.createGalleryWorker().request(new PhotoFactory.OnResultListener() {
                                    @Override
                                    public void onResult(ResultData data) {
                                        Uri uri = data.setExceptionListener(new ResultData.OnExceptionListener() {
                                            @Override
                                            public void onException(String s, Exception e) {
                                                LogUtil.log("photo_log", "s: " + s + ", e: " + e.getMessage());
                                            }
                                        }).getUri();
                                        // Gallery Uris are first resolved to a file path
                                        // asynchronously, then wrapped again with Uri.fromFile for
                                        // the crop dialog. If resolving fails, its message appears
                                        // as a toast and the flow stops there.
                                        FileUtil.getFilePathAsync(activity, uri, new FileUtil.OnGetFilePathCallback() {
                                            @Override
                                            public void onFilePathResolved(String path) {
                                                new PhotoEditDialog(activity, Uri.fromFile(new File(path)), new PhotoEditDialog.OnCropCompleteCallback() {
                                                    @Override
                                                    public void onCropComplete(Uri uri) {
                                                        uploadAvatar(FileUtil.getRealFilePath(activity, uri));
                                                    }
                                                }).show();
                                            }

                                            @Override
                                            public void onFilePathError(String errorMsg) {
                                                ToastUtil.showToast(activity, errorMsg);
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

                    }
                });
            }
            return operaPopup;
        }

        public void initData() {

        }
    }

    /**
     * onStart shows the loading dialog before the request runs, and either onCompleted or onError
     * hides it. onNext hands each result bean to handleUploadResult.
     */
    private void uploadAvatar(final String avatarPath) {
        PersonManager.getInstance().uploadAndUpdateAvatar(avatarPath).subscribe(new Subscriber<UserInfoResultBean>() {
            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, "头像上传中...");
                }
                loadingDialog.show();
            }

            @Override
            public void onCompleted() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A stream error shows a fixed failure toast; unlike handleUploadResult, it does
                // not refresh the profile.
                ToastUtil.showToast(activity, "创建头像失败");
            }

            @Override
            public void onNext(UserInfoResultBean resultBean) {
                handleUploadResult(resultBean);
            }

            // On an OK result, the new avatar URL goes through setAvatarUrl, which moves the
            // button to step 1. Otherwise the bean's message is shown, falling back to the fixed
            // failure text through TextUtil.valueOrDefault.
            public void handleUploadResult(UserInfoResultBean userInfoResultBean) {
                if (userInfoResultBean.isOk()) {
                    ToastUtil.showToast(activity, "创建头像成功");
                    setAvatarUrl(userInfoResultBean.getData().getAvatarUrl());
                } else {
                    ToastUtil.showToast(activity, TextUtil.valueOrDefault(userInfoResultBean.getMsg(), "创建头像失败"));
                }
                // The profile is refreshed whether or not the upload was accepted.
                UserInfoManager.getInstance().refreshProfile();
            }
        });
    }
}
