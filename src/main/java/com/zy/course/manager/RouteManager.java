/*
 * Empty class marked deprecated, with no members or behavior.
 */
package com.zy.course.manager;

@Deprecated
public class RouteManager {

}
