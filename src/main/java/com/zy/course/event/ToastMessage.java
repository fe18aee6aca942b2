/*
 * Page message with toast text. Call setText before setPageClass, because that call posts the
 * message.
 */
package com.zy.course.event;

public class ToastMessage extends BasePageMessage {

  private String text;

  public ToastMessage setText(String text) {
    this.text = text;
    return this;
  }

  public String getText() {
    return text;
  }

}
