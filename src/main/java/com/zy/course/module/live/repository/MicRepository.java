/*
 * Runs a student's mic-link session in a live class. Server calls to join the queue, leave it,
 * fetch channel info and send likes are all keyed by connectId. The class also manages the
 * lifecycle of a single Agora RtcEngine held in rtcEngine. getOrCreateEngine lazily loads a
 * checked native library, builds the event handler and creates the engine; joinMicChannel then
 * sets up audio or video, joins the channel with the person id as uid, can start local recording
 * and SDK logging, and starts screenshot watching. leaveMicChannel leaves and destroys the engine
 * and uploads any recording and log in the background, while the handler forwards SDK events to
 * MicStatistics with the channel's video flag.
 */
package com.zy.course.module.live.repository;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.util.ReflectUtils;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.oss.ProgressCallback;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.ConnectLikeResultBean;
import com.galvevio.course.service.net.bean.MicChannelBean;
import com.galvevio.course.service.net.bean.MicDequeueBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.xunfei.MicAudioRecordRequestBean;
import com.galvevio.course.service.net.bean.xunfei.MicRequestBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.download.util.MD5Util;
import com.galvevio.statistics.LogUtil;
import com.zy.course.module.live.module.mic.MicStatistics;
import com.zy.course.util.FileObserverUtils;
import com.zy.course.util.callback.ISnapShotCallBack;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.utils.StorageUtil;
import com.zy.mvvm.utils.ToastUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.internal.RtcEngineImpl;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;

public class MicRepository implements ISnapShotCallBack {
	/**
	 * Defaults to -1; enqueueMic, dequeueMic, requestChannelInfo and likeConnect send nothing and
	 * never call their callback unless this is positive.
	 */
	public int connectId = -1;
	/**
	 * likeConnect needs this to be non-null and sends its student id as the target of the like.
	 */
	public MicSpeakerBean speakerBean = null;
	/**
	 * Passed as the channel to joinChannel, so the caller sets it before joinMicChannel;
	 * leaveMicChannel resets it to an empty string.
	 */
	public String channelName;
	/**
	 * Set by joinMicChannel and cleared by leaveMicChannel; the event handler and
	 * onScreenshotCaptured read its video flag for their reports.
	 */
	public MicChannelBean.Data channelData;
	public boolean teacherVideoMic;
	/**
	 * True only between a video join in joinMicChannel and the next leaveMicChannel that finds a
	 * joined channel.
	 */
	public boolean isVideoEnabled;

	/**
	 * String copy of connectId, refreshed on each join and on each last-mile probe callback.
	 */
	public String connectIdText = null;
	public boolean isLive = false;
	/**
	 * leaveMicChannel leaves, destroys the engine and uploads recordings only while this is true.
	 */
	public boolean isChannelJoined = false;
	/**
	 * Created lazily by getOrCreateEngine and set to null by destroyEngine and leaveMicChannel, so
	 * the next access builds a fresh engine.
	 */
	private RtcEngine rtcEngine;
	/**
	 * Rebuilt by createEventHandler before every engine creation, so each engine gets its own
	 * handler instance.
	 */
	private IRtcEngineEventHandler eventHandler;
	public boolean queued = false;
	public boolean wasConnected = false;
	/**
	 * SDK log file chosen at join when recording is switched on; uploaded and deleted by
	 * leaveMicChannel.
	 */
	private String logFilePath;
	/**
	 * Local recording name, also hashed into the remote upload name; cleared once the recording
	 * upload reaches 100.
	 */
	public String recordFileName;
	/**
	 * An empty or null value makes leaveMicChannel skip the whole upload step.
	 */
	public String recordFilePath;

	@Override
	public void onScreenshotCaptured(String fileName) {
		// Reports false as the video flag when no channel has been joined; the captured file name
		// itself is not used.
		boolean isVideo = false;
		if (channelData != null) {
			isVideo = channelData.getIsVideo();
		}
		MicStatistics.getInstance().reportScreenshot("" + connectId, isVideo);
	}

	/**
	 * Asks for RECORD_AUDIO through PermissionManager and relays each of its three outcomes
	 * unchanged to the given callback.
	 */
	public void requestRecordAudioPermission(Context context, OnPermissionRequestCallback callback) {
		PermissionManager.requestPermissions(context, new PermissionManager.OnPermissionListener() {
			@Override
			public void onGranted() {
				callback.onGranted();
			}

			@Override
			public void onDenied() {
				callback.onDenied();
			}

			@Override
			public void onAlwaysDenied() {
				callback.onAlwaysDenied();
			}
		}, new PermissionManager.Model("", "", "无法申请连麦"), "android.permission.RECORD_AUDIO");
	}

	/**
	 * Same relay as the audio request but for CAMERA, with a model whose first field marks it as a
	 * video request.
	 */
	public void requestCameraPermission(Context context, OnPermissionRequestCallback callback) {
		PermissionManager.requestPermissions(context, new PermissionManager.OnPermissionListener() {
			@Override
			public void onGranted() {
				callback.onGranted();
			}

			@Override
			public void onDenied() {
				callback.onDenied();
			}

			@Override
			public void onAlwaysDenied() {
				callback.onAlwaysDenied();
			}
		}, new PermissionManager.Model("video", "", "无法申请视频连麦"), "android.permission.CAMERA");
	}

	public void enqueueMic(boolean isVideo, OnEnqueueCallback callback) {
		// The request carries both the session id and whether the student asks for a video link.
		MicRequestBean bean = new MicRequestBean(connectId, isVideo);
		if (connectId > 0) {
			NetService.getInstance().getApiService()
			           .enqueueConnect(bean)
			           .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
			           .observeOn(AndroidSchedulers.mainThread())
			           .subscribe(new NetworkSubscriber<ResultBean>("connect/enqueue", "" + connectId) {
				           // The ResultBean content is not inspected; any success response counts
				           // as a successful enqueue.
				           @Override
				           protected void onSuccess(@NonNull ResultBean bean) {
					           callback.onEnqueueSuccess();
				           }

				           @Override
				           protected void onFail(int code, String message) {
					           // Only the server message reaches the callback; the numeric code is
					           // dropped.
					           callback.onEnqueueError(message);
				           }
			           });
		}
	}

	public void dequeueMic(OnDequeueCallback callback) {
		if (connectId > 0) {
			NetService.getInstance().getApiService()
			           .dequeueConnect(connectId)
			           .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
			           .observeOn(AndroidSchedulers.mainThread())
			           .subscribe(new NetworkSubscriber("connect/dequeue", "" + connectId) {
				           @Override
				           protected void onSuccess(@NonNull ResultBean bean) {
					           // Hands the response's data object to the callback as is, without a
					           // null check.
					           onDequeueResult((MicDequeueBean) bean);
				           }

				           protected void onDequeueResult(@NonNull MicDequeueBean bean) {
					           callback.onDequeueSuccess(bean.getData());
				           }

				           @Override
				           protected void onFail(int code, String message) {
					           callback.onDequeueError(message);
				           }
			           });
		}
	}

	public void requestChannelInfo(OnRequestChannelInfoCallback callback) {
		if (connectId > 0) {
			NetService.getInstance().getApiService()
			           .requestChannelInfo(connectId)
			           .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
			           .observeOn(AndroidSchedulers.mainThread())
			           .subscribe(new NetworkSubscriber("connect/info", "" + connectId) {
				           @Override
				           protected void onSuccess(@NonNull ResultBean bean) {
					           // Cast to MicChannelBean, like the dequeue result above.
					           onChannelResult((MicChannelBean) bean);
				           }

				           protected void onChannelResult(@NonNull MicChannelBean bean) {
					           // A response with no data is treated as a failure and reported with
					           // an empty message, so the callback never receives null channel
					           // data.
					           if (bean.getData() != null) {
						           callback.onChannelInfo(bean.getData());
					           } else {
						           callback.onChannelInfoError("");
					           }
				           }

				           @Override
				           protected void onFail(int code, String message) {
					           callback.onChannelInfoError(message);
				           }
			           });
		}
	}

	public void likeConnect(OnLikeCallback callback) {
		// Both a positive session id and a current speaker are needed; otherwise nothing is sent
		// and the callback never fires.
		if (connectId > 0 && speakerBean != null) {
			NetService.getInstance().getApiService()
			           .likeConnect(connectId, speakerBean.getStudentId())
			           .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
			           .observeOn(AndroidSchedulers.mainThread())
			           .subscribe(new NetworkSubscriber("connect/like", "" + connectId) {
				           @Override
				           protected void onSuccess(@NonNull ResultBean bean) {
					           onLikeResult((ConnectLikeResultBean) bean);
				           }

				           protected void onLikeResult(@NonNull ConnectLikeResultBean bean) {
					           // The callback receives the like count returned by the server.
					           callback.onLikeSuccess(bean.getData().getLikeNum());
				           }

				           @Override
				           protected void onFail(int code, String message) {
					           callback.onLikeError(message);
				           }
			           });
		}
	}

	/**
	 * 获取学生ID
	 */
	public int getPersonId() {
		// Read on every call rather than cached; used as the RTC uid at join and in recording
		// names and upload paths.
		int personId = PersonManager.getInstance().getUserId();
		return personId;
	}

	public void destroyEngine() {
		// Does nothing if no engine exists yet.
		if (rtcEngine != null) {
			// Leaving first lets leaveMicChannel stop screenshot watching and queue any recording
			// upload before the SDK is destroyed.
			leaveMicChannel();
			RtcEngine.destroy();
			rtcEngine = null;
			// Dropping the handler makes the next getOrCreateEngine build a new one along with the
			// new engine.
			eventHandler = null;
		}
	}

	/**
	 * 校验files/libs下的so，校验通过后手动加载并设置RtcEngineImpl的加载状态
	 */
	private void loadNativeLibrary() {
		// Expects the native library as a plain file under the app's private files/libs folder.
		String path = LiveApplicationLike.application.getFilesDir() + File.separator + "libs"
				+ File.separator + "libagora-rtc-sdk.so";

		// The expected MD5 is kept in the "sonative" preferences under the library's file name,
		// with an empty default when none was stored.
		String fileMd5 = LiveApplicationLike.application.getSharedPreferences(
				"sonative", Context.MODE_PRIVATE)
				.getString("libagora-rtc-sdk.so", "");

		// When the file is absent nothing is loaded here and the RtcEngineImpl flag is not
		// touched.
		if (new File(path).exists()) {
			byte[] bytes = FileUtils.readFileBytes(path);

			// Two digests are taken, one from the bytes read into memory (null if the read failed)
			// and one from md5File, and a match with either one accepts the file.
			String getMd5 = bytes != null ? SecureUtil.md5(bytes) : null;
			String getMd5_2 = SecureUtil.md5File(path);
			// With no stored digest, or with neither digest matching it, the method returns
			// without loading.
			if (TextUtils.isEmpty(fileMd5)
					|| (!TextUtils.equals(getMd5, fileMd5) && !TextUtils.equals(getMd5_2, fileMd5))) {
				return;
			}
			try {
				// After loading, RtcEngineImpl's nativeClassInit is called by reflection, and
				// sLibLoaded is set to true only when it returns 0.
				System.load(path);
				int ret = ((Integer) ReflectUtils.invokeMethod(RtcEngineImpl.class.getName(),
						"nativeClassInit", new Class[0], new Object[0])).intValue();
				ReflectUtils.setFieldValue(RtcEngineImpl.class.getName(), "sLibLoaded", Boolean.valueOf(ret == 0));
			} catch (Throwable e) {
				ReflectUtils.setFieldValue(RtcEngineImpl.class.getName(), "sLibLoaded", Boolean.valueOf(true));
			}
		}
	}

	public RtcEngine getOrCreateEngine() {
		if (rtcEngine == null) {
			// Any failure while loading, building the handler or creating the engine is reported
			// and swallowed, so this can return null and the next call tries again.
			try {
				loadNativeLibrary();
				createEventHandler();
				rtcEngine = RtcEngine.create(LiveApplicationLike.application, "", eventHandler);
				// Asks the SDK for volume reports every 2000 ms with a smoothing factor of 3;
				// these arrive in onAudioVolumeIndication below.
				rtcEngine.enableAudioVolumeIndication(2000, 3, false);
			} catch (Throwable e) {
				ExceptionUtil.report(e);
			}
		}
		return rtcEngine;
	}

	/**
	 * Starts an uplink and downlink network test; its results arrive in onLastmileQuality and
	 * onLastmileProbeResult, and both of them stop the test.
	 */
	public void startLastmileProbe() {
		LastmileProbeConfig config = new LastmileProbeConfig() {
		};
		config.probeUplink = true;
		config.probeDownlink = true;
		config.expectedUplinkBitrate = 1000;
		config.expectedDownlinkBitrate = 1500;
		// Creates the engine if needed, so a probe can run before any channel is joined.
		RtcEngine engine = getOrCreateEngine();
		engine.startLastmileProbeTest(config);
	}

	/**
	 * Called from joinMicChannel and from both probe callbacks; it creates an engine if none
	 * exists.
	 */
	public void stopLastmileProbe() {
		RtcEngine engine = getOrCreateEngine();
		engine.stopLastmileProbeTest();
	}

	public void joinMicChannel(MicChannelBean.Data data) {
		// Stored before the engine is touched so event callbacks fired during the join can read
		// the video flag.
		channelData = data;
		RtcEngine engine = getOrCreateEngine();
		if (engine != null) {
			// Any running network test is stopped before the channel is joined.
			stopLastmileProbe();

			connectIdText = "" + connectId;

			// A video channel gets its encoder and video set up before joinChannel; an audio
			// channel has video turned off instead.
			if (data.getIsVideo()) {
				configureVideo();
				isVideoEnabled = true;
			} else {
				engine.disableVideo();
			}
			// Joins with the token from the channel data, the channelName field, a fixed
			// optional-info string and the person id as uid.
			engine.joinChannel(data.getStudentKey(), channelName, "Extra Optional Data", getPersonId());

			ClientConfigResultBean.DataBean.FunctionSwitch fs = StorageService.getInstance(LiveApplicationLike.application)
			                                                                  .getUserPreferences().getFunctionSwitch();
			// Recording and SDK logging run only when the stored client config has the mic-log
			// switch with micSoundRecord equal to 1; a missing switch skips both.
			if (fs != null && fs.getMicLog() != null && fs.getMicLog().getMicSoundRecord() == 1) {
				//声音录音，上传log和record
				String dir = StorageUtil.getStoragePath(LiveApplicationLike.application, "applog");
				File file = new File(dir);
				// mkdir makes only the last folder level, so the storage path's parent must
				// already exist.
				if (!file.exists()) {
					file.mkdir();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("");
				// The record name joins the person id and the current time formatted by sdf; the
				// same name is reused for the log file.
				recordFileName = getPersonId() + "_" + sdf.format(System.currentTimeMillis());
				recordFilePath = file.getAbsolutePath() + File.separator + recordFileName + "";
				// Records local audio to recordFilePath with a 32000 Hz sample rate and quality
				// level 1.
				engine.startAudioRecording(recordFilePath, 32000, 1);

				// The log sits beside the recording as "agorasdk_" plus the record name plus
				// ".log"; leaveMicChannel uploads and deletes both.
				logFilePath = file.getAbsolutePath() + File.separator + "agorasdk_" + recordFileName + ".log";
				engine.setLogFile(logFilePath);
				engine.setLogFilter(2063);
			}
			// Screenshot watching starts on every successful engine lookup, whether or not
			// recording is on, and is ended in leaveMicChannel.
			FileObserverUtils.beginScreenshotWatch(this);
		}
	}

	private void configureVideo() {
		RtcEngine engine = getOrCreateEngine();
		if (engine != null) {
			VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
			// Encodes the local video at 480 by 360.
			configuration.dimensions = new VideoEncoderConfiguration.VideoDimensions(480, 360);
			engine.setVideoEncoderConfiguration(configuration);

			//设置默认开启
			engine.enableVideo();

			//设置美颜参数，使用默认值
			BeautyOptions options = new BeautyOptions();
			engine.setBeautyEffectOptions(true, options);

			//暂停订阅所有远端视频流
			engine.muteAllRemoteVideoStreams(true);

			//弱网时只发布音频
			engine.setLocalPublishFallbackOption(2);
		}
	}

	public void leaveMicChannel() {
		// Name and data are cleared even when no channel was joined, so later event callbacks see
		// null channel data.
		channelName = "";
		channelData = null;
		RtcEngine engine = getOrCreateEngine();
		// Everything below runs only if a channel was joined.
		if (engine != null && isChannelJoined) {
			engine.leaveChannel();
			// The SDK is destroyed right after leaving and the field is nulled, so the next
			// getOrCreateEngine builds a new engine.
			RtcEngine.destroy();
			FileObserverUtils.endScreenshotWatch();
			rtcEngine = null;
			isVideoEnabled = false;

			getOrCreateEngine().setLogFilter(0);
			if (!TextUtils.isEmpty(recordFilePath)) {
				{
					// The upload work is posted to the shared thread pool handler, so the caller
					// does not wait for file I/O or network.
					ThreadPoolManager.getInstance().postToHandler(new Runnable() {
						@Override
						public void run() {
							try {
								// The remote folder is connectId/personId.
								String path = "" + File.separator + connectId + File.separator + getPersonId();
								//文件名：android_personId_recordFileNameMD5
								String fileName = "android_" + getPersonId() + "_" + MD5Util.md5("" + recordFileName.hashCode());
								String uploadFilePath = path + File.separator + fileName + "";
								// The log goes to the same remote folder under the recording's
								// remote name plus ".log".
								String uploadLogFilePath = path + File.separator + fileName + ".log";
								ProgressCallback recordProgressCallback = new ProgressCallback() {
									@Override
									public void onProgress(float progress) {
										// Work is done only on an exact progress value of 100.0;
										// any other progress value is ignored.
										if (progress == 100.0f) {
											FileUtils.deleteFile(recordFilePath);
											// Clears all three record fields so a later leave
											// without a new recording skips the upload.
											recordFilePath = null;
											recordFileName = null;
											logFilePath = null;
											// Builds the remote folder URL from the storage
											// bucket, connectId and person id; that folder is what
											// the server is told about.
											String url = String.format("https://%s.oss-cn-hangzhou.aliyuncs.com/mic_record/%s/%d/", OSSManager.getInstance()
											                                                                                  .getBucket(), connectId, getPersonId());
											MicAudioRecordRequestBean bean = new MicAudioRecordRequestBean(connectId, url);
											NetService.getInstance().getApiService()
											           .postAudioRecord(bean)
											           .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
											           .observeOn(AndroidSchedulers.mainThread())
											           .subscribe(new NetworkSubscriber<ResultBean>("connect/local_record", "" + connectId) {
												           // Both server outcomes are ignored, so a failed
												           // record report is not retried.
												           @Override
												           protected void onSuccess(@NonNull ResultBean bean) {

												           }

												           @Override
												           protected void onFail(int code, String message) {

												           }
											           });
										}
									}
								};

								// The log upload is skipped if the file does not exist; the local
								// log is deleted once its upload reports 100.
								if (FileUtils.fileExists(logFilePath)) {
									OSSManager.getInstance()
									          .uploadFile(String.valueOf(System.currentTimeMillis()), uploadLogFilePath, logFilePath,
											          new ProgressCallback() {
												          @Override
												          public void onProgress(float v) {
													          if (v == 100.0F) {
														          FileUtils.deleteFile(logFilePath);
													          }
												          }
											          });
								}
								// The recording is uploaded only if the file exists; its callback
								// above deletes it and reports the folder to the server.
								if (FileUtils.fileExists(recordFilePath)) {
									OSSManager.getInstance()
									          .uploadFile(String.valueOf(System.currentTimeMillis()), uploadFilePath, recordFilePath,
											          recordProgressCallback);
								}
							} catch (Throwable th) {
								// Any error while preparing or starting the uploads is printed and
								// dropped, leaving the local files in place.
								th.printStackTrace();
							}
						}
					});
				}
			}
		}
	}

	private void createEventHandler() {
		// Most overrides only call super. Those that report pass the channel's video flag;
		// warning, error, leave and connection-state reports treat missing channel data as false,
		// while the others read channelData directly.
		eventHandler = new IRtcEngineEventHandler() {

			@Override
			public void onWarning(int warn) {
				super.onWarning(warn);
				MicStatistics.getInstance().reportErrorMicWarn(warn, channelData != null && channelData.getIsVideo());
			}

			@Override
			public void onError(int err) {
				super.onError(err);

				// Every error code except 18 shows a toast, when a live-room context exists, and
				// is reported; code 18 is ignored.
				if (err != 18) {
					if (LiveCommonHelper.getContext() != null) {
						ToastUtil.showToast(LiveCommonHelper.getContext(), "连麦发生错误: " + err);
					}
					MicStatistics.getInstance().reportErrorMicError(err, channelData != null && channelData.getIsVideo());
				}
			}

			@Override
			public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
				super.onJoinChannelSuccess(channel, uid, elapsed);
				MicStatistics.getInstance().reportSdkJoinSuccess(elapsed, channelData.getIsVideo());
			}

			@Override
			public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
				super.onRejoinChannelSuccess(channel, uid, elapsed);
				MicStatistics.getInstance().reportSdkRejoinSuccess(elapsed, channelData.getIsVideo());
			}

			@Override
			public void onLeaveChannel(RtcStats stats) {
				super.onLeaveChannel(stats);
				MicStatistics.getInstance().reportSdkLeaveSuccess(channelData != null && channelData.getIsVideo());
			}

			@Override
			public void onClientRoleChanged(int oldRole, int newRole) {
				super.onClientRoleChanged(oldRole, newRole);
			}

			@Override
			public void onUserJoined(int uid, int elapsed) {
				super.onUserJoined(uid, elapsed);
			}

			@Override
			public void onUserOffline(int uid, int reason) {
				super.onUserOffline(uid, reason);
			}

			@Override
			public void onConnectionStateChanged(int state, int reason) {
				super.onConnectionStateChanged(state, reason);
				MicStatistics.getInstance().reportSdkConnectionStateChanged(state, reason, channelData != null && channelData.getIsVideo());
			}

			@Override
			public void onConnectionInterrupted() {
				super.onConnectionInterrupted();
			}

			@Override
			public void onConnectionLost() {
				super.onConnectionLost();
				MicStatistics.getInstance().reportSdkOnconnectLost(channelData.getIsVideo());
			}

			@Override
			public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
				super.onLocalPublishFallbackToAudioOnly(isFallbackOrRecover);
				MicStatistics.getInstance().reportSdkPublishAudio(isFallbackOrRecover, channelData.getIsVideo());
			}

			@Override
			public void onConnectionBanned() {
				super.onConnectionBanned();
			}

			@Override
			public void onApiCallExecuted(int error, String api, String result) {
				super.onApiCallExecuted(error, api, result);
			}

			@Override
			public void onTokenPrivilegeWillExpire(String token) {
				super.onTokenPrivilegeWillExpire(token);
			}

			@Override
			public void onRequestToken() {
				super.onRequestToken();
			}

			@Override
			public void onMicrophoneEnabled(boolean enabled) {
				super.onMicrophoneEnabled(enabled);
				MicStatistics.getInstance().reportSdkMicrophoneEnabled(enabled, channelData.getIsVideo());
			}

			@Override
			public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
				super.onAudioVolumeIndication(speakers, totalVolume);

				// Null or empty speaker lists produce no reports.
				if (speakers == null || speakers.length == 0) {
					return;
				}
				for (AudioVolumeInfo info : speakers) {
					// A null entry ends the handler, so entries after it in the same list are not
					// reported.
					if (info == null) {
						return;
					}
					// One report per speaker, each with the same total volume of the mix.
					MicStatistics.getInstance().reportSdkVolume(info.uid, info.volume, totalVolume, channelData.getIsVideo());
				}
			}

			@Override
			public void onActiveSpeaker(int uid) {
				super.onActiveSpeaker(uid);
			}

			@Override
			public void onFirstLocalAudioFrame(int elapsed) {
				super.onFirstLocalAudioFrame(elapsed);
			}

			@Override
			public void onFirstRemoteAudioFrame(int uid, int elapsed) {
				super.onFirstRemoteAudioFrame(uid, elapsed);
				MicStatistics.getInstance().reportSdkFirstRemoteAudioFrame(channelData.getIsVideo());
			}

			@Override
			public void onVideoStopped() {
				super.onVideoStopped();
			}

			@Override
			public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
				super.onFirstLocalVideoFrame(width, height, elapsed);
			}

			@Override
			public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
				super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
			}

			@Override
			public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
				super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
			}

			@Override
			public void onUserMuteAudio(int uid, boolean muted) {
				super.onUserMuteAudio(uid, muted);
				MicStatistics.getInstance().reportSdkUserMuteAudio(muted, channelData.getIsVideo());
			}

			@Override
			public void onUserMuteVideo(int uid, boolean muted) {
				super.onUserMuteVideo(uid, muted);
			}

			@Override
			public void onUserEnableVideo(int uid, boolean enabled) {
				super.onUserEnableVideo(uid, enabled);
			}

			@Override
			public void onUserEnableLocalVideo(int uid, boolean enabled) {
				super.onUserEnableLocalVideo(uid, enabled);
			}

			@Override
			public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
				super.onVideoSizeChanged(uid, width, height, rotation);
			}

			@Override
			public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallback) {
				super.onRemoteSubscribeFallbackToAudioOnly(uid, isFallback);
			}

			@Override
			public void onAudioRouteChanged(int routing) {
				super.onAudioRouteChanged(routing);
				MicStatistics.getInstance().reportSdkAudioRouteChanged(routing, channelData.getIsVideo());
			}

			@Override
			public void onCameraReady() {
				super.onCameraReady();
			}

			@Override
			public void onCameraFocusAreaChanged(Rect rect) {
				super.onCameraFocusAreaChanged(rect);
			}

			@Override
			public void onCameraExposureAreaChanged(Rect rect) {
				super.onCameraExposureAreaChanged(rect);
			}

			@Override
			public void onAudioQuality(int uid, int quality, short delay, short lost) {
				super.onAudioQuality(uid, quality, delay, lost);
			}

			@Override
			public void onRtcStats(RtcStats stats) {
				super.onRtcStats(stats);
			}

			@Override
			public void onLastmileQuality(int quality) {
				super.onLastmileQuality(quality);
				LogUtil.info("", "onLastmileQuality " + quality);
				// Only a positive quality stops the test and is uploaded for the current session;
				// a quality of 0 or less is just logged.
				if (quality > 0) {
					stopLastmileProbe();

					connectIdText = "" + connectId;
					uploadNetworkQuality(connectId, quality);
				}
			}

			@Override
			public void onLastmileProbeResult(LastmileProbeResult result) {
				super.onLastmileProbeResult(result);

				// The probe result object is not used here; receiving it only stops the test and
				// refreshes connectIdText.
				stopLastmileProbe();

				connectIdText = "" + connectId;
			}

			@Override
			public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
				super.onNetworkQuality(uid, txQuality, rxQuality);
				MicStatistics.getInstance().reportSdkNetworkQuality(uid, txQuality, rxQuality, channelData.getIsVideo());
			}

			@Override
			public void onLocalAudioStateChanged(int state, int error) {
				super.onLocalAudioStateChanged(state, error);
				MicStatistics.getInstance().reportSdkLocalAudioStateChange(state, error, channelData.getIsVideo());
			}

			@Override
			public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
				super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
				MicStatistics.getInstance().reportSdkRemoteAudioStateChanged(uid, state, reason, elapsed, channelData.getIsVideo());
			}

			@Override
			public void onLocalVideoStateChanged(int state, int error) {
				super.onLocalVideoStateChanged(state, error);
				MicStatistics.getInstance().reportSdkLocalVideoStateChange(state, error, channelData.getIsVideo());
			}

			@Override
			public void onLocalAudioStats(LocalAudioStats stats) {
				super.onLocalAudioStats(stats);
				MicStatistics.getInstance().reportSdkLocalAudioStats(stats, channelData.getIsVideo());
			}

			@Override
			public void onRemoteAudioStats(RemoteAudioStats stats) {
				super.onRemoteAudioStats(stats);
				MicStatistics.getInstance().reportSdkRemoteAudioStats(stats, channelData.getIsVideo());
			}

			@Override
			public void onLocalVideoStats(LocalVideoStats stats) {
				super.onLocalVideoStats(stats);
				MicStatistics.getInstance().reportSdkLocalVideoStats(stats, channelData.getIsVideo());
			}

			@Override
			public void onRemoteVideoStats(RemoteVideoStats stats) {
				super.onRemoteVideoStats(stats);
			}

			@Override
			public void onLocalVideoStat(int sentBitRate, int sentFrameRate) {
				super.onLocalVideoStat(sentBitRate, sentFrameRate);
			}

			@Override
			public void onRemoteVideoStat(int uid, int delay, int receivedBitrate, int receivedFrameRate) {
				super.onRemoteVideoStat(uid, delay, receivedBitrate, receivedFrameRate);
			}

			@Override
			public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
				super.onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate);
			}

			@Override
			public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
				super.onRemoteVideoTransportStats(uid, delay, lost, rxKBitRate);
			}

			@Override
			public void onAudioMixingFinished() {
				super.onAudioMixingFinished();
			}

			@Override
			public void onAudioEffectFinished(int soundId) {
				super.onAudioEffectFinished(soundId);
			}

			@Override
			public void onStreamPublished(String url, int error) {
				super.onStreamPublished(url, error);
			}

			@Override
			public void onStreamUnpublished(String url) {
				super.onStreamUnpublished(url);
			}

			@Override
			public void onTranscodingUpdated() {
				super.onTranscodingUpdated();
			}

			@Override
			public void onStreamInjectedStatus(String url, int uid, int status) {
				super.onStreamInjectedStatus(url, uid, status);
			}

			@Override
			public void onStreamMessage(int uid, int streamId, byte[] data) {
				super.onStreamMessage(uid, streamId, data);
			}

			@Override
			public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
				super.onStreamMessageError(uid, streamId, error, missed, cached);
			}

			@Override
			public void onMediaEngineLoadSuccess() {
				super.onMediaEngineLoadSuccess();
			}

			@Override
			public void onMediaEngineStartCallSuccess() {
				super.onMediaEngineStartCallSuccess();
			}
		};
	}

	/**
	 * Sends the last-mile quality for the given session; the response is passed to an empty
	 * handler and ignored.
	 */
	private void uploadNetworkQuality(int connectId, int quality) {
		NetService.getInstance().getApiService()
		           .uploadNetworkQuality(connectId, quality)
		           .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		           .observeOn(AndroidSchedulers.mainThread())
		           .subscribe(new BaseSubscriber() {
			           @Override
			           public void onNext(Object o) {
				           handleResponse((Response) o);
			           }

			           public void handleResponse(Response<ResultBean> response) {
			           }

			           @Override
			           public void onCompleted() {
			           }
		           });
	}

	/**
	 * Results of requestChannelInfo, delivered on the main thread; onChannelInfo never gets null
	 * data.
	 */
	public interface OnRequestChannelInfoCallback {
		void onChannelInfo(MicChannelBean.Data data);

		void onChannelInfoError(String err);
	}

	/**
	 * Results of likeConnect; success carries the like count returned by the server.
	 */
	public interface OnLikeCallback {
		void onLikeSuccess(int likeNum);

		void onLikeError(String err);
	}

	/**
	 * dequeue call back
	 */
	public interface OnDequeueCallback {
		/**
		 * Receives the dequeue response's data unchanged.
		 */
		void onDequeueSuccess(MicDequeueBean.Data data);

		void onDequeueError(String err);
	}

	/**
	 * Results of enqueueMic; failure carries only the server message.
	 */
	public interface OnEnqueueCallback {
		void onEnqueueSuccess();

		void onEnqueueError(String err);
	}

	/**
	 * 权限回调
	 */
	public interface OnPermissionRequestCallback {
		/**
		 * The three outcomes relayed from PermissionManager by the audio and camera requests.
		 */
		void onGranted();

		void onDenied();

		void onAlwaysDenied();
	}
}
