/*
 * Declares only an empty nested STATE_RECORD interface with no members.
 */
package com.zy.course.module.live.module.english;

public class EnglishRepository {

    public interface STATE_RECORD {

    }

}
