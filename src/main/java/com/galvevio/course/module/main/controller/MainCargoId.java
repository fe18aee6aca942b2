/*
 * Empty interface that declares no constants or methods in its body.
 */
package com.galvevio.course.module.main.controller;

public interface MainCargoId {

}
