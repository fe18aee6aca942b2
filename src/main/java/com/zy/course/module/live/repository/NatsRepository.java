package com.zy.course.module.live.repository;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.constant.Subject;
import com.galvevio.course.manage.NATSManager;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.NATSReplyBean;

/**
 * The live room's NATS subscriptions, made through NATSManager: the class plan, the student and
 * the team subjects. The subjects are kept in Subject.clazzPlanTopic, studentTopic and teamTopic,
 * which the message listener compares incoming subjects with.
 */
public class NatsRepository {

	/**
	 * Connects for this class plan and subscribes its class plan and student subjects.
	 */
	public void connect(String clazzPlanId) {
		NATSManager.getInstance().setClazzPlanId(clazzPlanId);
		Subject.clazzPlanTopic = String.format(Subject.Mode.clazzPlanCommonFormat, clazzPlanId);
		NATSManager.getInstance().subscribe(Subject.clazzPlanTopic);
		Subject.studentTopic = String.format(Subject.Mode.studentCommonFormat, PersonManager.getInstance().getUserId());
		NATSManager.getInstance().subscribe(Subject.studentTopic);
	}

	public void subscribeTeam(String teamId) {
		Subject.teamTopic = String.format(Subject.Mode.teamCommonFormat, teamId);
		NATSManager.getInstance().subscribe(Subject.teamTopic);
	}

	public void addMessageListener(NATSManager.MessageListener listener) {
		NATSManager.getInstance().addMessageListener(listener);
	}

	/**
	 * Acknowledges a request message with an ok reply.
	 */
	public void reply(String replyTo) {
		NATSManager.getInstance().publish(replyTo, CustomGson.getInstance().toJson(new NATSReplyBean()).getBytes(), null);
	}

	public void release() {
		NATSManager.getInstance().removeMessageListener(null);
		NATSManager.getInstance().disconnect();
		Subject.clazzPlanTopic = "";
		Subject.teamTopic = "";
		Subject.studentTopic = "";
	}
}
