package com.galvevio.course.service.net.bean.xunfei;

/**
 * A syllable of an evaluated word.
 */
public class Syll {
}
