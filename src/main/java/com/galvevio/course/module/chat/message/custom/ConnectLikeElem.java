package com.galvevio.course.module.chat.message.custom;

/**
 * A like for the mic speaker (connect_like_2). Its handlers act on the type alone.
 */
public class ConnectLikeElem {
}
