/*
 * String constants whose values equal their names. Two games appear as native and H5 pairs.
 */
package com.galvevio.course.statistic.event;

public interface EventConstant {
    String SPEAK = "speak";
    String CHOICE = "choice";
    String FILL = "fill";
    String DIALOGUE = "dialogue";

    String GAME_RUN_NATIVE = "game_run_native";
    String GAME_FRUIT_WAR_NATIVE = "game_fruit_war_native";
    String GAME_RUN_H5 = "game_run_h5";
    String GAME_FRUIT_WAR_H5 = "game_fruit_war_h5";
    String DRAG_GAME_H5 = "drag_game_h5";
    String KEYBOARD = "keyboard";
}
