/*
 * Wraps a sign string that is supplied once through the constructor.
 */
package com.zy.course.event;

public class ReplaySignMessage {

  private String sign;

  public ReplaySignMessage(String sign) {
    this.sign = sign;
  }
}
