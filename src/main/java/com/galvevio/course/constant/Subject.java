/*
 * Holds topic strings in three kinds. The slot fields start empty and are assigned at runtime. The
 * templates in Mode have a %s that String.format fills in. The fixed topics below Mode start with
 * sp.
 */
package com.galvevio.course.constant;

public class Subject {

	/**
	 * These start empty. Because they are public static and not final, a value assigned anywhere
	 * is seen by every reader.
	 */
	public static String topicSlotE = "";
	public static String topicSlotF = "";
	public static String topicSlotG = "";
	public static String topicSlotH = "";
	public static String topicSlotI = "";
	public static String topicSlotJ = "";
	public static String topicSlotK = "";
	public static String clazzPlanTopic = "";
	public static String teamTopic = "";
	public static String studentTopic = "";



	/**
	 * Each template has exactly one %s; for example, String.format(gameStartFormat, "42") gives
	 * "bp.42.game.start". The bp or tp prefix stays as written.
	 */
	public static class Mode {
		@Deprecated
		public static String voteAskFormat = "bp.%s.vote.ask";     // 投票提问
		@Deprecated
		public static String xuntangAskFormat = "bp.%s.xuntang.ask"; //寻堂提问
		@Deprecated
		public static String xuntangFinishFormat ="bp.%s.xuntang.finish"; //关闭寻堂
		@Deprecated
		public static String xuntangFeedbackFormat ="bp.%s.xuntang.feedback"; //寻堂反馈
		/**
		 * Unlike the other xuntang templates, this one is not marked deprecated.
		 */
		public static String xuntangReadFormat = "bp.%s.xuntang.read"; //寻堂阅读
		@Deprecated
		public static String xuntangDataFormat = "bp.%s.xuntang.data"; //寻堂数据
		@Deprecated
		public static String votePraiseStudentFormat = "tp.%s.vote.praise_student";
		@Deprecated
		public static String voteExcellentStudentFormat = "tp.%s.vote.excellent_student";
		@Deprecated
		public static String voteCommuteStudentFormat = "tp.%s.vote.commute_student";
		@Deprecated
		public static String multitestPraiseFormat = "tp.%s.multitest.praise";
		public static String gameStartFormat = "bp.%s.game.start";
		public static String gameStopFormat = "bp.%s.game.stop";
		@Deprecated
		public static String clazzCartoonFormat = "bp.%s.clazz.cartoon";
		public static String coinStudentAwardFormat = "bp.%s.coin.student.award";
		public static String coinTeamAwardFormat = "bp.%s.coin.team.award";
		public static String coinClazzAwardFormat = "bp.%s.coin.clazz.award";
		public static String voteDataFormat = "bp.%s.vote.data";
		@Deprecated
		public static String voteFinishFormat = "bp.%s.vote.finish";
		@Deprecated
		public static String multitestAskFormat = "bp.%s.multitest.ask";
		@Deprecated
		public static String multitestFinishFormat = "bp.%s.multitest.finish";
		@Deprecated
		public static String redPacketCreateFormat = "bp.%s.red_packet.create";
		@Deprecated
		public static String redPacketCloseFormat = "bp.%s.red_packet.close";

		/**
		 * The three common templates share the .common suffix and differ only in the segment after
		 * the id.
		 */
		public static String clazzPlanCommonFormat = "bp.%s.clazz_plan.common";

		public static String teamCommonFormat = "bp.%s.team.common";

		public static String studentCommonFormat = "bp.%s.student.common";
	}

	public static String voteAnswerTopic = "sp.backend.vote.answer";
	/**
	 * Unlike the other fixed topics here, this one has no backend segment.
	 */
	public static String heartbeatTopic = "sp.heartbeat";
	public static String multitestAnswerTopic = "sp.backend.multitest.answer";
	public static String multitestSubmitTopic = "sp.backend.multitest.submit";
	public static String xuntangAnswerTopic = "sp.backend.xuntang.answer";
	/**
	 * Holds the same string as voteAnswerTopic.
	 */
	public static String voteAnswerAckTopic = "sp.backend.vote.answer";

}
