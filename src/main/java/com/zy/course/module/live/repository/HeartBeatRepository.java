/*
 * Runs the live-room heartbeat with two threads. Every 10 seconds the beat thread asks the
 * registered callback to send a heartbeat when the class plan is loaded and the app is in the
 * foreground, otherwise it records why it skipped. Every 5 seconds the watchdog adds 5000 ms to
 * elapsedSinceBeat, restarts a dead beat thread, and, once 20 seconds pass without a successful
 * response, acts on errorReason. requestHeartBeat makes the network call: a success resets the
 * counter and updates server timing in TempRepository, and a failure sets errorReason for the
 * watchdog. The beat thread starts the watchdog on each pass, so starting the beat thread brings
 * up both.
 */
package com.zy.course.module.live.repository;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.SszThrowable;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.LivePresenter;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.video.BaseRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.TextUtil;

import java.net.UnknownHostException;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 心跳数据仓库
 */
public class HeartBeatRepository extends BaseRepository {

	public interface HEARTBEAT_FAIL_REASON {
	}

	/**
	 * Milliseconds counted by the watchdog since the last reset. It is zeroed by start and by each
	 * successful response, and it is written from several threads, hence volatile.
	 */
	private volatile long elapsedSinceBeat;
	/**
	 * Read by the watchdog's switch. The beat thread sets it only when it skips a beat, and
	 * request failures overwrite it; a success does not clear it.
	 */
	private String errorReason;
	/**
	 * The first callback wins: startThreads keeps it once set, and stopHeartBeat does not clear
	 * it.
	 */
	private OnHeartBeatCallback heartBeatCallback;
	/**
	 * Last response whose version differed from lastPlayTime; later responses with an unchanged
	 * version redeliver this same object.
	 */
	private LiveHeartBeatResultBean.DataBean lastHeartBeatData;
	private long lastBeatTimestamp;
	private volatile HeartBeatThread heartBeatThread;
	private volatile HeartBeatDemonsThread watchdogThread;

	/**
	 * Resets only the data state, not the threads. After this, the next response with a non-zero
	 * version is treated as new. lastBeatTimestamp is kept.
	 */
	public void resetHeartBeat() {
		TempRepository.lastPlayTime = 0;
		lastHeartBeatData = null;
		elapsedSinceBeat = 0;
	}

	/**
	 * The counter is zeroed before the threads start, so the watchdog does not act on a stale
	 * count from an earlier session.
	 */
	public void startHeartBeat(OnHeartBeatCallback callback) {
		resetElapsed();
		startThreads(callback);
		SszStatisticsManager.Event().build(new Builder<EventObject.live.heartbeat.start>() {
			@Override
			public EventObject.live.heartbeat.start build(EventObject.live.heartbeat.start event) {
				event.clazz_plan_id = TempRepository.clazzPlanId;
				return event;
			}
		}).record();
	}

	/**
	 * Interrupting ends each loop at its next sleep or loop check, because a pending interrupt
	 * makes Thread.sleep throw at once.
	 */
	public void stopHeartBeat() {

		if (heartBeatThread != null && heartBeatThread.isAlive()) {
			heartBeatThread.interrupt();
			heartBeatThread = null;
		}
		if (watchdogThread != null && watchdogThread.isAlive()) {
			watchdogThread.interrupt();
			watchdogThread = null;
		}

		SszStatisticsManager.Event().build(new Builder<EventObject.live.heartbeat.finish>() {
			@Override
			public EventObject.live.heartbeat.finish build(EventObject.live.heartbeat.finish event) {
				event.clazz_plan_id = TempRepository.clazzPlanId;
				return event;
			}
		}).record();

	}

	/**
	 * Synchronized on the same monitor as startThreads. Clearing a dead thread reference is what
	 * lets startThreads create a new thread with the stored callback.
	 */
	public synchronized void restartHeartBeat() {

		if (heartBeatThread == null || !heartBeatThread.isAlive()) {
			heartBeatThread = null;
			startThreads(heartBeatCallback);
			SszStatisticsManager.Event().build(new Builder<EventObject.live.heartbeat.restart>() {
				@Override
				public EventObject.live.heartbeat.restart build(EventObject.live.heartbeat.restart event) {
					event.clazz_plan_id = TempRepository.clazzPlanId;
					return event;
				}
			}).record();
		}

	}

	public interface OnHeartBeatCallback {

		void onHeartBeat();

	}

	public interface OnHeartbeatDataCallback {

		void onHeartBeatData(LiveHeartBeatResultBean.DataBean dataBean);

	}

	/**
	 * The synchronization keeps two callers from each creating a beat thread. A new thread always
	 * starts with errorReason "unknown".
	 */
	private synchronized void startThreads(OnHeartBeatCallback callback) {

		if (heartBeatCallback == null) {
			heartBeatCallback = callback;
		}
		if (heartBeatThread == null) {
			errorReason = "unknown";
			heartBeatThread = new HeartBeatThread();
			heartBeatThread.start();
		}

	}

	/**
	 * Called from the beat thread on every pass, so a dead watchdog is recreated within about 10
	 * seconds.
	 */
	private void startWatchdog() {

		if (watchdogThread == null || !watchdogThread.isAlive()) {
			watchdogThread = new HeartBeatDemonsThread();
			watchdogThread.start();
		}

	}

	private void resetElapsed() {
		elapsedSinceBeat = 0;
	}

	private class HeartBeatThread extends Thread {

		@Override
		public void run() {

			super.run();
			while (!isInterrupted()) {

				startWatchdog();

				// Conditions are checked in this order, so only the first failing one is recorded.
				// When all pass, errorReason keeps its previous value and the callback is expected
				// to send the request.
				if (heartBeatCallback == null) {
					errorReason = "heartbeat_callback_null";
				} else if (!TempRepository.clazzPlanLoaded) {
					errorReason = "request_live_info_fail";
				} else if (!TempRepository.isForeground) {
					errorReason = "in_background";
				} else {
					try {
						SszStatisticsManager.Event().build(new Builder<EventObject.live.heartbeat.send_request>() {
							@Override
							public EventObject.live.heartbeat.send_request build(EventObject.live.heartbeat.send_request event) {
								event.clazz_plan_id = TempRepository.clazzPlanId;
								return event;
							}
						}).record();
						heartBeatCallback.onHeartBeat();
					} catch (Throwable throwable) {
						ExceptionUtil.report(throwable);
						SszStatisticsManager.Event().build(new Builder<EventObject.error_report.heartbeat.error_live_heart_api_crash>() {
							@Override
							public EventObject.error_report.heartbeat.error_live_heart_api_crash build(EventObject.error_report.heartbeat.error_live_heart_api_crash event) {
								event.clazz_plan_id = TempRepository.clazzPlanId;
								event.error_message = throwable.getLocalizedMessage();
								return event;
							}
						}).record();
					}
				}
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					ExceptionUtil.report(e);
					break;
				}

			}

		}

	}

	private class HeartBeatDemonsThread extends Thread {

		@Override
		public void run() {

			super.run();
			while (!isInterrupted()) {

				// Restarts through the synchronized restartHeartBeat; that method does nothing if
				// another caller has already replaced the thread.
				if (heartBeatThread == null || !heartBeatThread.isAlive()) {
					SszStatisticsManager.Event().build(new Builder<EventObject.error_report.heartbeat.error_thread_died>() {
						@Override
						public EventObject.error_report.heartbeat.error_thread_died build(EventObject.error_report.heartbeat.error_thread_died event) {
							event.clazz_plan_id = TempRepository.clazzPlanId;
							return event;
						}
					}).record();
					restartHeartBeat();
				} else {
					// The counter reaches 20 000 after four passes, so the action first runs on
					// the fifth pass, about 20 s after the last reset. It repeats on each later
					// pass until a success resets the counter.
					if (elapsedSinceBeat >= 20 * 1000) {
						SszStatisticsManager.Event().build(new Builder<EventObject.error_report.heartbeat.error_delay>() {
							@Override
							public EventObject.error_report.heartbeat.error_delay build(EventObject.error_report.heartbeat.error_delay event) {
								event.clazz_plan_id = TempRepository.clazzPlanId;
								event.type = errorReason;
								return event;
							}
						}).record();
						// "network_disconnect" and "unknown" fall to default, so those cases are
						// only logged.
						switch (errorReason) {

							case "request_live_info_fail":
								if (!TextUtil.isEmpty(TempRepository.clazzPlanId)) {
									LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
										@Override
										public void onResult(LivePresenter data) {
											data.enterRoom(TempRepository.clazzPlanId, false);
										}
									});
								}
								break;
							case "request_heartbeat_error":
							case "request_heartbeat_fail":
								LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
									@Override
									public void onResult(LivePresenter data) {
										data.requestHeartBeat();
									}
								});
								break;
							case "in_background":
							case "heartbeat_callback_null":
							default:
								break;

						}
					}
				}

				// Incremented after the check, so a reset made during this pass is counted from
				// here.
				elapsedSinceBeat += 5 * 1000;

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					ExceptionUtil.report(e);
					break;
				}

			}

		}

	}

	/**
	 * Sends TempRepository.lastPlayTime with the class plan id; the response's version is compared
	 * against that value below.
	 */
	public void requestHeartBeat(OnHeartbeatDataCallback callback) {
		NetService.getInstance().getBusinessService().liveHeartBeat(TempRepository.clazzPlanId, TempRepository.lastPlayTime)
				.subscribeOn(SchedulersUtil.getHeartbeatScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("live/heart_beat", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean data) {
						handleHeartBeat((LiveHeartBeatResultBean) data);
					}

					protected void handleHeartBeat(@NonNull LiveHeartBeatResultBean heartBeatResultBean) {

						resetElapsed();
						SszStatisticsManager.Event().build(new Builder<EventObject.live.heartbeat.request_success>() {
							@Override
							public EventObject.live.heartbeat.request_success build(EventObject.live.heartbeat.request_success request_success) {
								request_success.clazz_plan_id = TempRepository.clazzPlanId;
								return request_success;
							}
						}).record();
						LiveHeartBeatResultBean.DataBean dataBean = heartBeatResultBean.getData();
						// For example, a previous server timestamp of 1000 and a new one of 11000
						// give a heartbeatInterval of 10000. The first success after creation
						// gives 0.
						TempRepository.heartbeatInterval = lastBeatTimestamp > 0 ? dataBean.getTimestamp() - lastBeatTimestamp : 0;
						lastBeatTimestamp = dataBean.getTimestamp();
						// Local millisecond clock minus the server timestamp.
						TempRepository.serverTimeOffset = System.currentTimeMillis() - dataBean.getTimestamp();

						// A lastPlayTime of -1 is consumed by one response: it is set to 0 and
						// nothing is cached, so the next response with a non-zero version counts
						// as new.
						if (TempRepository.lastPlayTime == -1) {
							TempRepository.lastPlayTime = 0;
						} else if (TempRepository.lastPlayTime != dataBean.getVersion()) {
							TempRepository.lastPlayTime = dataBean.getVersion();
							lastHeartBeatData = dataBean;
						}

						// Nothing is delivered until some response has carried a new version since
						// the last reset.
						if (lastHeartBeatData == null) {
							return;
						}

						callback.onHeartBeatData(lastHeartBeatData);

					}

					@Override
					protected void onFail(int code, String message) {

						// Only the reason is set. The counter keeps growing, so the watchdog
						// triggers a new request after about 20 s.
						errorReason = "request_heartbeat_fail";

					}

					@Override
					public void onError(Throwable throwable) {

						super.onError(throwable);
						// An unknown host wrapped in SszThrowable becomes network_disconnect,
						// which the watchdog only logs. Any other error becomes
						// request_heartbeat_error, which makes the watchdog request again.
						if (throwable instanceof SszThrowable && ((SszThrowable) throwable).getWrappedCause() instanceof UnknownHostException) {
							errorReason = "network_disconnect";
						} else {
							errorReason = "request_heartbeat_error";
						}

					}
				});
	}

}
