/*
 * Declares only an empty, source-retained annotation type, GameType.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GameHelper {
    @Retention(RetentionPolicy.SOURCE)
    @interface GameType {
    }
}
