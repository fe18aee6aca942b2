/*
 * Keeps every piece of mic-link state in the shared `MicRepository`, fetched from
 * `RepositoryManager` on each call, so the presenter and this model see the same values. A request
 * goes through the audio permission, then the camera permission, then a check of the native RTC
 * library (downloading it if needed), and ends in `requestSpeak`. `requestSpeak` either cancels a
 * queued entry, applies a rate limit, opens the audio/video picker, or enqueues audio directly.
 * When this student becomes the speaker, `fetchChannelInfo` joins the mic channel and `bindCore`
 * shows the core video. `bindCore` and `unbindCore` are guarded by the repository's `isLive` flag,
 * so each only acts on a real change.
 */
package com.zy.course.module.live.module.mic;

import android.content.Context;
import android.content.DialogInterface;

import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;
import com.galvevio.course.service.net.bean.MicChannelBean;
import com.galvevio.course.service.net.bean.MicDequeueBean;
import com.zy.course.manager.HandlerManager;
import com.zy.course.module.download.DownloadManager;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.repository.MicRepository;
import com.zy.course.module.video.BaseModel;
import com.zy.course.so.NativeSoManager;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.zy.mvvm.utils.TextUtil;
import com.zy.mvvm.utils.ToastUtil;

public class MicModel extends BaseModel<MicPresenter> implements MicContract.IModel {

    /**
     * Wall-clock millis of the last press that passed the rate limit; it starts at 0, so the first
     * press always passes.
     */
    private long lastActionTime;

    public MicModel(MicPresenter presenter) {
        super(presenter);
    }

    private MicRepository getRepository() {
        return RepositoryManager.getRepository(MicRepository.class);
    }

    @Override
    public void reset() {
        // -1 marks "no link"; `getConnectId` turns it into null. `teacherVideoMic` and
        // `isVideoEnabled` are not cleared here.
        getRepository().connectId = -1;
        getRepository().connectIdText = null;
        getRepository().isLive = false;
        getRepository().isChannelJoined = false;
        getRepository().queued = false;
        getRepository().wasConnected = false;
        getRepository().speakerBean = null;
        getRepository().channelName = null;
    }

    @Override
    public void setConnectId(int connectId) {
        getRepository().connectId = connectId;
    }

    @Override
    public String getConnectId() {
        // Only positive ids count: 42 gives "42", while 0 or -1 give null.
        return getRepository().connectId > 0 ? getRepository().connectId + "" : null;
    }

    @Override
    public void setVideo(boolean video) {
        // Stored in teacherVideoMic, which requestSpeak reads to choose between the picker dialog
        // and a direct audio enqueue.
        getRepository().teacherVideoMic = video;
    }

    @Override
    public void setSpeaker(MicSpeakerBean speakerBean) {
        getRepository().speakerBean = speakerBean;
    }

    @Override
    public MicSpeakerBean getSpeaker() {
        return getRepository().speakerBean;
    }

    /**
     * Stores into `connectIdText`, the value the presenter compares with `getConnectId()` to
     * decide whether `joinChannel` is needed. `channelName` holds the room name instead.
     */
    public void setChannelName(String channelName) {
        getRepository().connectIdText = channelName;
    }

    @Override
    public String getChannelName() {
        return getRepository().connectIdText;
    }

    @Override
    public void joinChannel() {
        // Joining here only starts the last-mile probe; `leaveChannel` stops it.
        getRepository().startLastmileProbe();
    }

    public void leaveChannel() {
        getRepository().stopLastmileProbe();
    }

    @Override
    public void fetchChannelInfo() {
        getRepository().requestChannelInfo(new MicRepository.OnRequestChannelInfoCallback() {
            @Override
            public void onChannelInfo(MicChannelBean.Data bean) {
                // A room name equal to the current one means this channel was already applied, so
                // repeated speaker updates do not rejoin.
                if (TextUtil.isEqual(getRoomName(), bean.getName())) return;
                // Connecting is set and queued cleared before `refreshButton`, so the button
                // switches to the "连麦中…" state.
                setConnecting(true);
                setQueued(false);
                presenter.refreshButton();
                setRoomName(bean.getName());
                // The probe is stopped before the mic channel is joined. Recording the connect id
                // as the channel name makes the presenter's comparison match, so it will not start
                // the probe again.
                leaveChannel();
                setChannelName(getConnectId());
                // Read later by `setupLocalVideo` to decide whether to attach a local video
                // canvas.
                presenter.video = bean.getIsVideo();
                applyChannelInfo(bean);
                bindCore();
            }

            @Override
            public void onChannelInfoError(String message) {
                presenter.showToast("与老师的连麦断开啦，请重新申请连麦~");
                // On failure the student is also taken out of the queue.
                dequeue();
            }
        });
    }

    public void applyChannelInfo(MicChannelBean.Data bean) {
        // The success view is shown before the repository joins the mic channel with the fetched
        // data.
        presenter.showQueueView();
        getRepository().joinMicChannel(bean);
    }

    @Override
    public void releaseMic() {
        // Leaves the mic channel, then removes the camera view through the presenter.
        getRepository().leaveMicChannel();
        presenter.showSpeakingView();
    }

    public void setRoomName(String roomName) {
        getRepository().channelName = roomName;
    }

    public String getRoomName() {
        return getRepository().channelName;
    }

    @Override
    public int getStudentId() {
        return getRepository().getPersonId();
    }

    @Override
    public void setConnecting(boolean isConnecting) {
        getRepository().isChannelJoined = isConnecting;
    }

    @Override
    public boolean isConnecting() {
        return getRepository().isChannelJoined;
    }

    @Override
    public void setQueued(boolean isQueued) {
        getRepository().queued = isQueued;
    }

    @Override
    public boolean isQueued() {
        return getRepository().queued;
    }

    @Override
    public void setWasConnected(boolean isWasConnected) {
        getRepository().wasConnected = isWasConnected;
    }

    @Override
    public boolean isWasConnected() {
        return getRepository().wasConnected;
    }

    public void bindCore() {
        // The `isLive` guard makes repeated calls no-ops until `unbindCore` clears it.
        // `CorePresenter` is reached asynchronously through `LiveRouter`.
        if (getRepository().isLive) return;
        getRepository().isLive = true;
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter o) {
                applyVideoVisible(o);
            }

            public void applyVideoVisible(CorePresenter presenter) {
                presenter.setVideoVisible(true);
            }
        });
    }

    @Override
    public void unbindCore() {
        // Mirrors `bindCore`: it acts only while `isLive` is true, and hides the core video.
        if (!getRepository().isLive) return;
        getRepository().isLive = false;
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter o) {
                applyVideoVisible(o);
            }

            public void applyVideoVisible(CorePresenter presenter) {
                presenter.setVideoVisible(false);
            }
        });
    }

    /**
     * 请求声音权限
     */
    @Override
    public void requestPermission(Context context) {
        // Only a grant continues the flow, into the camera and library checks; both denial
        // callbacks do nothing.
        getRepository().requestRecordAudioPermission(context,
                new MicRepository.OnPermissionRequestCallback() {
                    @Override
                    public void onGranted() {
                        MicStatistics.getInstance().reportPermissionGranted();
                        prepareMicResources(context);
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onAlwaysDenied() {

                    }
                });
    }

    /**
     * 点击上麦按钮的触发事件
     */
    private void requestSpeak() {
        // A press while queued cancels the entry and skips the rate limit.
        if (getRepository().queued) {
            MicStatistics.getInstance().reportMicCancel();
            dequeue();
            return;
        }
        // Whole seconds since the last accepted press, truncated. A press 3.7 s later gives 3, and
        // the toast says 7 seconds remain; a press goes through only once 10 s have passed.
        int timeInterval = (int) ((System.currentTimeMillis() - lastActionTime) / 1000);
        if (timeInterval <= 9) {
            String text = String.format("要麦操作频繁，%d 秒后再来吧", 10 - timeInterval);
            presenter.showToast(text);
        } else {
            // The timestamp is updated only on accepted presses, so rejected taps do not extend
            // the wait.
            lastActionTime = System.currentTimeMillis();
            // When the teacher allows video, `hideSpeakingView` opens the picker dialog, which
            // later calls `enqueue` with the chosen mode; otherwise audio is enqueued directly.
            if (getRepository().teacherVideoMic) {
                presenter.hideSpeakingView();
            } else {
                enqueue(false);
            }
        }
    }


    /**
     * 预准备需要的资源
     */
    private void prepareMicResources(Context context) {
        // The camera permission is asked even for audio links, before the library check.
        getRepository().requestCameraPermission(context, new MicRepository.OnPermissionRequestCallback() {
            @Override
            public void onGranted() {
                // An outdated `libagora-rtc-sdk.so` is downloaded behind a loading dialog; when it
                // is current, the flow goes straight to `requestSpeak`.
                if (!NativeSoManager.getInstance().isSoUpToDate("libagora-rtc-sdk.so")) {
                    LoadingDialog dialog = new LoadingDialog(context, "更新资源中...");
                    // Runs on every dismissal (timeout, success or failure) and re-checks the
                    // library, so a dialog closed early tells the user the update continues.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!NativeSoManager.getInstance().isSoUpToDate("libagora-rtc-sdk.so")) {
                                presenter.showToast("资源仍在更新中，完成会有提示");
                            }
                        }
                    });
                    NativeSoManager.getInstance().downloadSoWithCallback("libagora-rtc-sdk.so", new DownloadManager.DownloadCallback() {
                        @Override
                        public void onStart(String soName, long totalSize) {
                            // Dialog and toast calls from download callbacks go through
                            // `HandlerManager` rather than running inside the callback.
                            HandlerManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.show();
                                }
                            });
                            // The dialog closes itself after 5000 ms if still showing, while the
                            // download may still be running.
                            HandlerManager.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }, 5000);
                        }

                        @Override
                        public void onProgress(String soName, long downloadedSize, long totalSize) {

                        }

                        @Override
                        public void onSuccess(String soName, long soScoreVersion, long targetScoreVersion) {
                            HandlerManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    presenter.showToast("连麦的资源已更新成功，现在可以使用了");
                                    // 连麦仍在进行时继续申请
                                    if (getRepository().connectId != -1) {
                                        // The request resumes automatically but still passes
                                        // through the queued check and the 10 s rate limit.
                                        requestSpeak();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed() {
                            HandlerManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // Uses `ToastUtil` with the captured context rather than the
                                    // presenter.
                                    ToastUtil.showToast(context, "未找到该互动相关资源，请重启！");
                                }
                            });
                        }
                    });
                } else {
                    requestSpeak();
                }
            }

            @Override
            public void onDenied() {

            }

            @Override
            public void onAlwaysDenied() {

            }
        });
    }

    @Override
    public void enqueue(boolean isVideo) {
        // The linking view is shown before the server answers; it is not reverted on error.
        MicStatistics.getInstance().reportMicRequest(isVideo);
        presenter.hideQueueView();
        getRepository().enqueueMic(isVideo, new MicRepository.OnEnqueueCallback() {
            @Override
            public void onEnqueueSuccess() {
                // `queued` must be set before `refreshButton` and `showLinkInfo`, which read it to
                // show "取消排队" and the success text.
                setQueued(true);
                getRepository().isVideoEnabled = isVideo;
                presenter.refreshButton();
                presenter.showLinkInfo();
            }

            @Override
            public void onEnqueueError(String message) {
                // An error only shows the message; the queued flag stays as it was.
                presenter.showToast3(message);
            }
        });
    }

    @Override
    public void dequeue() {
        getRepository().dequeueMic(new MicRepository.OnDequeueCallback() {
            @Override
            public void onDequeueSuccess(MicDequeueBean.Data bean) {
                // A success with null data changes nothing; otherwise queued and video are cleared
                // and the queue display is refreshed from the response.
                if (bean != null) {
                    setQueued(false);
                    getRepository().isVideoEnabled = false;
                    presenter.refreshButton();
                    presenter.showLinkInfo();
                    presenter.onQueueUpdated(bean.getTopThree(), bean.getQueueLength());
                    presenter.showToast("已成功退出队列");
                }
            }

            @Override
            public void onDequeueError(String message) {
                presenter.showToast3(message);
            }
        });
    }

    @Override
    public void sendLike() {
        MicStatistics.getInstance().reportMicClickLike();
        getRepository().likeConnect(new MicRepository.OnLikeCallback() {
            @Override
            public void onLikeSuccess(int position) {
                // The value from the like response is passed on and shown as the mic level.
                presenter.showSpeakingUser(position);
            }

            @Override
            public void onLikeError(String message) {
                presenter.showMessage(message);
            }
        });
    }
}
