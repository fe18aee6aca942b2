/*
 * Wraps a content string that is supplied once through the constructor.
 */
package com.zy.course.event;

public class RNDialogMessage {

  private String content;

  public RNDialogMessage(String content) {
    this.content = content;
  }
}
