/*
 * Carries an int code fixed at construction; the no-arg constructor leaves it at 0.
 */
package com.zy.course.event;

public class ModifyMessage {
  private int code;

  public ModifyMessage() {

  }

  public ModifyMessage(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
