/*
 * Declares the Retrofit interface the client uses to call the course backend. Each annotated
 * method maps one HTTP endpoint to a typed result bean. The endpoints cover sign-in and profile
 * edits, class and lesson lists, live and replay sessions, votes and tests, coins, orders,
 * homework, attendance and client config. Retrofit builds the implementation at runtime from the
 * annotations, so callers get a cold rx.Observable, or a Call for one method, and no request
 * leaves until it is subscribed or executed. Methods wrapped in Response<T> let the caller read
 * the HTTP status and headers, while bare bean types turn a non-2xx reply into an error. The
 * interface holds no state, so pairs such as enter/exit live or enqueue/dequeue rely on callers to
 * run them in order.
 */
package com.galvevio.course.service.net.api;

import com.galvevio.course.module.chat.message.custom.PollMessage;
import com.galvevio.course.service.net.bean.APPNetResultBean;
import com.galvevio.course.service.net.bean.APPVersionResultBean;
import com.galvevio.course.service.net.bean.AchievementTargetListBean;
import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.AttendanceSignRequestBean;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.galvevio.course.service.net.bean.AuditionSingleRequestBean;
import com.galvevio.course.service.net.bean.BeginDetailResultBean;
import com.galvevio.course.service.net.bean.BeginStartRequestBean;
import com.galvevio.course.service.net.bean.BeginSubmitRequestBean;
import com.galvevio.course.service.net.bean.ChatLogs;
import com.galvevio.course.service.net.bean.CheatsDetailResultBean;
import com.galvevio.course.service.net.bean.ClazzChangeStatusBean;
import com.galvevio.course.service.net.bean.ClazzCoinLogBean;
import com.galvevio.course.service.net.bean.ClazzCommentResultBean;
import com.galvevio.course.service.net.bean.ClazzDetailResultBean;
import com.galvevio.course.service.net.bean.ClazzFileBean;
import com.galvevio.course.service.net.bean.ClazzMaterialResultBean;
import com.galvevio.course.service.net.bean.ClazzPkFinishRankBean;
import com.galvevio.course.service.net.bean.ClazzPkRankingNumBean;
import com.galvevio.course.service.net.bean.ClazzPkTaskListBean;
import com.galvevio.course.service.net.bean.ClazzPkTeamRankingListBean;
import com.galvevio.course.service.net.bean.ClazzPlanCheatsResultBean;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.galvevio.course.service.net.bean.ClazzPlanDetailResultBean;
import com.galvevio.course.service.net.bean.ClazzPreviewResultBean;
import com.galvevio.course.service.net.bean.ClazzPreviewShareRequestBean;
import com.galvevio.course.service.net.bean.ClazzPreviewTaskRequestBean;
import com.galvevio.course.service.net.bean.ClazzPreviewTaskResultBean;
import com.galvevio.course.service.net.bean.ClazzSecretBean;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.CoinRecordBean;
import com.galvevio.course.service.net.bean.ConnectLikeResultBean;
import com.galvevio.course.service.net.bean.ConsumeCoin;
import com.galvevio.course.service.net.bean.DeleteCheatsRequestBean;
import com.galvevio.course.service.net.bean.DeviceTestRequestBean;
import com.galvevio.course.service.net.bean.DeviceTestResponseBean;
import com.galvevio.course.service.net.bean.DoVoteResultBean;
import com.galvevio.course.service.net.bean.EnterGrowRouteResultBean;
import com.galvevio.course.service.net.bean.ErrorBookResultBean;
import com.galvevio.course.service.net.bean.EvaluateBannerResultRean;
import com.galvevio.course.service.net.bean.ExamTestListBean;
import com.galvevio.course.service.net.bean.ExerciseReportResultBean;
import com.galvevio.course.service.net.bean.ExtraRequestBean;
import com.galvevio.course.service.net.bean.ExtraResponseBean;
import com.galvevio.course.service.net.bean.GameReportResultBean;
import com.galvevio.course.service.net.bean.GetCityResultBean;
import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.galvevio.course.service.net.bean.GetRankingListResultBean;
import com.galvevio.course.service.net.bean.GetSchoolResultBean;
import com.galvevio.course.service.net.bean.GetSmallTeacherOrImageResult;
import com.galvevio.course.service.net.bean.GetStudentUploadAnswerDetailResultBean;
import com.galvevio.course.service.net.bean.GetUploadAnswerPictureResultBean;
import com.galvevio.course.service.net.bean.GrayInfoResultBean;
import com.galvevio.course.service.net.bean.GrayUpdateResultBean;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.service.net.bean.LaunchConfig;
import com.galvevio.course.service.net.bean.LiveExperienceInfoResultBean;
import com.galvevio.course.service.net.bean.LiveExperienceRequestBean;
import com.galvevio.course.service.net.bean.LiveExperienceResultBean;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.LiveRoomConfig;
import com.galvevio.course.service.net.bean.LiveShopInsideResultBean;
import com.galvevio.course.service.net.bean.LoginResultBean;
import com.galvevio.course.service.net.bean.MasterListBean;
import com.galvevio.course.service.net.bean.MasterName;
import com.galvevio.course.service.net.bean.MicChannelBean;
import com.galvevio.course.service.net.bean.MicDequeueBean;
import com.galvevio.course.service.net.bean.MsgCodeBean;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.MyClazzBannerResultBean;
import com.galvevio.course.service.net.bean.MyClazzListResultBean;
import com.galvevio.course.service.net.bean.MyClazzPromptResultBean;
import com.galvevio.course.service.net.bean.NatsInfoBean;
import com.galvevio.course.service.net.bean.NeedSelectIdentityResultBean;
import com.galvevio.course.service.net.bean.OrderAddressesResultBean;
import com.galvevio.course.service.net.bean.OrderListResultBean;
import com.galvevio.course.service.net.bean.OrderStatusBean;
import com.galvevio.course.service.net.bean.PatrolSubmitRequestBean;
import com.galvevio.course.service.net.bean.PersonalDataResultBean;
import com.galvevio.course.service.net.bean.PlayBackMulitest;
import com.galvevio.course.service.net.bean.PlayBackRecordBean;
import com.galvevio.course.service.net.bean.PriseRankResultBean;
import com.galvevio.course.service.net.bean.ProductListBean;
import com.galvevio.course.service.net.bean.ProfileResultBean;
import com.galvevio.course.service.net.bean.ProtocolResponseBean;
import com.galvevio.course.service.net.bean.QuickLoginRequestBean;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.ReadAloudDetailResultBean;
import com.galvevio.course.service.net.bean.RecommendGrade;
import com.galvevio.course.service.net.bean.RedPacketsCoinBean;
import com.galvevio.course.service.net.bean.RegisterMsgCodeBean;
import com.galvevio.course.service.net.bean.RemindListBean;
import com.galvevio.course.service.net.bean.ReplayAnswerBean;
import com.galvevio.course.service.net.bean.ReplayVoteResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.RobotHelperStoryBean;
import com.galvevio.course.service.net.bean.ScreenShotNoteBean;
import com.galvevio.course.service.net.bean.SendBindSmsResultBean;
import com.galvevio.course.service.net.bean.ShopClazzDetail;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.SplashConfigBean;
import com.galvevio.course.service.net.bean.StudyReportBean;
import com.galvevio.course.service.net.bean.SubmitMultiVotingBean;
import com.galvevio.course.service.net.bean.TalkCommitBean;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.TeacherJudgeRequestBean;
import com.galvevio.course.service.net.bean.TeacherJudgeResponseBean;
import com.galvevio.course.service.net.bean.TeacherReplyBean;
import com.galvevio.course.service.net.bean.TeamTeachersBean;
import com.galvevio.course.service.net.bean.TrialTalkClazzResultBean;
import com.galvevio.course.service.net.bean.UnFinishClazzBean;
import com.galvevio.course.service.net.bean.UploadAnswerResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.service.net.bean.UserRandomActionResultBean;
import com.galvevio.course.service.net.bean.VoteResultBean;
import com.galvevio.course.service.net.bean.WrongQuestionTip;
import com.galvevio.course.service.net.bean.xunfei.AchievementMedalListBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.galvevio.course.service.net.bean.xunfei.HomeworkListBean;
import com.galvevio.course.service.net.bean.xunfei.MicAudioRecordRequestBean;
import com.galvevio.course.service.net.bean.xunfei.MicRequestBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the configured base
 * URL and drops any path part of that base URL. Several paths also appear in more than one method,
 * with different fields, bodies or result beans. For example, update_user_info is shared by all
 * the profile edits and get_student_clazzs_basic_info by two readers, so the path alone does not
 * identify a caller.
 */
public interface BusinessService {

	//获取注册验证码
	@FormUrlEncoded
	@POST("/api/1/auth/register_login_sms")
	Observable<Response<MsgCodeBean>> getVerifyCode(@Field("phone")String phone, @Field("role")String role,
													@Field("is_login_only")String is_login_only, @Field("type")int type,
													@Field("register_activity")String register_activity, @Field("register_source")String register_source);

	//注册
	@FormUrlEncoded
	@POST("/api/1/auth/register")
	Observable<Response<ResultBean>> register(@Field("phone")String phone, @Field("role")String role, @Field("username")String username,@Field("password")String password,@Field("verify_code")String verify_code,@Field("bind_id")String bindId,@Field("register_activity")String register_activity, @Field("register_source")String register_source);

	//ADD学校
	@FormUrlEncoded
	@POST("/api/1/auth/add_school_and_score")
	Observable<ResultBean> postSchoolAndScore(@Field("school_id") int schoolId,
			@Field("grade") int grade, @Field("score") float score, @Field("total_score") float total_score
	);


	//账号密码登录
	@FormUrlEncoded
	@POST("/api/1/auth/login_client")
	Observable<Response<LoginResultBean>> login(@Field("client_id") String client_id, @Field("client_secret") String client_secret, @Field("grant_type") String grant_type, @Field("phone") String phone, @Field("password") String password);

	//验证码登录获取验证码
	@FormUrlEncoded
	@POST("/api/1/auth/register_sms")
	Observable<Response<RegisterMsgCodeBean>> registerSms(@Field("phone")String phone, @Field("role")String role, @Field("type")int type, @Field("register_activity")String register_activity, @Field("register_source")String register_source);



	//重置密码获取验证码
	@FormUrlEncoded
	@POST("/api/1/auth/reset_password_sms")
	Observable<Response<MsgCodeBean>> resetPasswordSms(@Field("phone")String phone, @Field("role")String role, @Field("type")int type);

	//修改用户身份
	@FormUrlEncoded
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserIdentity(@Field("identity")Integer identity);

	//修改用户年级
	@FormUrlEncoded
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserGrade(@Field("grade")Integer grade);

	@FormUrlEncoded
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserGradeAndSchool(@Field("grade")Integer grade,@Field("school_id")Integer school_id);

	//修改用户性别、生日
	@FormUrlEncoded
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserSexAndBirthday(@Field("sex")Integer sex, @Field("birthday")String birthday);
	//修改用户性别
	@FormUrlEncoded
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserSex(@Field("sex")Integer sex);
	//修改用户真实姓名
	@FormUrlEncoded
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserRealName(@Field("real_name")String real_name);
	//修改用户学校
	@FormUrlEncoded
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserSchool(@Field("school_id")Integer school_id);

	//修改用户名，和修改头像同一个接口
	@FormUrlEncoded
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserInfo(@Field("username")String username,@Field("oss_id")String oss_id);

	//以JSON请求体修改用户信息
	@Headers({"Content-type:application/json;charset=UTF-8"})
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserInfo(@Body RequestBody requestBody);

	// Updates the birthday from a JSON body such as {"birthday":1000}
	@Headers({"Content-type:application/json;charset=UTF-8"})
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserBirthday(@Body RequestBody requestBody);

	/**
	 * Both coordinates are primitive doubles, so they are always sent and neither can be left out
	 * the way the Integer-based profile edits allow. Each is written as its String.valueOf form,
	 * e.g. 116.4 becomes longitude=116.4.
	 */
	@FormUrlEncoded
	@POST("/api/1/auth/update_user_info")
	Observable<Response<UserInfoResultBean>> updateUserLocation(@Field("longitude")double longitude, @Field("latitude")double latitude);

	/**
	 * 重置密码
	 * @param phone 用户手机
	 * @param role 用户角色 学生 老师
	 * @param password 用户新密码
	 * @param verify_code 验证码
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("/api/1/auth/reset_password")
	Observable<Response<ResultBean>> resetPassword(@Field("phone")String phone, @Field("role")String role, @Field("password")String password, @Field("verify_code")String verify_code);

	//重置密码（角色为整数）
	@FormUrlEncoded
	@POST("/api/1/auth/reset_password")
	Observable<ResultBean> resetPassword(@Field("phone")String phone, @Field("role")int role, @Field("verify_code")String verify_code, @Field("password")String password);

	/**
	 * 获取个人信息
	 * @return Observable
	 */
	@GET("/api/1/auth/profile_info/student")
	Observable<Response<ProfileResultBean>> getProfile();



	/**
	 * 获取城市列表
	 * @return Observable
	 */
	@GET("/api/1/region/get_all_citys")
	Observable<GetCityResultBean> getCity();

	/**
	 * 获取学校列表
	 * @return Observable
	 */
	@GET("/api/2/region/get_all_schools")
	Observable<GetSchoolResultBean> getSchool(@Query("city_id")int city_id);

	/**
	 * 首页横幅数据
	 * @return Observable
	 */
	@GET("/api/1/activity/get_home_page_banner")
	Observable<Response<HomeBannerResultBean>> getHomeBannerData();

	/**
	 * 我的课程横幅数据
	 * @return Observable
	 */
	@GET("/api/1/clazz/clazz_list_banner")
	Observable<Response<MyClazzBannerResultBean>> getMyClazzBanner();

	/**
	 * 我的课程列表获取
	 * @return Observable
	 */
	@GET("/api/1/clazz/get_my_clazz_list_first")
	Observable<Response<MyClazzListResultBean>> getMyClazzList(@Query("pos")int pos, @Query("status")int status,
															   @Query("subject")int subject, @Query("type")int type, @Query("grade")int grade);
	/**
	 * Takes the same five int filters as getMyClazzList and differs only in the _more path.
	 * Because the filters are primitives, every one is always put in the query string, e.g.
	 * ?pos=0&status=1&subject=2&type=0&grade=5, in parameter order.
	 */
	@GET("/api/1/clazz/get_my_clazz_list_more")
	Observable<Response<MyClazzListResultBean>> getMyClazzListMore(@Query("pos")int pos, @Query("status")int status,
															   @Query("subject")int subject, @Query("type")int type, @Query("grade")int grade);

	/**
	 * 查询协议版本
	 * @return Observable
	 */
	@GET("/api/1/login/protocol")
	Observable<Response<ProtocolResponseBean>> getProtocolVersion();

	//获取最新版本提示
	@GET("/api/1/config/get_public_config?key=version_update_tip")
	Observable<Response<APPVersionResultBean>> getAPPLatestVersion();


	//获取网络配置
	@GET("/api/1/config/get_public_config?key=net_config")
	Observable<Response<APPNetResultBean>> getAPPNet();


	/**
	 * 获取场次详情
	 * @param clazzPlanId 直播课 或 线上课id
	 * @return Observable
	 */
	@GET("/api/1/clazz/get_clazz_plan_detail")
	Observable<Response<ClazzPlanDetailResultBean>> getClazzPlanDetailData(@Query("clazz_plan_id")String clazzPlanId);

	/**
	 * 获取直播详情
	 * @param clazzPlanId 课程id
	 * @return Observable
	 */
	@GET("/api/1/live/get_live_detail")
	Observable<Response<ClazzPlanDetailBean>> getLiveDetail(@Query("clazz_plan_id")String clazzPlanId);
	
	/**
	 * 获取老师评价场次详情
	 * @param clazz_plan_id 直播课或线上课id
	 * @return Observable
	 */
	@GET("/api/1/comment/get_comment")
	Observable<Response<ClazzCommentResultBean>> getClazzComment(@Query("clazz_plan_id")String clazz_plan_id);
	
	/*
	 * 提交课程评价
	 * @param clazz_plan_id 课程id
	 * @param rate 课星
	 * @param tags 评论标签
	 * @param content 评论内容
	 * @param question_id
	 * @param answer_id
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("/api/1/comment/do_comment")
	Observable<Response<ResultBean>> doClazzComment(@Field("clazz_plan_id")String clazz_plan_id, @Field("rate")String rate,
                                                    @Field("tags")String tags, @Field("content")String content,
                                                    @Field("question_id")String question_id, @Field("answer_id")String answer_id);
	
	/*
	 * 试听课聊天记录获取
	 * @param demoId 课程id
	 * @param minMsgTimestamp 某条聊天记录时间戳
	 * @param size 获取的条数
	 * @return Observable
	 */
	@GET("/api/1/audition/get_chatlog")
	Observable<Response<ChatLogs>> getAuditionChatLogs(@Query("demo_id")String demoId, @Query("min_msg_timestamp")long minMsgTimestamp,
													   @Query("size")int size);
	/**
	 * 获取试听课录像数据
	 * @param demo_id 试听课id
	 * @return Observable
	 */
	@GET("/api/1/audition/get_replay_info")
	Observable<Response<LiveReplayBean>> getAuditionData(@Query("demo_id")String demo_id,
														 @Query("grade") String grade,
														 @Query("enable_banner_sequence") int enable_banner_sequence,
														 @Query("udid") String  udid);

	/**
	 * 保存进入录播时的时间戳
	 */
	@FormUrlEncoded
	@POST("/api/1/replay/enter_replay")
	Observable<Response<ResultBean>> enterReplay(@Field("chatroom_id")String chatroom_id, @Field("clazz_plan_id")String clazz_plan_id);
	

	/*
	 * 获取聊天记录
	 * @param chatroom_id 课程id
	 * @param minMsgTimestamp  时间戳
	 * @param size  条数
	 * @return Observable
	 */
	@GET("/api/1/live/get_chat_logs")
	Observable<Response<ChatLogs>> getChatLogs(@Query("chatroom_id")String chatroom_id, @Query("clazz_plan_id")String clazz_plan_id, @Query("min_msg_timestamp")long minMsgTimestamp,
											   @Query("size")int size);

	/**
	 * 保存退出录播时的时间戳
	 */
	@FormUrlEncoded
	@POST("/api/1/replay/exit_replay")
	Observable<Response<ResultBean>> exitReplay(@Field("chatroom_id")String chatroom_id, @Field("clazz_plan_id")String clazz_plan_id);

	/**
	 * 获取录播课返回的数据
	 * @param clazz_plan_id 课程id
	 * @return Observable
	 */
	@GET("/api/1/live/get_live_replay")
	Observable<Response<LiveReplayBean>> getLiveReplay(@Query("clazz_plan_id")String clazz_plan_id);

	/**
	 * 设置录播课已经看完
	 * @param clazz_plan_id 课程id
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("/api/1/replay/complete_watch")
	Observable<Response<ResultBean>> replayCompleteWatch(@Field("clazz_plan_id")String clazz_plan_id);

	/**
	 * 录播课上传每一分钟的時間
	 * @param chatroom_id 消息id（跟NATS一致）
	 * @param minute        当前直播课播放到第几分钟
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("/api/1/replay/replay_time_log")
	Observable<Response<ResultBean>> replayTimeLog(@Field("chatroom_id")String chatroom_id,@Field("minute")Integer minute,@Field("clazz_plan_id")String clazz_plan_id);

	/**
	 * Posts a single form field. If clazz_plan_id is null, Retrofit omits it and the request goes
	 * out with an empty form body rather than failing on the client.
	 */
	@FormUrlEncoded
	@POST("/api/1/replay/replay_sign_in")
	Observable<Response<ResultBean>> replaySignIn(@Field("clazz_plan_id")String clazz_plan_id);


	/**
	 * 用户进入直播间
	 * @param chatroom_id 直播间
	 * @param team_id     IM聊天室id
	 * @param clazz_plan_id 课程id
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("/api/1/live/enter_live")
	Observable<Response<ResultBean>> enterLive(@Field("chatroom_id")String chatroom_id, @Field("team_id")String team_id, @Field("clazz_plan_id")String clazz_plan_id);

	/**
	 * Sends the same three form fields as enterLive to the matching exit path. The two calls share
	 * no client-side state here, so pairing an exit with its earlier enter is left to the caller.
	 */
	@FormUrlEncoded
	@POST("/api/1/live/exit_live")
	Observable<Response<ResultBean>> exitLive(@Field("chatroom_id")String chatroom_id, @Field("team_id")String team_id, @Field("clazz_plan_id")String clazz_plan_id);
	/**
	 * 通知服务器签到
	 * @param clazz_plan_id 课程id
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("/api/1/live/sign_in")
	Observable<Response<ResultBean>> signIn(@Field("clazz_plan_id")String clazz_plan_id);

	/**
	 * 消息服务器消息是否接收到的标志
	 */
	@FormUrlEncoded
	@POST("/api/1/live/chat_log_receive")
	Observable<ResultBean> receivedChatLog(@Field("group_id")String group_id, @Field("msg_seq") Long msg_seq,
										   @Field("from_account")String from_account, @Field("msg_timestamp") Long msg_timestamp,
										   @Field("msg_type")String msg_type, @Field("local_timestamp") Long local_timestamp);

	/*
	 * 查看所有投票结果(NatsService使用的时间戳)
	 * @param clazz_plan_id 课程id
	 * @param vote_id 投票的消息id
	 * @return Observable
	 */
	@GET("/api/1/vote/vote_result_online")
	Observable<Response<VoteResultBean>> getVoteResults(@Query("clazz_plan_id")String clazz_plan_id, @Query("vote_id")String vote_id, @Query("v")long timestamp);

	//查看投票结果
	@GET("/api/1/vote/vote_result")
	Observable<Response<VoteResultBean>> getVoteResult(@Query("clazz_plan_id")String clazz_plan_id, @Query("vote_id")String vote_id);

	/**
	 * 提交投票
	 * @param vote_id 投票id
	 * @param choice 选项
	 * @return Observable
	 */
	@FormUrlEncoded
	@POST("/api/2/vote/do_vote")
	Observable<Response<DoVoteResultBean>> doVote(@Field("vote_id")String vote_id, @Field("choice")String choice);

	//进入连麦队列
	@FormUrlEncoded
	@POST("/api/2/connect/enqueue")
	Observable<Response<ResultBean>> enqueueConnect(@Field("id")int id);

	//进入连麦队列
	@Headers({"Content-type:application/json"})
	@POST("/api/2/connect/enqueue")
	Observable<Response<ResultBean>> enqueueConnect(@Body MicRequestBean requestBean);


	@POST("/api/1/connect/local_record")
	Observable<Response<ResultBean>> postAudioRecord(@Body MicAudioRecordRequestBean request);

	//请求连麦队列信息
	@GET("/api/1/connect/info")
	Observable<Response<MicChannelBean>> requestChannelInfo(@Query("connect_id")int connect_id);

	//连麦时的点赞
	@FormUrlEncoded
	@POST("/api/2/connect/like")
	Observable<Response<ConnectLikeResultBean>> likeConnect(@Field("connect_id")int connect_id, @Field("like_student_id")int like_student_id);


	//连麦时的取消
	@FormUrlEncoded
	@POST("/api/2/connect/dequeue")
	Observable<Response<MicDequeueBean>> dequeueConnect(@Field("id")int id);

	//上传连麦网络质量
	@FormUrlEncoded
	@POST("/api/1/connect/upload_network_quality")
	Observable<Response<ResultBean>> uploadNetworkQuality(@Field("connect_id")int connect_id, @Field("agora_network_quality")int agora_network_quality);


	//直播消息轮询接口
	@GET("/api/1//live/get_live_chat_logs")
	Observable<Response<PollMessage>> getIMPollMessage (@Query("clazz_plan_id")String clazz_plan_id, @Query("type")int type);

	/**
	 * The whole trace text travels as one form field named trace. Retrofit URL-encodes it, so
	 * callers pass it raw and must not encode it themselves.
	 */
	@FormUrlEncoded
	@POST("/api/1/route_link/trace")
	Observable<Response<ResultBean>> postTrace(@Field("trace")String traceInfo);

	/**
	 * The only method that returns a Retrofit Call instead of an Observable. The caller must run
	 * it with execute() or enqueue(), and a Call can be run only once, so a retry needs clone().
	 * The result is the bare NatsInfoBean, read from the Response that execute or the callback
	 * hands back.
	 */
	@GET("/api/1/nats/info")
	Call<NatsInfoBean> getNatsConfig(@Query("clazz_plan_id") String clazzPlanId);

	//获取我的老师列表
	@GET("/api/1/clazz/get_my_maters")
	Observable<Response<MasterListBean>> getMyMaters();

    // 手机号快捷登录
    @Headers({"Content-type:application/json"})
    @POST("/api/1/auth/phone_register_login")
    Observable<Response<LoginResultBean>> quickLogin(@Body QuickLoginRequestBean quickLoginBean);

	// 是否需要选择身份
	@GET("/api/1/auth/profile_info/whether_init_write")
	Observable<Response<NeedSelectIdentityResultBean>> needSelectIdentity();

	/**
	 * GET with no parameters. The result is wrapped in Response, so the caller can check the HTTP
	 * status before it reads MyClazzPromptResultBean.
	 */
	@GET("/api/1/user/msg_prompt")
	Observable<Response<MyClazzPromptResultBean>> getMyClazzPrompt();

    // 提交朗读评测分数
    @Headers({"Content-type:application/json"})
    @POST("/api/1/speaking_test/commit_score")
    Observable<Response<ResultBean>> commitReadAloud(@Body ReadAloudCommitBean readAloudCommitBean);

    /**
     * Ranking list for a speaking test under /api/2. The test_id here is a String, while
     * getReadAloudDetail takes an int test id, so callers must convert between the two forms.
     */
    @GET("/api/2/speaking_test/live_ranking_list")
    Observable<Response<SpeakerResultBean>> getSpeakVoteResults(@Query("test_id")String test_id, @Query("type") int type);

    /**
     * Same query shape as getSpeakVoteResults, a String test_id plus an int type, but on the
     * conversation_test path, with results decoded into ConversationTestBean.
     */
    @GET("/api/2/conversation_test/live_ranking_list")
    Observable<Response<ConversationTestBean>> getConversationVoteResults(@Query("test_id")String test_id, @Query("type") int type);

	/**
	 * GET with no parameters. The new reply data comes back in TeacherReplyBean inside a Response
	 * wrapper.
	 */
	@GET("/api/1/comment/get_new_reply")
	Observable<Response<TeacherReplyBean>> getTeacherReply();

	//查看图片集或者一个老师
	@GET("/api/1/xuntang/receive")
	Observable<Response<GetSmallTeacherOrImageResult>> getSmallTeacherOrImage(@Query("xuntang_id") int xuntang_id);

	/**
	 * 老师上传学生答案抓拍
	 * @param pic_oss_id oss返回值
	 * @param paper_id 考试id
	 * @param question_id 题目id
	 * @param is_redo_answer 是否是学生二次上传答案 1是0否
	 */
	@FormUrlEncoded
	@POST("/api/1/paper/submit_upload_answer")
	Observable<GetUploadAnswerPictureResultBean> uploadStudentAnswer(@Field("pic_oss_id") String pic_oss_id, @Field("paper_id") String paper_id, @Field("question_id") String question_id, @Field("is_redo_answer") int is_redo_answer);

	/**
	 * Adds a Cache-Control: public request header. Retrofit passes it through as is, and any
	 * effect on caching depends on the OkHttp client and its interceptors. A null clazz_id is left
	 * out of the query.
	 */
	@GET("/api/1/homework/get_homework_by_clazz_id")
	@Headers({
			"Cache-Control: public"
	})
	Observable<Response<HomeworkListBean>> getHomework(@Query("clazz_id") String clazz_id);

	//提交作业答案图片
	@FormUrlEncoded
	@POST("/api/1/homework/submit_answer")
	Observable<Response<UploadAnswerResultBean>> submitAnswer(@Field("homework_id") String homework_id, @Field("question_no") String question_no, @Field("pic_oss_id") String pic_oss_id);

	//学生端WeChat登录获取access_token
	@FormUrlEncoded
	@POST("/api/1/auth/wx_login")
	Observable<Response<LoginResultBean>> wxLogin(@Field("code") String code);

	//学生端验证码登录
	@FormUrlEncoded
	@POST("/api/1/auth/register_login")
	Observable<Response<LoginResultBean>> confirmLogin(
			@Field("phone") String phone, @Field("role") String role, @Field("is_login_only") String is_login_only,
			@Field("verify_code") String verify_code, @Field("register_activity") String register_activity, @Field("register_source") String register_source);

	//学生端微信号绑定手机
	@FormUrlEncoded
	@POST("/api/1/auth/bind_phone")
	Observable<Response<LoginResultBean>> bindPhone(@Field("phone") String phone, @Field("role") String role,
													@Field("verify_code") String verify_code,
													@Field("bind_id") String bindId);
	//学生端绑定微信号接口
	@FormUrlEncoded
	@POST("/api/1/auth/bind_wechat")
	Observable<Response<ResultBean>> bindWechat(@Field("code") String code);

	/**
	 * Medal list fetched with no parameters and with the same Cache-Control: public request header
	 * used by the other cached lists in this interface.
	 */
	@GET("/api/1/achievement/medal_list")
	@Headers({
			"Cache-Control: public"
	})
	Observable<Response<AchievementMedalListBean>> getAchievementMedal();

	/**
	 * Class target list fetched with no parameters and with the Cache-Control: public header. Its
	 * result bean comes from the plain bean package, while getAchievementMedal's comes from the
	 * xunfei subpackage.
	 */
	@GET("/api/1/achievement/clazz_target_list")
	@Headers({
			"Cache-Control: public"
	})
	Observable<Response<AchievementTargetListBean>> getAchievementTarget();

	/**
	 * 获取学生上传答案详情
	 * @param homework_id 作业id
	 * @param question_no 题号
	 */
	@GET("/api/1/student_upload_answer/detail")
	Observable<GetStudentUploadAnswerDetailResultBean> getAnswerDetail(@Query("homework_id") String homework_id, @Query("question_no") String question_no);

	/**
	 * Lists unfinished papers. There are no query parameters, and the result is decoded into
	 * ExamTestListBean inside a Response.
	 */
	@GET("/api/1/paper/unfinished_list")
	Observable<Response<ExamTestListBean>> getExamTestList();

	/**
	 * Loads the wrong-question book with a plain GET and no parameters.
	 */
	@GET("/api/1/wrong_question/init")
	Observable<Response<ErrorBookResultBean>> getErrorBookList();

	/**
	 * Fetches the wrong-question tips with no parameters. Its path sits beside getErrorBookList's,
	 * but the result is decoded into a separate WrongQuestionTip bean.
	 */
	@GET("/api/1/wrong_question/tips")
	Observable<Response<WrongQuestionTip>> getWrongQuestionTips();

	/**
	 * All three ints are always sent in parameter order. For example, page=1, grade=7, size=10
	 * yields ?page=1&grade=7&size=10.
	 */
	@GET("/api/1/banner/comment")
	Observable<Response<EvaluateBannerResultRean>> getUserEvaluate(@Query("page") int page, @Query("grade") int grade,@Query("size") int size);

	//直播心跳
	@GET("/api/1/live/heart_beat")
	Observable<Response<LiveHeartBeatResultBean>> liveHeartBeat(@Query("clazz_plan_id") String clazzPlanId);

	/**
	 * Overload of liveHeartBeat that moves to /api/2 and adds v as a long query value. Overload
	 * resolution by argument count decides which API version a caller reaches, so adding the
	 * version argument changes the endpoint.
	 */
	@GET("/api/2/live/heart_beat")
	Observable<Response<LiveHeartBeatResultBean>> liveHeartBeat(@Query("clazz_plan_id") String clazzPlanId, @Query("v") long version);

	//获取朗读评测详情
	@GET("/api/1/speaking_test/detail")
	Observable<Response<ReadAloudDetailResultBean>> getReadAloudDetail(@Query("test_id") int testId, @Query("type") int type, @Query("t") long timeStamp);

	//获取对话评测详情
	@GET("/api/1/conversation_test/detail")
	Observable<Response<TalkDetailResultBean>> getTalkDetail(@Query("test_id") int testId, @Query("type") int type, @Query("t") long timeStamp);

	//保存对话评测结果
	@Headers({"Content-type:application/json"})
	@POST("/api/1/conversation_test/commit_score")
	Observable<Response<ResultBean>> commitTalk(@Body TalkCommitBean talkCommitBean);

	/**
	 * grade is a String here, unlike the int grade used by most other endpoints. A null grade is
	 * dropped from the query entirely.
	 */
	@GET("/api/1/user/personal_summary")
	Observable<Response<PersonalDataResultBean>> getPersonalSummary(@Query("grade") String grade);

	/**
	 * Fetches the unfinished class plans with no parameters and decodes them into RemindListBean.
	 */
	@GET("/api/1/clazz/get_unfinish_clazz_plan")
	Observable<Response<RemindListBean>> getClazzRemindList();

	/**
	 * Reads a multi-question test for the student by its int id, which is always present in the
	 * query.
	 */
	@GET("/api/1/multitest/student")
	Observable<Response<MultiVotingBean>> multitest(@Query("id") int id);

	/**
	 * Posts the test id as a form field to the multitest submit path. Individual answers go
	 * through answer(); this call carries only the id.
	 */
	@FormUrlEncoded
	@POST("/api/1/multitest/submit")
	Observable<Response<SubmitMultiVotingBean>> submit(@Field("id") int id);

	/**
	 * Sends one answer per call, identified by both the test id and the question id. A test with
	 * five questions therefore takes five posts before submit.
	 */
	@FormUrlEncoded
	@POST("/api/1/multitest/answer")
	Observable<Response<ResultBean>> answer(@Field("multitest_id") int multitest_id, @Field("multitest_question_id") int multitest_question_id, @Field("answer") String answer);

	/**
	 * Fetches the multitest report for an id. The long version value is always appended to the
	 * query as version.
	 */
	@GET("/api/1/multitest/report")
	Observable<Response<MultitestReportBean>> report(@Query("id") int id, @Query("version") long version);

	/* 录播投票 */
	@FormUrlEncoded
	@POST("/api/1/replay/replay_do_vote")
	Observable<Response<ReplayVoteResultBean>> replayDoVote(@Field("vote_id") String vote_id, @Field("choice") String choice);

	/* 录播提交多题测试答案 */
	@POST("/api/1/replay/replay_do_multitest")
	Observable<Response<PlayBackMulitest>> submitMulitest(@Body ReplayAnswerBean replayAnswerBean);

	/* 上报录播看课历史 */
	@Headers({"Content-type:application/json"})
	@POST("/api/1/replay/batch_replay_time_log")
	Observable<Response<ResultBean>> reportPlayBackLog(@Body PlayBackRecordBean playBackRecord);

	/**
	 * Posts the audition single-question answer as a JSON body. It reuses VoteResultBean as its
	 * result type, the same bean the live vote-result queries decode into.
	 */
	@Headers({"Content-type:application/json"})
	@POST("/api/1/audition/do_vote")
	Observable<Response<VoteResultBean>> doSingleTest(@Body AuditionSingleRequestBean auditionSingleRequestBean);

	/* 试听课提交多题测试答案 */
	@Headers({"Content-type:application/json"})
	@POST("/api/1/audition/do_multitest")
	Observable<Response<PlayBackMulitest>> doMultiTest(@Body ReplayAnswerBean replayAnswerBean);

	/**
	 * Reads the robot helper story with no parameters.
	 */
	@GET("/api/1/robot_helper/story")
	Observable<Response<RobotHelperStoryBean>> getRobotHelperStory();

	/**
	 * Posts one int form field, id, to claim a seed. It returns only the generic ResultBean.
	 */
	@FormUrlEncoded
	@POST("/api/1/robot_helper/receive_seed")
	Observable<Response<ResultBean>> receiveRobotSeed(@Field("id") int id);

	/**
	 * Posts the chosen robot name as a form field. A null name is omitted, leaving an empty form
	 * body.
	 */
	@FormUrlEncoded
	@POST("/api/1/robot_helper/receive_robot")
	Observable<Response<ResultBean>> receiveRobot(@Field("name") String name);

	/**
	 * The parameter is named id but carries a whole DeviceTestRequestBean. With no Content-type
	 * header, the configured converter serializes it and sets the media type.
	 */
	@POST("/api/1/device/check_device")
	Observable<Response<DeviceTestResponseBean>> deviceTest(@Body DeviceTestRequestBean id);

	/**
	 * Every field is a primitive, so all four are always posted. screenshot_time is a long, sent
	 * in its decimal form.
	 */
	@FormUrlEncoded
	@POST("/api/1/screenshot/create")
	Observable<Response<ResultBean>> createScreenShot(@Field("clazz_plan_id") int clazz_plan_id, @Field("screenshot_time") long screenshot_time, @Field("type") int type, @Field("create_user") int create_user);

	/**
	 * Deletes notes by posting a DeleteCheatsRequestBean as JSON to the screenshot delete path.
	 * The explicit Content-type header overrides the one the converter would otherwise set.
	 */
	@Headers({"Content-type:application/json"})
	@POST("/api/1/screenshot/delete")
	Observable<Response<ResultBean>> deleteNotes(@Body DeleteCheatsRequestBean deleteCheatsRequestBean);

	@GET("/api/1/config/get_public_config?key=pre_course_config")
	Observable<Response<LiveExperienceInfoResultBean>> getLiveExperienceInfo();

	/**
	 * Uses the same fixed-key pattern as getLiveExperienceInfo, here selecting the live room key.
	 * The result is decoded into LiveRoomConfig.
	 */
	@GET("/api/1/config/get_public_config?key=android_live_room")
	Observable<Response<LiveRoomConfig>> getLiveRoomConfig();

	/**
	 * Posts LiveExperienceRequestBean with no explicit Content-type header, so both the body
	 * format and its media type come from the converter.
	 */
	@POST("/api/1/pre_course/submit_pre_course")
	Observable<Response<LiveExperienceResultBean>> submitLiveExperience(@Body LiveExperienceRequestBean liveExperienceRequestBean);

	/**
	 * Calls the same path as getRecommendGrade but decodes the reply into ClazzSecretBean. The two
	 * methods read different fields from one response.
	 */
	@GET("/api/1/clazz/get_student_clazzs_basic_info")
	Observable<Response<ClazzSecretBean>> getClazzSecretList();

	/**
	 * Claims a class target reward. Both clazz_id and stage are primitive ints, so both are always
	 * posted.
	 */
	@FormUrlEncoded
	@POST("/api/1/achievement/receive_clazz_target_reward")
	Observable<Response<ResultBean>> receiveAward(@Field("clazz_id") int clazz_id, @Field("stage") int stage);

	@POST("/api/1/auth/unbind_wechat")
	Observable<Response<ResultBean>> unbindWechat();

	/**
	 * Stores a user extra value as a JSON body. getExtra reads a value back by key from the
	 * matching get_extra path.
	 */
	@Headers({"Content-type:application/json"})
	@POST("/api/1/user/set_extra")
	Observable<Response<ResultBean>> setExtra(@Body ExtraRequestBean extraRequestBean);

	/**
	 * Reads one extra entry by key. A null key is left out of the query.
	 */
	@GET("/api/1/user/get_extra")
	Observable<Response<ExtraResponseBean>> getExtra(@Query("key") String key);

	/**
	 * Lists class files under /api/2 with no parameters.
	 */
	@GET("/api/2/clazz_file/list")
	Observable<Response<ClazzFileBean>> getClazzFileList();

	/**
	 * Fetches the materials for one class. It sits on the /api/2 clazz_file detail path next to
	 * getClazzFileList.
	 */
	@GET("/api/2/clazz_file/detail")
	Observable<Response<ClazzMaterialResultBean>> getClazzMaterialList(@Query("clazz_id") String clazz_id);

	/**
	 * Sends the custom header_host_replace:sell_api header unchanged, together with Cache-Control:
	 * public, max-age=3600, which asks for a cached reply no older than 3600 seconds, one hour.
	 */
	@GET("/api/1/mall/get_mall_module_info")
	@Headers({"header_host_replace:sell_api", "Cache-Control: public, max-age=3600"})
	Observable<Response<LiveShopInsideResultBean>> getInSideProduct(@Query("mall_module_id")String mall_module_id);

	/**
	 * Coin ranking for a single lesson, keyed by clazz_plan_id as a String query value.
	 */
	@GET("/api/1/coin/get_live_coin_rank")
	Observable<Response<GetRankingListResultBean>> getRankingList(@Query("clazz_plan_id")String clazz_plan_id);

	/**
	 * Praise ranking for a lesson, keyed by the same String clazz_plan_id as getRankingList.
	 */
	@GET("/api/1/clazz/get_praise_rank")
	Observable<Response<PriseRankResultBean>> getPraiseRank(@Query("clazz_plan_id")String clazz_plan_id);

	/**
	 * Reads the honor logs of one lesson by clazz_plan_id.
	 */
	@GET("/api/1/live/get_honor_logs")
	Observable<Response<GetHonorLogResultBean>> getHonorLogs(@Query("clazz_plan_id")String clazz_plan_id);

	/**
	 * The boolean isLoadMore goes out in the query as the text true or false. For example, page=2,
	 * size=20 with isLoadMore true gives &page=2&size=20&isLoadMore=true.
	 */
	@GET("/api/1/coin/get_coin_log")
	Observable<Response<ClazzCoinLogBean>> getClazzCoinLog(@Query("clazz_id")String clazz_id,
														   @Query("page")int page, @Query("size")int size, @Query("isLoadMore")boolean isLoadMore);

	/**
	 * Coin history for a single lesson, keyed by clazz_plan_id.
	 */
	@GET("/api/1/coin/history")
	Observable<Response<CoinRecordBean>> getCoinHistory(@Query("clazz_plan_id")String clazz_plan_id);

	/**
	 * Both ids are ints and always sent. getTeamTeachers takes team_id as a String instead.
	 */
	@GET("/api/1/clazz/team_contact_teacher_info")
	Observable<Response<MasterName>> getMasterName(@Query("clazz_id") int clazz_id, @Query("team_id") int team_id);

	/**
	 * Fetches the teachers of a team. A null team_id is dropped from the query.
	 */
	@GET("/api/1/clazz/get_team_teachers")
	Observable<Response<TeamTeachersBean>> getTeamTeachers(@Query("team_id") String team_id);

	/**
	 * Launch configuration read with no parameters and decoded into LaunchConfig.
	 */
	@GET("/api/1/config/get_launch_config")
	Observable<Response<LaunchConfig>> getLaunchConfig();

	/**
	 * Spends coins in a lesson. type and tid are primitives and always posted, while a null
	 * clazz_plan_id is omitted.
	 */
	@FormUrlEncoded
	@POST("/api/1/coin/consume")
	Observable<Response<ConsumeCoin>> consumeCoin(@Field("clazz_plan_id") String clazz_plan_id,
												  @Field("type") int type, @Field("tid") int tid);

	/**
	 * Nested interface with no members. As a member of an interface it is implicitly public and
	 * static.
	 */
	interface ConsumeCoinType {
	}

	//获取各场次截图笔记信息
	@GET("/api/1/screenshot/get_clazz_plans_info")
	@Headers({
			"Cache-Control: public"
	})
	rx.Observable<Response<ClazzPlanCheatsResultBean>> getClazzPlanCheats(@Query("clazz_id") String clazz_id);


	/**
	 * Hits the same screenshot list path with the same five parameters as getScreenshotList, but
	 * adds Cache-Control: public and decodes into CheatsDetailResultBean. Changing the path
	 * affects both methods.
	 */
	@GET("/api/1/screenshot/list")
	@Headers({
			"Cache-Control: public"
	})
	rx.Observable<Response<CheatsDetailResultBean>> getCheatsDetail(@Query("clazz_plan_id") String clazzPlanId, @Query("type") int type, @Query("page") int page, @Query("size") int size, @Query("is_desc") int isDesc);

	/**
	 * The uncached twin of getCheatsDetail. Its is_desc is an int flag, and all four ints are
	 * always put in the query.
	 */
	@GET("/api/1/screenshot/list")
	Observable<Response<ScreenShotNoteBean>> getScreenshotList(@Query("clazz_plan_id") String clazzPlanId, @Query("type") int type, @Query("page") int page, @Query("size") int size, @Query("is_desc") int isDesc);

	/**
	 * Uses the same path as getClazzSecretList and reads the same reply into RecommendGrade.
	 */
	@GET("/api/1/clazz/get_student_clazzs_basic_info")
	rx.Observable<Response<RecommendGrade>> getRecommendGrade();

	/**
	 * The query name screenType is camelCase, unlike the snake_case names used elsewhere, so
	 * renaming the parameter must keep the annotation value unchanged.
	 */
	@GET("/api/1/config/get_splash_screen_config")
	rx.Observable<Response<SplashConfigBean>> getSplashConfig(@Query("screenType") int screenType, @Query("grade") String grade);

	/**
	 * Same path as getHomeBannerData, but this version adds grade and enable_banner_sequence and
	 * the sell_api host header with one-hour caching.
	 */
	@GET("/api/1/activity/get_home_page_banner")
	@Headers({"header_host_replace:sell_api", "Cache-Control: public, max-age=3600"})
	Observable<Response<HomeBannerResultBean>> getHomePageBanner(@Query("grade") int grade, @Query("enable_banner_sequence") int enable_banner_sequence);

	/**
	 * Creates an order address from eight String form fields and an int is_default. Null strings
	 * are omitted, while is_default is always sent.
	 */
	@FormUrlEncoded
	@POST("/api/1/pay/create_order_address")
	rx.Observable<Response<ResultBean>> createOrderAddress(@Field("contact_name")String contactName,
														   @Field("contact_phone")String contactPhone,
														   @Field("country")String country,
														   @Field("province")String province,
														   @Field("city")String city,
														   @Field("district")String district,
														   @Field("street")String street,
														   @Field("detail")String detail,
														   @Field("is_default")int is_default);


	/**
	 * Takes the same fields as createOrderAddress plus a leading long id, which names the address
	 * record to update.
	 */
	@FormUrlEncoded
	@POST("/api/1/pay/update_order_address")
	rx.Observable<Response<ResultBean>> updateOrderAddress(@Field("id")long id,
														   @Field("contact_name")String contactName,
														   @Field("contact_phone")String contactPhone,
														   @Field("country")String country,
														   @Field("province")String province,
														   @Field("city")String city,
														   @Field("district")String district,
														   @Field("street")String street,
														   @Field("detail")String detail,
														   @Field("is_default")int is_default);

	/**
	 * Lists the saved order addresses with no parameters.
	 */
	@GET("/api/1/pay/get_order_addresses")
	rx.Observable<Response<OrderAddressesResultBean>> getOrderAddresses();

	/**
	 * Shares its path with updateYZOrderContactAddress. This call sends only order_id, so the form
	 * field name is what tells the two apart.
	 */
	@FormUrlEncoded
	@POST("/api/1/pay/update_order_contact_address")
	rx.Observable<Response<ResultBean>> updateOrderContactAddress(@Field("order_id")String orderId);

	/**
	 * Posts yz_order_id to the same path as updateOrderContactAddress. Only one of the two order
	 * id fields is ever sent per call.
	 */
	@FormUrlEncoded
	@POST("/api/1/pay/update_order_contact_address")
	rx.Observable<Response<ResultBean>> updateYZOrderContactAddress(@Field("yz_order_id")String yzOrderId);

	/**
	 * Marks a red point as read. The biz string is its only form field.
	 */
	@FormUrlEncoded
	@POST("/api/1/red_point/read")
	rx.Observable<Response<ResultBean>> readRedPoint(@Field("biz")String biz);

	/**
	 * Fetches the order list with no parameters.
	 */
	@GET("/api/1/pay/get_order_list")
	rx.Observable<Response<OrderListResultBean>> getOrderList();

	/**
	 * Uses /api/3 with the sell_api host header and one-hour cache. The is_home boolean is written
	 * as true or false in the query.
	 */
	@GET("/api/3/mall/get_product_list")
	@Headers({"header_host_replace:sell_api", "Cache-Control: public, max-age=3600"})
	rx.Observable<Response<ProductListBean>> getProductList(@Query("grade")int grade, @Query("is_home") boolean is_home);

	/**
	 * Sends sku_id and a boolean asking whether the enroll test detail is included. It carries the
	 * same sell_api header and one-hour cache.
	 */
	@GET("/api/1/mall/get_product_detail")
	@Headers({"header_host_replace:sell_api", "Cache-Control: public, max-age=3600"})
	rx.Observable<Response<ShopClazzDetail>> getProductDetail(@Query("sku_id")String skuId, @Query("with_enroll_test_detail")boolean withEnrollTestDetail);

	/**
	 * Class detail from the /api/5 version of the endpoint, keyed by a String clazz_id.
	 */
	@GET("/api/5/clazz/get_clazz_detail")
	rx.Observable<Response<ClazzDetailResultBean>> getClazzDetail(@Query("clazz_id")String clazzId);

	/**
	 * Class exchange status, keyed by clazz_id as a String query value.
	 */
	@GET("/api/1/exchange/status")
	rx.Observable<Response<ClazzChangeStatusBean>> getClazzChangeStatus(@Query("clazz_id")String clazzId);


	/**
	 * Latest delivery status across orders, read with no parameters.
	 */
	@GET("/api/1/pay/get_orders_latest_delivery")
	rx.Observable<Response<OrderStatusBean>> getOrdersLatestDelivery();

	/**
	 * Trial class details, read with no parameters.
	 */
	@GET("/api/1/clazz/get_test_clazz_detail")
	rx.Observable<Response<TrialTalkClazzResultBean>> getTrialClazzList();

	/**
	 * Opens a red packet through a POST, not a GET, because it changes server state. The only form
	 * field is the packet id.
	 */
	@FormUrlEncoded
	@POST("/api/1/red_packet/open")
	Observable<Response<RedPacketsCoinBean>> getRedPacketCoin(@Field("red_packet_id") String red_packet_id);

	/**
	 * Sends a long timestamp and an int grade, both always present in the query.
	 */
	@GET("/api/1/banner/get-random-action-content")
	Observable<Response<UserRandomActionResultBean>> getUserRandomAction(@Query("timestamp") long timestamp, @Query("grade") int grade);

	/**
	 * Reads class target detail for a lesson. startClazzBegin and submitClazzBegin post to the
	 * same clazz_target path group.
	 */
	@GET("/api/1/clazz_target/detail")
	Observable<Response<BeginDetailResultBean>> getClazzBeginDetail(@Query("clazz_plan_id") String clazzPlanId);

	/**
	 * Starts target setting with a JSON body. Its result is the generic ResultBean.
	 */
	@Headers({"Content-type:application/json"})
	@POST("/api/1/clazz_target/start_set_target")
	Observable<Response<ResultBean>> startClazzBegin(@Body BeginStartRequestBean beginStartRequestBean);

	/**
	 * Submits the target as JSON to submit_target and returns only the generic ResultBean.
	 */
	@Headers({"Content-type:application/json"})
	@POST("/api/1/clazz_target/submit_target")
	Observable<Response<ResultBean>> submitClazzBegin(@Body BeginSubmitRequestBean beginSubmitRequestBean);

	/**
	 * Sends an SMS code for binding. A null bind_id is omitted from the form.
	 */
	@FormUrlEncoded
	@POST("/api/1/auth/send_bind_sms")
	rx.Observable<Response<SendBindSmsResultBean>> sendBindSms(@Field("phone")String phone,@Field("role")String role,@Field("bind_id")String bindId);

	/**
	 * Requests a code for the new phone number. updatePhone later sends only the code and role,
	 * with no phone number.
	 */
	@FormUrlEncoded
	@POST("/api/1/auth/update_phone_sms")
	rx.Observable<Response<ResultBean>> updatePhoneSms(@Field("new_phone")String newPhone,@Field("role")String role);

	/**
	 * Completes the phone change with verify_code and role only. The new number travels solely in
	 * updatePhoneSms.
	 */
	@FormUrlEncoded
	@POST("/api/1/auth/update_phone")
	rx.Observable<Response<ResultBean>> updatePhone(@Field("verify_code")String verifyCode,@Field("role")String role);

	/**
	 * After-login step with no parameters, decoded into EnterGrowRouteResultBean.
	 */
	@GET("/api/1/auth/after_login_process")
	Observable<Response<EnterGrowRouteResultBean>> requestEnterGrowRoute();

	/**
	 * Points contest ranking list, keyed by an int contest_id that is always sent.
	 */
	@GET("/api/1/points_contest/student/ranking_list")
	rx.Observable<Response<ClazzPkTeamRankingListBean>> getClazzPkRankingListBean(@Query("contest_id") int contest_id);


	/**
	 * Task list for the same contest id used by the other points_contest calls.
	 */
	@GET("/api/1/points_contest/student/task_list")
	rx.Observable<Response<ClazzPkTaskListBean>> getClazzPkTaskListBean(@Query("contest_id") int contest_id);

	/**
	 * Team contribution for a contest, decoded into ClazzPkRankingNumBean.
	 */
	@GET("/api/1/points_contest/student/team_contribution")
	rx.Observable<Response<ClazzPkRankingNumBean>> getClazzPKRaingNum(@Query("contest_id") int contest_id);

	/**
	 * Ranking summary for a contest. It returns the plain Observable type, the same type the
	 * rx.-qualified methods return.
	 */
	@GET("/api/1/points_contest/student/ranking_list_summary")
	Observable<Response<ClazzPkFinishRankBean>> getClazzPkFinishRank(@Query("contest_id") int contest_id);

	/**
	 * The boolean fromOutside is sent as true or false. A null preparation_id is dropped from the
	 * query.
	 */
	@GET("/api/1/preparation/get_result")
	rx.Observable<Response<ClazzPreviewResultBean>> getClazzPreviewResult(@Query("preparation_id")String preparation_id, @Query("fromOutside")boolean fromOutside);

	/**
	 * Reads the preview task status for a preparation id. setClazzPreviewTaskStatus writes it
	 * through the set_task path.
	 */
	@GET("/api/1/preparation/get_task")
	rx.Observable<Response<ClazzPreviewTaskResultBean>> getClazzPreviewTaskStatus(@Query("preparation_id")String preparation_id);

	/**
	 * Writes preview task status as a UTF-8 JSON body through the explicit Content-type header.
	 */
	@Headers({"Content-type:application/json;charset=UTF-8"})
	@POST("/api/1/preparation/set_task")
	Observable<Response<ResultBean>> setClazzPreviewTaskStatus(@Body ClazzPreviewTaskRequestBean clazzPreviewTaskRequestBean);

	/**
	 * The parameter is named like a task request but is typed ClazzPreviewShareRequestBean, and
	 * the converter serializes it by that type.
	 */
	@Headers({"Content-type:application/json;charset=UTF-8"})
	@POST("/api/1/preparation/share_coin")
	Observable<Response<ResultBean>> receiveClazzPreviewShareCoin(@Body ClazzPreviewShareRequestBean clazzPreviewTaskRequestBean );

	/**
	 * app and version are ints and always sent. A null platform or user_id is omitted from the
	 * query.
	 */
	@GET("/api/1/config/client_config")
	rx.Observable<Response<ClientConfigResultBean>> clientConfig(@Query("app") int app, @Query("platform") String platform, @Query("version") int version, @Query("user_id") String userId);

	/**
	 * Unfinished classes, read with no parameters.
	 */
	@GET("/api/1/clazz/get_my_unfinished_clazzs")
	rx.Observable<Response<UnFinishClazzBean>> getUnFinished_clazzs();

	/**
	 * Posts eight device and source identifier strings plus user_id as form fields. Each null
	 * value is dropped, so partial identifier sets are allowed.
	 */
	@FormUrlEncoded
	@POST("/api/1/activity/oppo/report_app")
	rx.Observable<Response<ResultBean>> reportOppoActivity(@Field("report_type") String report_type, @Field("source") String source,
														   @Field("imei") String imei,@Field("ou_id") String ou_id, @Field("android_id") String android_id,
														   @Field("mac") String mac, @Field("ad_id") String ad_id, @Field("udid") String udid,
														   @Field("user_id")String user_id);

	/**
	 * Sends seven String query values describing user, device and app version. Any of them left
	 * null is omitted from the request.
	 */
	@GET("/api/1/config/grayscale_update_strategy")
	Observable<Response<GrayUpdateResultBean>> checkGrayUpdate(@Query("uid") String uid, @Query("brand") String brand, @Query("model") String model ,
															   @Query("udid") String udid, @Query("osversion") String osversion, @Query("appversion") String appversion, @Query("platform") String platform);

	/**
	 * Checks whether the user falls in the grayscale group. There are no parameters.
	 */
	@GET("/api/1/config/check_grayscale_hit")
	Observable<Response<GrayInfoResultBean>> checkGrayHit();

	/**
	 * Exercise report from the /api/3 homework path, keyed by homework_id.
	 */
	@GET("/api/3/homework/get_homework_report")
	Observable<Response<ExerciseReportResultBean>> getExerciseReportData(@Query("homework_id") String homework_id);

	/**
	 * Study reports for a class, sent with the same Cache-Control: public request header as the
	 * other cached lists.
	 */
	@GET("/api/1/live/clazz_report_list")
	@Headers({
			"Cache-Control: public"
	})
	Observable<Response<StudyReportBean>> getStudyReportList(@Query("clazz_id") String clazz_id);

	/**
	 * Game report for an int game_id, which is always present in the query.
	 */
	@GET("/api/1/game/get_game_report")
	Observable<Response<GameReportResultBean>> getGameReport(@Query("game_id") int game_id);

	//按课程查询考勤记录
	@GET("/api/1/attendance/record")
	Observable<Response<AttendanceRecordResponseBean>> attendanceRecordByClazzId(@Query("clazz_id") int clazz_id);

	//按场次查询考勤记录
	@GET("/api/1/attendance/record")
	Observable<Response<AttendanceRecordResponseBean>> attendanceRecordByClazzPlanId(@Query("clazz_plan_id") int clazz_plan_id);

	//考勤签到
	@Headers({"Content-type:application/json"})
	@POST("/api/1/attendance/sign")
	Observable<Response<AttendanceSignResponseBean>> attendanceSign(@Body AttendanceSignRequestBean attendanceSignRequestBean);

	//提交巡堂老师评判
	@Headers({"Content-type:application/json"})
	@POST("/api/1/xuntang/judge")
	Observable<Response<TeacherJudgeResponseBean>> commitTeacherJudge(@Body TeacherJudgeRequestBean teacherJudgeRequestBean);

	//提交巡堂答案
	@Headers({"Content-type:application/json"})
	@POST("/api/1/xuntang/answer")
	Observable<Response<ResultBean>> submitPatrol(@Body PatrolSubmitRequestBean patrolSubmitRequestBean);
}
