/*
 * Empty abstract base type; subclasses supply every field and method.
 */
package com.zy.course.module.video;

public abstract class BaseRepository {
}
