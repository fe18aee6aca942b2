/*
 * Integer codes for three game kinds, shared as interface constants.
 */
package com.galvevio.course.module.chat.message.custom;

public interface GameType {

    int Fruit_RUN = 1;

    int Fruit_WAR = 2;

    int DRAG_GAME = 3;

}
