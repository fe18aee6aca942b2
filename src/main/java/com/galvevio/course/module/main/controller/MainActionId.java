/*
 * Empty class in the main module's controller package; it declares no members.
 */
package com.galvevio.course.module.main.controller;

public class MainActionId {

}
