package com.zy.course.module.live.repository;

import com.galvevio.course.service.net.bean.AttendancePrerogativeCardBean;

import java.util.List;

/**
 * State of the user's prerogative (特权) in the live room: the current prerogative type, its status
 * and remaining count, and the cards from the last sign.
 */
public class PrerogativeRepository {
	public int prerogative;
	public int status;
	public int count;
	public int later;
	public List<AttendancePrerogativeCardBean> cards;
}
