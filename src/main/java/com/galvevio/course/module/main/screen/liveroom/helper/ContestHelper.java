package com.galvevio.course.module.main.screen.liveroom.helper;

/**
 * Has no members or methods.
 */
public class ContestHelper {
}
