package com.galvevio.common.utils;

/**
 * Declares no members.
 */
public class ScoreUtil {
}
