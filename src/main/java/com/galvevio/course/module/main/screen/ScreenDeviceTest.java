/*
 * Shows a device check page: the screen supplies a titled action bar and a ContentView. As soon as
 * the ContentView is built, it reads the device model, memory, storage and camera, microphone and
 * storage permission state. Tapping the start button sets the button to its busy label, refreshes
 * those readings, and starts two asynchronous checks, a network probe and a server request. Both
 * deliver their results on the main thread, filling the network line, score arc, rank and colored
 * comment lines. Tapping a permission icon requests that permission and refreshes its row when
 * granted.
 */
package com.galvevio.course.module.main.screen;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.permission.SPDialogHelper;
import com.galvevio.common.permission.annotations.PermissionDenied;
import com.galvevio.common.permission.annotations.PermissionGranted;
import com.galvevio.common.permission.listener.PermissionRequestTarget;
import com.galvevio.common.permission.listener.RationaleListener;
import com.galvevio.common.permission.request.Request;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.component.ArcView;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.DeviceTestRequestBean;
import com.galvevio.course.service.net.bean.DeviceTestResponseBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.utils.DeviceTestUtil;
import com.galvevio.course.utils.MemoryUtil;
import com.galvevio.course.utils.PermissionUtil;
import com.galvevio.download.util.SDCardUtil;
import com.galvevio.statistics.DeviceInfo;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.permission.PermissionManager;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 设备检测页面
 */
public class ScreenDeviceTest extends Screen {

    /**
     * Set by createContentView. The arc listener and the server failure callbacks call
     * setCheckingStatus through this field rather than through their own instance, so they act on
     * whichever ContentView was stored here.
     */
    private ContentView contentView;

    public ScreenDeviceTest(Context context) {
        super(context);
    }

    public ScreenDeviceTest(Context context, IObserver observer) {
        super(context, observer);
    }

    public ScreenDeviceTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenDeviceTest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void reportPageScene() {
        super.reportPageScene();
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(activity, "设备检测");
    }


    @Override
    protected ViewGroup createContentView() {
        // The instance is kept in contentView before being returned, since later callbacks reach
        // the button through that field.
        contentView =  new ContentView(getContext());
        return contentView;
    }

    @Override
    protected int getPageId() {
        return 107340;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    /**
     * Holds the bound widgets of the device check layout and runs every check against them; all
     * methods touch views and run on the main thread.
     */
    public class ContentView extends FrameLayout implements PermissionRequestTarget{
        @BindView(R.id.bg)
        View mBg;
        @BindView(R.id.score)
        ArcView mScore;
        @BindView(R.id.test)
        TextView mTest;
        @BindView(R.id.rank)
        TextView mRank;
        @BindView(R.id.tvDeviceCheck)
        TextView mTvDeviceCheck;
        @BindView(R.id.deviceInfoBg)
        View mDeviceInfoBg;
        @BindView(R.id.tvModel)
        TextView mTvModel;
        @BindView(R.id.tvDeviceComment)
        TextView mTvDeviceComment;
        @BindView(R.id.tvFreeMemory)
        TextView mTvFreeMemory;
        @BindView(R.id.tvTotalMemory)
        TextView mTvTotalMemory;
        @BindView(R.id.tvMemoryComment)
        TextView mTvMemoryComment;
        @BindView(R.id.tvMemoryRestComment)
        TextView mTvMemoryRestComment;
        @BindView(R.id.tvFreeStorage)
        TextView mTvFreeStorage;
        @BindView(R.id.tvTotalStorage)
        TextView mTvTotalStorage;
        @BindView(R.id.tvStorageComment)
        TextView mTvStorageComment;
        @BindView(R.id.tvCamera)
        TextView mTvCamera;
        @BindView(R.id.tvCameraTip)
        TextView mTvCameraTip;
        @BindView(R.id.ivCamera)
        ImageView mIvCamera;
        @BindView(R.id.tvCameraOK)
        TextView mTvCameraOK;
        @BindView(R.id.tvMic)
        TextView mTvMic;
        @BindView(R.id.tvMicTip)
        TextView mTvMicTip;
        @BindView(R.id.ivMic)
        ImageView mIvMic;
        @BindView(R.id.tvMicOK)
        TextView mTvMicOK;
        @BindView(R.id.tvStorage)
        TextView mTvStorage;
        @BindView(R.id.tvStorageTip)
        TextView mTvStorageTip;
        @BindView(R.id.ivStorage)
        ImageView mIvStorage;
        @BindView(R.id.tvStorageOK)
        TextView mTvStorageOK;
        @BindView(R.id.tvNetComment)
        TextView mTvNetComment;
        @BindView(R.id.svDeviceCheck)
        ScrollView mSvDeviceCheck;
        /**
         * Text color for passing results: a network result of 1 and comment levels of 2 or below.
         */
        private int okColor = 0xff85c400;
        /**
         * Text color for failing results, and also for the in-progress network text.
         */
        private int errorColor = 0xffff7d59;

        public ContentView(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.device_test_content_view, this);
            // Binding must follow inflation directly: every later line, showDeviceInfo included,
            // reads fields that bind fills, and bind fails if the layout lacks any bound id.
            ButterKnife.bind(this);
            mTvModel.setText(DeviceInfo.getDeviceModel());
            // Fills the memory, storage and permission rows at once so they show before the first
            // test; score, rank and comments stay empty until a test returns data.
            showDeviceInfo();
        }

        /**
         * 获取内存、磁盘信息，权限信息
         */
        private void showDeviceInfo() {
            // Free memory is shown alone and the total line adds its own prefix, so the two views
            // read as free then total.
            mTvFreeMemory.setText(MemoryUtil.formatSize(MemoryUtil.getAvailableMemory(getContext())));
            mTvTotalMemory.setText(String.format("/总内存 %s", MemoryUtil.formatSize(MemoryUtil.getTotalMemory(getContext()))));
            mTvFreeStorage.setText(SDCardUtil.getAvailableStorageSize(getContext()));
            mTvTotalStorage.setText(String.format("/总存储空间  %s", SDCardUtil.getTotalStorageSize(getContext())));
            // Registered again on each call. When the arc reports reaching its progress, the
            // scroll view moves to the device check heading's top offset and the button takes its
            // retry label (status 3).
            mScore.setListener(new ArcView.Listener() {
                @Override
                public void onProgressReached() {
                    mSvDeviceCheck.smoothScrollTo(0, mTvDeviceCheck.getTop());
                    contentView.setCheckingStatus(3);
                }
            });
            // Each row is rebuilt from the current grant state, so a permission granted or revoked
            // in system settings shows up on the next test.
            updatePermissionStatus(Manifest.permission.CAMERA, mIvCamera, mTvCameraTip, mTvCameraOK);
            updatePermissionStatus(Manifest.permission.RECORD_AUDIO, mIvMic, mTvMicTip, mTvMicOK);
            updatePermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE, mIvStorage, mTvStorageTip, mTvStorageOK);
        }

        /**
         * Puts one permission row into one of two states. Granted hides the icon and tip and shows
         * the OK text. Not granted shows the icon with the deny image, which is also the tap
         * target for requesting, shows the tip and hides OK. tipView is a plain View because only
         * its visibility changes.
         */
        private void updatePermissionStatus(String permission, ImageView imageView, View tipView, TextView okView) {
            if (PermissionUtil.hasPermission(getContext(), permission)) {
                imageView.setVisibility(View.GONE);
                tipView.setVisibility(View.GONE);
                okView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.permission_deny);
                tipView.setVisibility(View.VISIBLE);
                okView.setVisibility(View.GONE);
            }
        }

        /**
         * 开始设备监测
         */
        public void startNetworkCheck() {
            // The button stays disabled until the arc reaches its progress or the server request
            // fails, errors or returns no data.
            setCheckingStatus(2);//设置状态为正在检测
            // Reads memory and storage again so the figures reflect the moment of the test rather
            // than when the page opened.
            showDeviceInfo();
            mTvNetComment.setText("正在检测...");
            // The in-progress text uses errorColor; only a delivered result of 1 switches the line
            // to okColor.
            mTvNetComment.setTextColor(errorColor);
            //对网路连接状态进行检测
            DeviceTestUtil.testNetwork()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            showNetworkResult(integer);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // An error from the probe gives the no-connection text, distinct from
                            // a delivered value other than 1. This path leaves the button state
                            // alone.
                            mTvNetComment.setText("当前未联网，请检查网络！");
                            mTvNetComment.setTextColor(errorColor);

                        }

                        @Override
                        public void onCompleted() {

                        }

                        /**
                         * 显示网络连接状况
                         */
                        public void showNetworkResult(Integer integer) {
                            // The Integer is unboxed for the compare. Example: 1 gives the good
                            // text in okColor; 0 or any other value gives the failure text in
                            // errorColor.
                            if (integer == 1) {
                                mTvNetComment.setText("网络良好");
                                mTvNetComment.setTextColor(okColor);
                            } else {
                                mTvNetComment.setText("网络连接失败！");
                                mTvNetComment.setTextColor(errorColor);
                            }
                        }
                    });
            //请求服务器测试
            DeviceTestRequestBean userClickTestBean = DeviceTestRequestBean.getUserClickTestBean(getContext());
            // DnsLiveStatus is set to 1 on the request before sending. The server request goes out
            // without waiting for the probe's result, so the two results can arrive in either
            // order.
            userClickTestBean.setDnsLiveStatus(1);
            requestDeviceTest(userClickTestBean);
        }

        /**
         * 请求服务器检测并显示结果
         */
        private void requestDeviceTest(DeviceTestRequestBean testRequestBean) {
            // The call runs on the shared thread pool scheduler and its callbacks on the main
            // thread, so widgets are only touched from the UI thread.
            NetService.getInstance()
                    .getBusinessService()
                    .deviceTest(testRequestBean)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber() {
                        @Override
                        protected void onSuccess(@NonNull ResultBean bean) {
                            // onSuccess receives the base ResultBean, which is cast to this
                            // endpoint's response type before display.
                            showResult((DeviceTestResponseBean) bean);
                        }

                        protected void showResult(@NonNull DeviceTestResponseBean testResultBean) {
                            showTestResult(testResultBean);
                        }

                        @Override
                        public void onFail(int code, String mes) {
                            // The code and message are not shown; the user sees one fixed server
                            // error toast and the button returns to its retry label.
                            contentView.setCheckingStatus(3);
                            showToastTip("服务器异常");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Resets the button first, then hands the error to the base
                            // NetworkSubscriber handling.
                            contentView.setCheckingStatus(3);
                            super.onError(e);
                        }
                    });
        }


        /**
         * 设置监测中按钮状态
         */
        public void setCheckingStatus(int status) {
            // 1 sets the start label and enables the button, 2 sets the busy label and disables
            // it, 3 sets the retry label and enables it; any other value leaves the button
            // unchanged.
            switch (status) {
                case 1:
                    mTest.setText("开始检测");
                    mTest.setEnabled(true);
                    break;
                case 2:
                    mTest.setText("正在检测...");
                    mTest.setEnabled(false);
                    break;
                case 3:
                    mTest.setText("重新检测");
                    mTest.setEnabled(true);
                    break;
                default:
                    break;
            }
        }

        /**
         * 显示数据
         */
        public void showTestResult(DeviceTestResponseBean testResultBean) {
            // A null response or null data counts as a failed test and only re-enables the button;
            // score, rank and comments keep whatever they showed before.
            if (testResultBean != null && testResultBean.getData() != null) {
                DeviceTestResponseBean.Data data = testResultBean.getData();
                mScore.setProgress(data.getScore());
                mRank.setText(data.getRank());
                setCommentText(mTvDeviceComment, data.getDeviceTips(), data.getLevel());
                // getMemory, getMemoryRest and getDiskRest are dereferenced directly, so data must
                // carry all three sections.
                setCommentText(mTvMemoryComment, data.getMemory().getTips(), data.getMemory().getLevel());
                setCommentText(mTvMemoryRestComment, data.getMemoryRest().getTips(), data.getMemoryRest().getLevel());
                setCommentText(mTvStorageComment, data.getDiskRest().getTips(), data.getDiskRest().getLevel());
            } else {
                setCheckingStatus(3);
            }
        }

        /**
         * Works on whichever TextView is passed, not only the device comment. Example: level 1 or
         * 2 colors the tip okColor and level 3 errorColor; levels of 0 or below also count as
         * passing.
         */
        private void setCommentText(TextView mTvDeviceComment, String deviceTips, int level) {
            mTvDeviceComment.setText(deviceTips);
            if (level <= 2) {
                mTvDeviceComment.setTextColor(okColor);
            } else {
                mTvDeviceComment.setTextColor(errorColor);
            }
        }

        /**
         * The start button runs the whole check. Each icon asks for one permission through
         * PermissionManager with the "device_test" model; only onGranted reacts, so a denial
         * leaves that icon and tip showing.
         */
        @OnClick({R.id.test, R.id.ivCamera, R.id.ivMic, R.id.ivStorage})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.test:
                    startNetworkCheck();
                    break;
                case R.id.ivCamera:
                    PermissionManager.requestPermissions(getContext(), new PermissionManager.OnPermissionListener() {
                        @Override
                        public void onDenied() {

                        }

                        @Override
                        public void onAlwaysDenied() {

                        }

                        @Override
                        public void onGranted() {
                            // Re-reads the grant state instead of assuming it, so the row matches
                            // what the system reports.
                            updatePermissionStatus(Manifest.permission.CAMERA, mIvCamera, mTvCameraTip, mTvCameraOK);
                        }
                    }, new PermissionManager.Model("device_test", null, null), Manifest.permission.CAMERA);
                    break;
                case R.id.ivMic:
                    PermissionManager.requestPermissions(getContext(), new PermissionManager.OnPermissionListener() {
                        @Override
                        public void onDenied() {

                        }

                        @Override
                        public void onAlwaysDenied() {

                        }

                        @Override
                        public void onGranted() {
                            updatePermissionStatus(Manifest.permission.RECORD_AUDIO, mIvMic, mTvMicTip, mTvMicOK);
                        }
                    }, new PermissionManager.Model("device_test", null, null), Manifest.permission.RECORD_AUDIO);
                    break;
                case R.id.ivStorage:
                    PermissionManager.requestPermissions(getContext(), new PermissionManager.OnPermissionListener() {
                        @Override
                        public void onDenied() {

                        }

                        @Override
                        public void onAlwaysDenied() {

                        }

                        @Override
                        public void onGranted() {
                            updatePermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE, mIvStorage, mTvStorageTip, mTvStorageOK);
                        }
                    }, new PermissionManager.Model("device_test", null, null), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
            }
        }

        /**
         * 相机权限被拒绝
         *
         * @param requestCode 相机
         * @param deniedList  拒绝的权限
         */
        @PermissionDenied(requestCode = 11)
        public void cameraPermissionDeniedCheck(int requestCode, List<String> deniedList) {
            // Converts the denied list to an array for the shared dialog and passes requestCode on
            // unchanged.
            SPDialogHelper.getInstance().showDeniedDialog(requestCode, deniedList.toArray(new String[0]));
        }

        /**
         * 相机权限通过
         *
         * @param requestCode 相机
         */
        @PermissionGranted(requestCode = 11)
        public void cameraPermissionGrantedCheck(int requestCode, List<String> grantedList) {
           // The same refresh as the tap path, so a grant from either request route updates the
           // camera row.
           updatePermissionStatus(Manifest.permission.CAMERA, mIvCamera, mTvCameraTip, mTvCameraOK);
        }


        /**
         * 存储权限被拒绝
         *
         * @param requestCode 存储
         * @param deniedList  拒绝权限
         */
        @PermissionDenied(requestCode = 13)
        public void storagePermissionDeniedCheck(int requestCode, List<String> deniedList) {
            SPDialogHelper.getInstance().showDeniedDialog(requestCode, deniedList.toArray(new String[0]));
        }

        /**
         * 存储权限通过
         *
         * @param requestCode 存储
         */
        @PermissionGranted(requestCode = 13)
        public void storagePermissionGrantedCheck(int requestCode, List<String> grantedList) {
            // The same refresh as the storage icon's tap path, so either route updates the storage
            // row.
            updatePermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE, mIvStorage, mTvStorageTip, mTvStorageOK);
        }

        /**
         * Rationale for the device test's permission requests: shows the shared rationale dialog.
         */
        private static class PermissionRationaleListener implements RationaleListener {

            @Override
            public void showRationale(int requestCode, Request rationale, String[] permissions) {
                // Static, so it holds no reference to the view; the leading true is passed to the
                // rationale dialog as is.
                SPDialogHelper.getInstance().showRationaleDialog(true, requestCode, rationale, permissions);
            }
        }
    }
}
