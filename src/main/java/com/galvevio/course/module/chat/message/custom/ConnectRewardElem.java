package com.galvevio.course.module.chat.message.custom;

/**
 * Coins for the mic speaker (connect_coin_2). Its handlers act on the type alone.
 */
public class ConnectRewardElem {
}
