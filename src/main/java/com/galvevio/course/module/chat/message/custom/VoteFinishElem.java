package com.galvevio.course.module.chat.message.custom;

/**
 * The end of a vote (vote_finish_v2). Its handlers act on the type alone.
 */
public class VoteFinishElem {
}
